/*
 * Lists the channels whose type is 2 in the shared LANTvControl.codeInfoMap as a grid, and a tap
 * starts ProgramActivity with that channel's name and index. The view setup in onCreateView comes
 * before onResume. onResume either filters the map into localCenterList or, if the map holds
 * nothing, opens the host's progress dialog and starts a GetHuanChannelInfo request. The outcome
 * of that request arrives as a message on ClassifyAllHandler. A success message refilters the map
 * and refreshes the grid, while the two failure codes close the dialog and show a toast.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.huanwang.ChannelCodeInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TvChannelFragment extends Fragment {

	private View HodeView;

	private Context mContext;

	private MyGridView localcenterGridView;
	private DirectAllAdapter localcenteradapter = null;

	private GetHuanChannelInfo getTypeData = null;

	/**
	 * A single list shared by reference with localcenteradapter and the click listener;
	 * calssifyBytype fills it in place and never replaces it, so a notify on the adapter shows the
	 * new contents.
	 */
	private List<ChannelCodeInfo> localCenterList = new ArrayList<ChannelCodeInfo>();


	// 调用需要启动的Activity
	private DirectbroadcastChannelAllActivity homeActivity = null;

	/**
	 * 获取分类后的节目列表
	 */
	public static final int GETCHANNELBYTYPESUCCESS = 0x20005;// 成功
	public static final int GETCHANNELBYTYPEFAILD = 0x200006;// 失败
	public static final int GETCHANNELBYTYPEFAILD_DueTVSURPNOT = 0x200007;// 不支持分类

	private static final String TAG = "TvChannelFragment   AllChannel";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG,"onCreate ()");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView()");
		HodeView = inflater.inflate(R.layout.fragment_tv_channel, container, false);
		
		// 获取Activity中定义的全局Context供本类中使用
		mContext = getActivity();
		homeActivity=this.getHomeActivity();
		// The handler is built on the thread running onCreateView, so the messages it receives are
		// handled on that thread's looper, where the grid can be updated.
		getTypeData = new GetHuanChannelInfo(new ClassifyAllHandler());

		initViews();

		return HodeView;
	}



	@Override
	public void onResume() {
		super.onResume();
		// Called on each resume. A list that already holds channels is only re-notified, not
		// rebuilt from the map.
		initViewinonCreatView();
		Log.d(TAG,"onResume()");
	}

	private void initViews() {
		Log.d(TAG,"initViews()");
		localcenterGridView = (MyGridView) HodeView.findViewById(R.id.localcenterchannelgrid);
		localcenteradapter = new DirectAllAdapter(mContext,
				localCenterList);
		localcenterGridView.setAdapter(localcenteradapter);

		// 卫视频道
		localcenterGridView
				.setOnItemClickListener(new MyItemClickListener(
						localCenterList));
	}

	private DirectbroadcastChannelAllActivity getHomeActivity() {
		DirectbroadcastChannelAllActivity mainActivity = null;
		if (getActivity() instanceof DirectbroadcastChannelAllActivity) {
			mainActivity = (DirectbroadcastChannelAllActivity) getActivity();
		}
		return mainActivity;
	}

	private void initViewinonCreatView(){
		Log.d(TAG,"initViewinonCreatView()");
		// An absent or empty code map means there is nothing to filter yet, so the fetch path is
		// taken and the grid waits for ClassifyAllHandler.
		if((LANTvControl.codeInfoMap==null)||(LANTvControl.codeInfoMap.size()==0)){
			this.initViewinUserVisible(false);
		}else{
			if(localCenterList.size()==0){
				this.calssifyBytype();
			}
			localcenterGridView.setVisibility(View.VISIBLE);
			localcenteradapter.notifyDataSetChanged();
		}
	}




	/**
	 * With whitchuser true it repeats the resume checks; with false, the only value passed, it
	 * always shows the dialog and fetches.
	 */
	private void initViewinUserVisible(boolean whitchuser){

		Log.d(TAG,"initViewinUserVisible()");

		if(whitchuser){
			if(LANTvControl.codeInfoMap==null||(LANTvControl.codeInfoMap.size()==0)){
				// 当节目编码为空时，重新获取电视端分类过的节目列表
				homeActivity.progressdiag.show();
				getTypeData.getChannelTypeByCCTVSorLocal();
			}else{
				if(localCenterList.size()==0){
					this.calssifyBytype();
				}
				localcenterGridView.setVisibility(View.VISIBLE);
				localcenteradapter.notifyDataSetChanged();
			}
		}else{
			homeActivity.progressdiag.show();
			getTypeData.getChannelTypeByCCTVSorLocal();
		}

	}




	private void calssifyBytype(){
		Log.d(TAG,"calssifyBytype()");
		// 卫视频道
		localCenterList.clear();
		// The map is read while holding codeInfoMapLock, so code that locks the same object cannot
		// modify it during iteration.
		synchronized (LANTvControl.codeInfoMapLock) {
			Iterator<Map.Entry<String, ChannelCodeInfo>> entries = LANTvControl.codeInfoMap
					.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry<String, ChannelCodeInfo> item = entries.next();

				ChannelCodeInfo tmpItem = item.getValue();
				// Null values are skipped, and only type 2 entries are copied into fresh
				// ChannelCodeInfo objects. For example, entries of types 2, 3 and 2 yield two list
				// items, ordered as the map iterates.
				if ((tmpItem != null) 
						&&(tmpItem.getChannelType()) == 2) {
					ChannelCodeInfo tmpChannelCodeInfo = new ChannelCodeInfo();
					tmpChannelCodeInfo.setChannelCode(tmpItem.getChannelCode());
					tmpChannelCodeInfo
					.setChannelIndex(tmpItem.getChannelIndex());
					tmpChannelCodeInfo.setChannelName(tmpItem.getChannelName());
					tmpChannelCodeInfo.setChannelType(tmpItem.getChannelType());
					tmpChannelCodeInfo.setLogoPath(tmpItem.getLogoPath());

					localCenterList.add(tmpChannelCodeInfo);
				}

			}

		}
	}


	/**
	 * This is the success path. It filters unconditionally because the map was just refreshed, and
	 * it dismisses the dialog either way. When nothing matches, it shows a toast instead of
	 * revealing the grid.
	 */
	private void fill_gridview() {
		Log.d(TAG,"fill_gridview()");
		this.calssifyBytype();
		if(localCenterList.size()!=0){
			homeActivity.progressdiag.dismiss();
			localcenterGridView.setVisibility(View.VISIBLE);
			localcenteradapter.notifyDataSetChanged();
		}else{
			homeActivity.progressdiag.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext, "从电视获取卫视台频道失败", Toast.LENGTH_SHORT);
		}
	}



	/**
	 * 点击频道后打开该频道的节目单
	 */
	public class MyItemClickListener implements AdapterView.OnItemClickListener {

		List<ChannelCodeInfo> childdata = null;

		MyItemClickListener(List<ChannelCodeInfo> data) {
			this.childdata = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(mContext, ProgramActivity.class);
			// The position is used directly as an index into childdata, which matches the grid
			// because both the adapter and this listener wrap localCenterList.
			intent.putExtra("ChannelName", childdata.get(position).getChannelName());
			intent.putExtra("ChannelIndex", childdata.get(position).getChannelIndex());

			mContext.startActivity(intent);
		}

	}
	
	
	public class ClassifyAllHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// The what field selects the outcome. Codes other than the three listed reach default
			// and change nothing before the superclass call.
			switch (msg.what) {
			case GETCHANNELBYTYPESUCCESS:
				Log.d(TAG,"GETCHANNELBYTYPESUCCESS");
				fill_gridview();
				break;
			case GETCHANNELBYTYPEFAILD:
				homeActivity.progressdiag.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext, "从电视获取分类失败", Toast.LENGTH_SHORT);
				break;
			case GETCHANNELBYTYPEFAILD_DueTVSURPNOT:
				homeActivity.progressdiag.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext, "从电视获取分类失败,请升级电视上启客应用", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
		
	}


}
