/*
 * Shows one channel's programme list for a past or current day offset. The list is loaded the same
 * way as the future-day page: from LANTvControl.channelDateProgrammeMap under the key ChannelName
 * plus date, or fetched through Fill_ProgramFragment with results delivered to DayHandler.
 * initparams must run at the start of onCreateView, because it sets the key, the handler and the
 * activity that all later steps use. Tapping a row highlights it, and a row with playType 2 is
 * played back on the connected TV through PlayControlBar.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.List;

public class PastDay_Fragment extends Fragment implements AdapterView.OnItemClickListener{
	private View HodeView;
	private ProgramActivity programActivity=null;
	private Context mContext;
	/**
	 * Set true only when onCreateView filled the list from the cache, so setUserVisibleHint(true)
	 * does not fill again.
	 */
	private boolean falg_ifFillInOnCreatView=false;
	/**
	 * Set by onCreateView; until then the views are null and setUserVisibleHint skips filling.
	 */
	private boolean flag_ifonCreatViewExecFirst=false;
	/**
	 * Set by the first setUserVisibleHint(true), possibly before onCreateView; it lets a later
	 * cache miss fetch immediately.
	 */
	private boolean flag_ifUserVisibleHintExecFirst=false;
	private ListView programlistView;
	private String ChannelName="";                    //频道名称
	private int ChannelIndex=-1;                     //频道ID
	private String date="";                           //节目日期
	/**
	 * ChannelName followed directly by the date string for whichDay; this is the lookup key into
	 * the shared cache.
	 */
	private String key=""; 
	/**
	 * Day offset from the "day" argument; 0 or less selects the error empty text in onCreateView.
	 */
	private int whichDay=0;
	private DayHandler dayhandler=null;
	private ProgramListAdapter programListAdapter=null;
	private TextView textview;
	private List<HWProgrammeItem> programlistdata=null;
	private int setectitem=-1;  
	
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
		// Sets key, whichDay and dayhandler, which the code below relies on.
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
			// Only fills once the views exist; an earlier hint is picked up by onCreateView
			// through flag_ifUserVisibleHintExecFirst.
			if(flag_ifonCreatViewExecFirst){
				if(!falg_ifFillInOnCreatView)                      //如果在onCreatView阶段没进行填充
					initViewinUserVisibleHint(true);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * An entry holding an empty list counts as filled and shows the empty text. A miss fetches
	 * only if the page was visible before, otherwise it waits for setUserVisibleHint(true).
	 */
	private void initViewinOnCreatView(){
		if(LANTvControl.channelDateProgrammeMap!=null&&LANTvControl.channelDateProgrammeMap.size()!=0&&LANTvControl.channelDateProgrammeMap.get(key)!=null){
			falg_ifFillInOnCreatView=true;
			if(LANTvControl.channelDateProgrammeMap.get(key).size()==0){
				programlistView.setVisibility(View.INVISIBLE);
				textview.setVisibility(View.VISIBLE);
			}else {
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter=new ProgramListAdapter(programActivity,programlistdata,whichDay);
				programlistView.setAdapter(programListAdapter);
			}
		}else {
			falg_ifFillInOnCreatView=false;
			initViewinUserVisibleHint(false);
		}
	}
	/**
	 * The cache is re-checked before any fetch. A fetch starts when whitchuser is true or the page
	 * has been visible before; otherwise nothing happens.
	 */
	private void initViewinUserVisibleHint(boolean whitchuser){
		if(LANTvControl.channelDateProgrammeMap!=null&&LANTvControl.channelDateProgrammeMap.size()!=0&&LANTvControl.channelDateProgrammeMap.get(key)!=null){
			if(LANTvControl.channelDateProgrammeMap.get(key).size()==0){
				programlistView.setVisibility(View.INVISIBLE);
				textview.setVisibility(View.VISIBLE);
			}else {
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter=new ProgramListAdapter(programActivity,programlistdata,whichDay);
				programlistView.setAdapter(programListAdapter);
			}
		}else if(whitchuser){                                           //判断调方[setUserVisibleHint]是否成功执行、一次都没成功执行过,需要重新获取数据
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
		}
		// Needs an int "day" in the arguments Bundle; with no Bundle set this throws a
		// NullPointerException.
		whichDay=getArguments().getInt("day");
		date=new SystemCurrentTime().GetSystemCurrentTimeByCanlender(whichDay);
		key=ChannelName+date;
		// Bound to the looper of the thread running onCreateView, so fetch results are handled
		// where the views may be changed.
		dayhandler=new DayHandler();
	}
	/**
	 * 渲染listview界面(事件分发一)
	 */
	private void fill_listview(){
		// Null or empty data ends with the failure toast; the dialog is dismissed on both paths.
		if(programlistdata!=null&&programlistdata.size()!=0){
			programListAdapter=new ProgramListAdapter(programActivity,programlistdata,whichDay);
			programActivity.progressDialog.dismiss();
			programlistView.setAdapter(programListAdapter);
		}
		else {
			programActivity.progressDialog.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext,"欢网获取数据失败", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 在Handler中获取消息的类(事件分发二)
	 */
	public class DayHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWSUCCESS:
				// The message carries no rows; they are read from the cache under key.
				programlistdata=LANTvControl.channelDateProgrammeMap.get(key);
				fill_listview();
				break;
			case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWFAILD:
				programActivity.progressDialog.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
				break;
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
		// position indexes programlistdata, the adapter's list.
		HWProgrammeItem item=programlistdata.get(position);
		int playType=item.getPlayType();
		// Every tapped row is highlighted, whatever its playType.
		programListAdapter.setselectposition(position);
		programListAdapter.notifyDataSetChanged();              //渲染阴影
		// Only playType 2 rows start playback; other rows are only highlighted.
		if(playType==2){
			//回看
			play(position,"playback");
		}

	}
	
	/**
	 * 播放(DMS)
	 * @param position 节目在列表中的位置
	 * @param playType "playback"表示回看, "directplay"表示直播
	 */
	private void play(int position,String playType){
		if(getActivity()!=null){
			// "playback" maps to 2 and "directplay" to 0; null or any other string stays -1. The
			// result is passed to PlayControlBar.
			int mPlayType=-1; 
			if(playType!=null&&playType.equals("playback"))
		        mPlayType=2;
			if(playType!=null&&playType.equals("directplay"))
				mPlayType=0;
			if(LANTvControl.isConnectDevice()){
				// Playback needs a connected TV that supports capability directPlayUseTvMorePlayer;
				// a connected TV without it does nothing.
				if(getActivity()!=null&&VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, getActivity())){
					PlayControlBar pc=new PlayControlBar(getActivity(),mPlayType);
					pc.show();
					// The row is read again by position, and the original string playType is
					// passed along with it.
					pc.play(programlistdata.get(position), playType);
				}
			}else{
				// Without a connected TV, shows the bind-TV notice and calls
				// LANTvControl.tvPowerOn; playback is not retried after that.
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
				Log.i("dev_user_","226");
				LANTvControl.tvPowerOn();
			}
		}
	}

}
