/*
 * Shows the channels of type 3 from the shared LANTvControl.codeInfoMap in a grid, and a tap opens
 * ProgramActivity for that channel. onCreateView inflates the layout, binds a DirectAllAdapter to
 * localList and builds a GetHuanChannelInfo around a ClassifyAllHandler. The lifecycle runs
 * onResume after that. onResume fills the grid straight from the map, or, when the map is null or
 * empty, shows the host activity's progress dialog and asks GetHuanChannelInfo for the channel
 * types. ClassifyAllHandler completes that request: on success it rebuilds the list from the map,
 * and on either failure code it dismisses the dialog and shows a toast.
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

public class LocalChannelFragment extends Fragment {

	private View HodeView;

	private Context mContext;
	private MyGridView localGridView;
	private DirectAllAdapter localadapter = null;

	private GetHuanChannelInfo getTypeData = null;

	/**
	 * Never reassigned. The adapter and the click listener hold this same instance, and
	 * calssifyBytype clears and refills it in place, so notifyDataSetChanged is enough to show new
	 * data.
	 */
	private List<ChannelCodeInfo> localList = new ArrayList<ChannelCodeInfo>();


	// 调用需要启动的Activity
	private DirectbroadcastChannelAllActivity homeActivity;

	/**
	 * 获取分类后的节目列表
	 */
	public static final int GETCHANNELBYTYPESUCCESS = 0x20005;// 成功
	public static final int GETCHANNELBYTYPEFAILD = 0x200006;// 失败
	public static final int GETCHANNELBYTYPEFAILD_DueTVSURPNOT = 0x200007;// 不支持分类

	private static final String TAG = "LocalChannelFragment   AllChannel";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG,"onCreate ()");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView()");
		HodeView = inflater.inflate(R.layout.fragment_local_channel, container, false);
		// 获取Activity中定义的全局Context供本类中使用
		mContext = getActivity();
		homeActivity=this.getHomeActivity();
		// Created on the thread that runs onCreateView, so the no-argument Handler is tied to that
		// thread's looper, and its messages update the views there.
		getTypeData = new GetHuanChannelInfo(new ClassifyAllHandler());

		initViews();

		return HodeView;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the foreground, not just the first, so the list-empty checks
		// keep an already built list from being rebuilt each time.
		initViewinonCreatView();
		Log.d(TAG,"onResume ()");
	}
	
	private void initViews() {
		Log.d(TAG,"initViews ()");
		localGridView = (MyGridView) HodeView.findViewById(R.id.localchannelgrid);
		localadapter = new DirectAllAdapter(mContext, localList);
		localGridView.setAdapter(localadapter);

		// 本地频道
		localGridView
				.setOnItemClickListener(new MyItemClickListener(localList));
	}


	private DirectbroadcastChannelAllActivity getHomeActivity() {
		DirectbroadcastChannelAllActivity mainActivity = null;
		if (getActivity() instanceof DirectbroadcastChannelAllActivity) {
			mainActivity = (DirectbroadcastChannelAllActivity) getActivity();
		}
		return mainActivity;
	}
	
	private void initViewinonCreatView(){
		Log.d(TAG,"initViewinonCreatView ()");
		// With no channel codes loaded yet there is nothing to filter, so a fetch is started and
		// ClassifyAllHandler finishes the work.
		if(LANTvControl.codeInfoMap==null||(LANTvControl.codeInfoMap.size()==0)){
			this.initViewinUserVisible(false);
		}else{
			// A non-empty list is kept as it is, so entries added to the map later reach the grid
			// only through fill_gridview.
			if(localList.size()==0){
				this.calssifyBytype();
			}
			
			localGridView.setVisibility(View.VISIBLE);
			localadapter.notifyDataSetChanged();
		}
	}


	/**
	 * With whitchuser false the fetch always starts; with true it repeats the checks of
	 * initViewinonCreatView. The only call passes false.
	 */
	private void initViewinUserVisible(boolean whitchuser){
		Log.d(TAG,"initViewinUserVisible ()");
		if(whitchuser){
			// 当节目编码为空时，重新获取电视端分类过的节目列表
			if(LANTvControl.codeInfoMap==null||(LANTvControl.codeInfoMap.size()==0)){
				homeActivity.progressdiag.show();
				getTypeData.getChannelTypeByCCTVSorLocal();
			}else{
				if(localList.size()==0){
					this.calssifyBytype();
				}
				localGridView.setVisibility(View.VISIBLE);
				localadapter.notifyDataSetChanged();
			}
		}else{
			homeActivity.progressdiag.show();
			getTypeData.getChannelTypeByCCTVSorLocal();
		}
	}


	private void calssifyBytype(){
		Log.d(TAG,"calssifyBytype ()");
		// 本地频道
		localList.clear();
		// Iterating under codeInfoMapLock keeps any code that synchronizes on the same lock from
		// changing the map mid-loop.
		synchronized (LANTvControl.codeInfoMapLock) {
			Iterator<Map.Entry<String, ChannelCodeInfo>> entries = LANTvControl.codeInfoMap.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry<String, ChannelCodeInfo> item = entries.next();

				ChannelCodeInfo tmpItem = item.getValue();
				// Each non-null entry of type 3 is copied field by field into a new
				// ChannelCodeInfo. For example, a map of five entries with two of type 3 leaves
				// two items in localList, in the map's iteration order.
				if ((tmpItem != null) 
						&&(tmpItem.getChannelType()) == 3) {
					ChannelCodeInfo tmpChannelCodeInfo = new ChannelCodeInfo();
					tmpChannelCodeInfo.setChannelCode(tmpItem.getChannelCode());
					tmpChannelCodeInfo
					.setChannelIndex(tmpItem.getChannelIndex());
					tmpChannelCodeInfo.setChannelName(tmpItem.getChannelName());
					tmpChannelCodeInfo.setChannelType(tmpItem.getChannelType());
					tmpChannelCodeInfo.setLogoPath(tmpItem.getLogoPath());

					localList.add(tmpChannelCodeInfo);
				}

			}

		}
	}


	/**
	 * Reached on the success message. It rebuilds even a non-empty list because the map was just
	 * refreshed, and it reports an empty result with a failure toast instead of showing the grid.
	 */
	private void fill_gridview() {
		Log.d(TAG,"fill_gridview ()");
		this.calssifyBytype();
		if(localList.size()!=0){
			homeActivity.progressdiag.dismiss();
			localGridView.setVisibility(View.VISIBLE);
			localadapter.notifyDataSetChanged();
		}else{
			homeActivity.progressdiag.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext, "从电视获取地方台频道失败", Toast.LENGTH_SHORT);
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

			// The position indexes childdata directly, which lines up with the grid because the
			// adapter wraps the same list.
			intent.putExtra("ChannelName", childdata.get(position).getChannelName());
			intent.putExtra("ChannelIndex", childdata.get(position).getChannelIndex());

			mContext.startActivity(intent);
		}
	}
	
	public class ClassifyAllHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Each handled code dismisses the progress dialog opened before the fetch; the success
			// code does so inside fill_gridview.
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
