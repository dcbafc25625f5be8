/*
 * Shows the channels in the shared LANTvControl.codeInfoMap in three grids, split by channel type
 * 1, 2 and 3, each grid backed by its own list and DirectAllAdapter. The map is read under
 * codeInfoMapLock. When the map is empty, a GetHuanChannelInfo request is started with the host's
 * progress dialog shown, and its reply arrives at ClassifyAllHandler, which refills the lists or
 * reports failure. setUserVisibleHint can run before or after onCreateView, so three flags decide
 * which of the two paths does the filling. Tapping a cell opens ProgramActivity for that channel.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.huanwang.ChannelCodeInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyGridView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

public class All_Fragment extends Fragment{
	private View HodeView;
	private MyGridView cctvsGridView;
	private MyGridView localCenterGridView;
	private MyGridView localGridView;
	private TextView cctvtitle;
	private DirectHomePageActivity homeactivity;
	private DirectAllAdapter cctvadapter = null;
	private DirectAllAdapter localcenteradapter = null;
	private DirectAllAdapter localadapter = null;
	private GetHuanChannelInfo getTypeData = null;
	private List<ChannelCodeInfo> localCenterList = new ArrayList<ChannelCodeInfo>();
	private List<ChannelCodeInfo> localList = new ArrayList<ChannelCodeInfo>();
	private List<ChannelCodeInfo> cctvList = new ArrayList<ChannelCodeInfo>();
	private Context mContext;
	public static final int GETCHANNELBYTYPESUCCESS = 0x20005;
	public static final int GETCHANNELBYTYPEFAILD = 0x200006;
	public static final int GETCHANNELBYTYPEFAILD_DueTVSURPNOT = 0x200007;
	/**
	 * True once the grids were filled from a non-empty map; setUserVisibleHint checks it so a
	 * visible fragment that already has data does not fetch again.
	 */
	private boolean ifFillInOnCreatView=false;
	/**
	 * Set at the start of onCreateView and never reset; tells setUserVisibleHint that the views,
	 * adapters and getTypeData now exist.
	 */
	private boolean flag_ifonCreatViewExecFirst=false;
	/**
	 * Set on the first visible hint and never reset; lets onCreateView start the fetch itself when
	 * the hint came before the views existed.
	 */
	private boolean flag_ifUserVisibleHintExecFirst=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before initViewinonCreatView runs, so a later visible hint sees that the adapters
		// are ready.
		flag_ifonCreatViewExecFirst=true;
		HodeView = inflater.inflate(R.layout.direct_classify_all, container, false);
		mContext = this.getActivity();
		homeactivity = getHomeActivity();
		getTypeData = new GetHuanChannelInfo(new ClassifyAllHandler());
		initViews();
		initViewinonCreatView();
		return HodeView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			flag_ifUserVisibleHintExecFirst=true;
			//配合onCreatView()一起判断导致setUserVisibleHint()在onCreatView()未被执行从而致使onCreatView()中所获得信息的 initViewinonCreatView()方法失效
			//再此,如果setUserVisibleHint()是第一次被执行(此时onCreatView()已被执行完)
			if(flag_ifonCreatViewExecFirst==true && ifFillInOnCreatView==false){
				initViewinUserVisible(true);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initViews() {
		cctvtitle = (TextView) HodeView.findViewById(R.id.cctvs);
		cctvsGridView = (MyGridView) HodeView.findViewById(R.id.cctvchannelGrid);
		// Each adapter holds the same list object that calssifyBytype clears and refills, so
		// notifyDataSetChanged is enough; replacing a list field with a new list would cut the
		// adapter off from it.
		cctvadapter = new DirectAllAdapter(mContext,cctvList);
		cctvsGridView.setAdapter(cctvadapter);
		// The listener gets the same list, so a click position indexes the grid's current
		// contents.
		cctvsGridView.setOnItemClickListener(new MyItemClickListener(cctvList));
		localCenterGridView = (MyGridView) HodeView.findViewById(R.id.localcenterchannelgrid);
		localcenteradapter = new DirectAllAdapter(mContext,localCenterList);
		localCenterGridView.setAdapter(localcenteradapter);
		localCenterGridView.setOnItemClickListener(new MyItemClickListener(localCenterList));
		localGridView = (MyGridView) HodeView.findViewById(R.id.localchannelgrid);
		localadapter = new DirectAllAdapter(mContext,localList);
		localGridView.setAdapter(localadapter);
		localGridView.setOnItemClickListener(new MyItemClickListener(localList));
		// Puts the initial focus on the CCTV title rather than on a grid cell.
		cctvtitle.setFocusable(true);
		cctvtitle.setFocusableInTouchMode(true);
		cctvtitle.requestFocus();
	}
	/**
	 * Returns null when the host is any other activity; the progress-dialog calls below need a
	 * DirectHomePageActivity host.
	 */
	private DirectHomePageActivity getHomeActivity() {
		DirectHomePageActivity mianActivity = null;
		if (getActivity() instanceof DirectHomePageActivity) {
			mianActivity = (DirectHomePageActivity) getActivity();
		}
		return mianActivity;
	}
	private void initViewinonCreatView() {
		// With an empty or null map, this defers to initViewinUserVisible(false), which fetches
		// only if the fragment has already been shown. Otherwise it classifies only when all three
		// lists are empty, so recreated views reuse lists filled earlier.
		if(LANTvControl.codeInfoMap == null || LANTvControl.codeInfoMap.size() == 0){
			ifFillInOnCreatView=false;
			initViewinUserVisible(false);
		}else{
			ifFillInOnCreatView=true;
			if (cctvList.size() == 0 && localCenterList.size() == 0 && localList.size() == 0) {
				calssifyBytype();
			}
			cctvadapter.notifyDataSetChanged();
			localcenteradapter.notifyDataSetChanged();
			localadapter.notifyDataSetChanged();
		}

	}
	/**
	 * whitchuser is true when called from setUserVisibleHint and false when called from
	 * onCreateView.
	 */
	private void initViewinUserVisible( boolean whitchuser){
		//当setUserVisibleHint()在onCreatView()之前被执行,则让手机去获取信息
		if(whitchuser){
			if(LANTvControl.codeInfoMap == null || LANTvControl.codeInfoMap.size() == 0){
				homeactivity.progressdiag.show();
				getTypeData.getChannelTypeByCCTVSorLocal();
			}else{
				ifFillInOnCreatView=true;
				if (cctvList.size() == 0 && localCenterList.size() == 0 && localList.size() == 0) {
					calssifyBytype();
				}
				cctvadapter.notifyDataSetChanged();
				localcenteradapter.notifyDataSetChanged();
				localadapter.notifyDataSetChanged();
			}
		}else{
			//由于onCreatView中对setUserVisibleHint()标志位的判断，注意setUserVisibleHint()启动时机再onCreatView()之前还是之后，所以执行此段代码逻辑有所不同
			//当setUserVisibleHint()在onCreatView()之前被执行，而onCreatView()执行时，ifFillInOnCreatView为true，所以setUserVisibleHint()在print时不用判断这个标志位
			//所以单独的setUserVisibleHint()标志位为true时不用判断flag_ifonCreatViewExecFirst==true
			if(flag_ifUserVisibleHintExecFirst){   
				homeactivity.progressdiag.show();
				getTypeData.getChannelTypeByCCTVSorLocal();
			}
		}
	}

	/**
	 * Rebuilds all three lists from scratch. For example, a map holding types 1, 1, 3 and 5 yields
	 * two CCTV entries, one local entry and nothing for type 5. An exception is only printed, so
	 * the lists may be left partly filled.
	 */
	private void calssifyBytype() {
		cctvList.clear();
		localCenterList.clear();
		localList.clear();
		try{
			synchronized (LANTvControl.codeInfoMapLock) {
				for (Map.Entry<String, ChannelCodeInfo> item : LANTvControl.codeInfoMap.entrySet()) {
					int channelType = item.getValue().getChannelType();
					if(channelType == 1){
						cctvList.add(item.getValue());
					}else if(channelType == 2){
						localCenterList.add(item.getValue());
					}else if(channelType == 3){
						localList.add(item.getValue());
					}
				}
			}

		}catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the success message; a result in which all three lists are empty is still treated as
	 * failure and shows the same toast as GETCHANNELBYTYPEFAILD.
	 */
	private void fill_gridview() {
		//分析收集到hashmap按照type字段对频道分类，筛选出cctv频道，地方中心台频道和地方频道
		calssifyBytype();
		//如果收到的三类频道均为空则说明扫台失败
		if (localList.size() == 0 && cctvList.size() == 0 && localCenterList.size() == 0) {
			homeactivity.progressdiag.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext,"从电视获取分类失败",Toast.LENGTH_SHORT);
		} else{//如果三类频道中有任意一类非零则说明收到数据,分类成功
			homeactivity.progressdiag.dismiss();
			cctvadapter.notifyDataSetChanged();
			localcenteradapter.notifyDataSetChanged();
			localadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created in onCreateView on the main thread, so with the no-argument Handler constructor its
	 * messages are handled on the UI thread and may touch views directly.
	 */
	public class ClassifyAllHandler extends Handler {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETCHANNELBYTYPESUCCESS:
					fill_gridview();
					break;
				case GETCHANNELBYTYPEFAILD:
					homeactivity.progressdiag.dismiss();
					ChToast.makeTextAtMiddleScreen(mContext,"从电视获取分类失败",Toast.LENGTH_SHORT);
					break;
				// Only closes the dialog, without a toast.
				case GETCHANNELBYTYPEFAILD_DueTVSURPNOT:
					homeactivity.progressdiag.dismiss();
					break;
				default:
					break;
				}
			super.handleMessage(msg);
		}
	}

	public class MyItemClickListener implements AdapterView.OnItemClickListener
	{
		List<ChannelCodeInfo> childdata = null;
		MyItemClickListener(List<ChannelCodeInfo> data) { childdata=data;}
		@Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			 // The receiving activity reads the channel by the keys ChannelName and ChannelIndex.
			 Intent intent = new Intent(mContext,ProgramActivity.class);
			 intent.putExtra("ChannelName", childdata.get(position).getChannelName());
			 intent.putExtra("ChannelIndex", childdata.get(position).getChannelIndex());
			 mContext.startActivity(intent);
		}
	}
}
