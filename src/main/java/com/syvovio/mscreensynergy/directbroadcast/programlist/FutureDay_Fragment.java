/*
 * Shows one channel's programme list for one day offset. The list comes from the shared cache
 * LANTvControl.channelDateProgrammeMap, or is fetched through Fill_ProgramFragment when the cache
 * has no entry. onCreateView runs initparams first, because the cache key, the handler and the
 * activity reference it sets are used by every later step. It then fills the list from the cache,
 * or on a miss leaves the fetch to setUserVisibleHint unless the page has already been shown.
 * Fetch results arrive as messages on DayHandler, which fills the list or shows the empty or
 * failure state and dismisses the activity's progress dialog. Tapping a programme toggles its
 * reservation in the local order list, in the cached item and, when a TV is connected, on the TV.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

public class FutureDay_Fragment extends Fragment implements AdapterView.OnItemClickListener{
	private View HodeView;
	private ProgramActivity programActivity=null;
	private Context mContext;
	/**
	 * Set true only when onCreateView found this day in the cache, so a later
	 * setUserVisibleHint(true) skips a second fill.
	 */
	private boolean falg_ifFillInOnCreatView=false;
	/**
	 * Set by onCreateView; before that the views are null, so setUserVisibleHint must not fill
	 * anything.
	 */
	private boolean flag_ifonCreatViewExecFirst=false;
	/**
	 * Set by the first setUserVisibleHint(true), which may come before onCreateView; it lets a
	 * cache miss in onCreateView fetch at once for a page that was already made visible.
	 */
	private boolean flag_ifUserVisibleHintExecFirst=false;
	private ListView programlistView;
	private String ChannelName="";                    //频道名称
	private int ChannelIndex=-1;                     //频道ID
	private String date="";                           //节目日期
	/**
	 * Cache key built in initparams: ChannelName followed directly by the date string, so name "A"
	 * and date D give "AD".
	 */
	private String key=""; 
	/**
	 * Day offset read from the "day" argument; 0 or less switches the empty-list text, and the
	 * value is passed on to the adapter and the fetcher.
	 */
	private int whichDay=0;
	private DayHandler dayhandler=null;
	private ProgramListAdapter programListAdapter=null;
	private TextView textview;
	/**
	 * Rows of the shown list, indexed by onItemClick positions; null until a fill succeeds.
	 */
	private List<HWProgrammeItem> programlistdata=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		flag_ifonCreatViewExecFirst=true;
		HodeView=inflater.inflate(R.layout.direct_programlist_page, container, false);
		mContext=getActivity();
		// Must run before whichDay is tested below and before initViewinOnCreatView reads key.
		initparams();
		textview=(TextView) HodeView.findViewById(R.id.program_null);
		if(whichDay<=0){//如果是之前
			textview.setText(mContext.getString(R.string.direct_program_error_null));
		}
		programlistView=(ListView) HodeView.findViewById(R.id.programlistview);
		programlistView.setDivider(null);
		programlistView.setOnItemClickListener(this);
		initViewinOnCreatView();
		return HodeView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			flag_ifUserVisibleHintExecFirst=true;
			// Views exist only after onCreateView; a hint that arrives earlier is handled later by
			// onCreateView through flag_ifUserVisibleHintExecFirst.
			if(flag_ifonCreatViewExecFirst){
				if(!falg_ifFillInOnCreatView)                      //如果在onCreatView阶段没进行填充
					initViewinUserVisibleHint(true);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * A cache entry holding an empty list still counts as filled and shows the empty text. On a
	 * miss, initViewinUserVisibleHint(false) fetches only if the page has already been visible, so
	 * a page created while hidden waits for setUserVisibleHint(true).
	 */
	private void initViewinOnCreatView(){
		if(LANTvControl.channelDateProgrammeMap!=null&&LANTvControl.channelDateProgrammeMap.size()!=0&&LANTvControl.channelDateProgrammeMap.get(key)!=null){
			falg_ifFillInOnCreatView=true;
			if(LANTvControl.channelDateProgrammeMap.get(key).size()==0){
				programlistView.setVisibility(View.INVISIBLE);
				textview.setVisibility(View.VISIBLE);
			}else {
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter=new ProgramListAdapter(programActivity, programlistdata,whichDay);
				programlistView.setAdapter(programListAdapter);
			}
		}else {
			falg_ifFillInOnCreatView=false;
			initViewinUserVisibleHint(false);
		}
	}
	/**
	 * Re-checks the cache first. It fetches when whitchuser is true (the call made on becoming
	 * visible) or when the page was visible before; with both false it does nothing.
	 */
	private void initViewinUserVisibleHint(boolean whitchuser){
		if(LANTvControl.channelDateProgrammeMap!=null&&LANTvControl.channelDateProgrammeMap.size()!=0&&LANTvControl.channelDateProgrammeMap.get(key)!=null){
			if(LANTvControl.channelDateProgrammeMap.get(key).size()==0){
				programlistView.setVisibility(View.INVISIBLE);
				textview.setVisibility(View.VISIBLE);
			}else {
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter=new ProgramListAdapter(programActivity, programlistdata,whichDay);
				programlistView.setAdapter(programListAdapter);
			}
		}else if(whitchuser){                                           //判断调方[setUserVisibleHint]是否成功执行、一次都没成功执行过,需要重新获取数据
			// The fetcher reports back through dayhandler, which then reads the result from the
			// cache under key.
			Fill_ProgramFragment fill_frag=new Fill_ProgramFragment(mContext, whichDay, ChannelName, ChannelIndex, dayhandler,programActivity.progressDialog,programActivity.channelCode);
			fill_frag.getdataFromWH();
		}else if(flag_ifUserVisibleHintExecFirst){                   //判断调用方[setUserVisibleHint]是否至少成功执行过一次(说明至少执行过一次)，然而在这次调用中没有成功执行填充
			Fill_ProgramFragment fill_frag=new Fill_ProgramFragment(mContext, whichDay, ChannelName, ChannelIndex, dayhandler,programActivity.progressDialog,programActivity.channelCode);
			fill_frag.getdataFromWH();
		}
	}
	/**
	 * 初始化Activity 的中参数
	 */
	private void initparams(){
		if(getActivity() instanceof ProgramActivity)
			programActivity=(ProgramActivity)getActivity();
		if(programActivity!=null){
			ChannelName=programActivity.ChannelName;
			ChannelIndex=programActivity.ChannelIndex;
		}else System.out.println("programActivity == null ");
		// getArguments() must hold an int "day"; a fragment created without an arguments Bundle
		// fails here with a NullPointerException.
		whichDay=getArguments().getInt("day");
		date=new SystemCurrentTime().GetSystemCurrentTimeByCanlender(whichDay);
		key=ChannelName+date;
		// The no-argument Handler binds to the looper of the thread running onCreateView, so fetch
		// results are handled on the thread that may touch these views.
		dayhandler=new DayHandler(); 
	}
	/**
	 * 渲染listview界面(事件分发一)
	 */
	private void fill_listview(){
		// Null or empty data dismisses the dialog and shows the failure toast, rather than an
		// empty list.
		if(programlistdata!=null&&programlistdata.size()!=0){
			programListAdapter=new ProgramListAdapter(programActivity, programlistdata,whichDay);
			programActivity.progressDialog.dismiss();
			programlistView.setAdapter(programListAdapter);
		}
		else {
			//----------给出提示信息----------//
			programActivity.progressDialog.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext,"欢网获取数据失败", Toast.LENGTH_SHORT);		
		}
	}
	/**
	 * 在Handler中获取消息的类(事件分发二)
	 */
	public class DayHandler extends Handler {
		/**
		 * The success message carries no data here; the list is re-read from the cache by key.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWSUCCESS:
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				fill_listview();
				break;
			case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWFAILD:
				programActivity.progressDialog.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext,"欢网获取数据失败", Toast.LENGTH_SHORT);
				break;
			// Success with no programmes shows the empty-text view in place of the list.
			case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWSUCCESS_NULL:
				textview.setVisibility(View.VISIBLE);
				programlistView.setVisibility(View.INVISIBLE);
				programActivity.progressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 节目单列表各节目的点击响应
	 * position 用户点击的位置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes programlistdata, the list the adapter was built from.
		HWProgrammeItem item=programlistdata.get(position);
		int playType = item.getPlayType();
		// playType 3 reserves the programme and marks it 4; playType 4 cancels the reservation and
		// marks it 3; any other value only redraws.
		if (playType == 3) {
			ReserveProgamItem reser_item = new ReserveProgamItem();
			reser_item.channelIndex = item.getChannelIndex();
			reser_item.channelName = item.getChannelName();
			Config.debugPrint("FutureDayFragment", "code=" + item.getCode());
			reser_item.code = item.getCode();
			reser_item.endtime = item.getEndTime();
			reser_item.endTimeFullFormat = item.getEndTimeFullFormat();
			reser_item.date = item.getDate();
			reser_item.startTime = item.getStartTime();
			reser_item.startTimeFullFormat = item.getStartTimeFullFormat();
			reser_item.programName = item.getProgrammeName();
			reser_item.programLogoPath = item.getWikiCover();
			reser_item.wikiTitle = item.getWikiTitle();
			if (LANTvControl.hwOrderList == null) {
				LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
			}
			// The reservation is kept locally even with no TV connected or without capability
			// directOrderSendToTv; only the remote add is skipped.
			LANTvControl.hwOrderList.add(reser_item);
			// The fill paths give the adapter this same cache entry, so updating the item here
			// changes what the redraw shows.
			if (LANTvControl.channelDateProgrammeMap.get(key) != null) {
				LANTvControl.channelDateProgrammeMap.get(key).get(position).setPlayType(4);
			}
			if (LANTvControl.isConnectDevice()) {
				if (VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)) {
					LANTvControlEPG.addOrder(HttpUtilForJson.getJSONArrayByListRPI(reser_item).toString());
				}
			}
		}else if (playType == 4) {
			// Matches the order by channel name and full start time; only the first match is
			// handled, and the break stops the index loop once an element has been removed.
			for (int i = 0; i < LANTvControl.hwOrderList.size(); i++) {
				ReserveProgamItem resItem = LANTvControl.hwOrderList.get(i);
				if (resItem.channelName.equals(item.getChannelName()) && 
					resItem.startTimeFullFormat.equals(item.getStartTimeFullFormat())) {
					if (LANTvControl.isConnectDevice()) {
						if (VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)) {
							LANTvControlEPG.deleteOrder(HttpUtilForJson.getJSONArrayByListRPI(LANTvControl.hwOrderList.get(i)).toString());
						}
					}
					// A cancelled order is collected in ProgramActivity.deleteReservrList before
					// it is removed from the order list.
					ProgramActivity.deleteReservrList.add(LANTvControl.hwOrderList.get(i));
					synchronized (LANTvControl.hwOrderList) {
						LANTvControl.hwOrderList.remove(i);
					}
					break;
				}
			}
			if (LANTvControl.channelDateProgrammeMap.get(key) != null) {
				LANTvControl.channelDateProgrammeMap.get(key).get(position).setPlayType(3);
			}
		}
		// Redraws the rows so the changed playType shows.
		programListAdapter.notifyDataSetChanged();
	}

}
