/*
 * Shows only the type-1 channels from LANTvControl.codeInfoMap in one grid hosted by
 * DirectbroadcastChannelAllActivity. Each onResume rereads the data. If the map has entries and
 * the list is empty, it copies the type-1 entries. If the map is empty, it shows the host's
 * progress dialog and asks GetHuanChannelInfo to fetch; the reply reaches ClassifyAllHandler,
 * which rebuilds the list or shows a failure toast. Tapping a cell opens ProgramActivity with the
 * channel's name, index and code.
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
import java.util.List;
import java.util.Map;

/**
 * @Module Description 查看所有中央频道的Fragment
 */
public class CCTVChannelFragment extends Fragment{


	private View HodeView;
	private MyGridView cctvsGridView;
	private DirectbroadcastChannelAllActivity homeActivity;
	private DirectAllAdapter cctvadapter = null;
	private GetHuanChannelInfo getTypeData = null;
	/**
	 * Shared by the adapter and the click listener; it is only cleared and refilled, never
	 * replaced.
	 */
	private List<ChannelCodeInfo> cctvList = new ArrayList<ChannelCodeInfo>();
	private Context mContext;
	public static final int GETCHANNELBYTYPESUCCESS = 0x20005;
	public static final int GETCHANNELBYTYPEFAILD = 0x200006;
	public static final int GETCHANNELBYTYPEFAILD_DueTVSURPNOT = 0x200007;
	private static final String TAG = "CCTVChannelFragment   AllChannel";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate ()");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		HodeView = inflater.inflate(R.layout.fragment_cctv_channel, container, false);
		mContext = this.getActivity();
		homeActivity = getHomeActivity();
		// The handler is built here on the main thread, so fetch replies are handled on the UI
		// thread.
		getTypeData = new GetHuanChannelInfo(new ClassifyAllHandler());
		initViews();
		return HodeView;
	}
	/**
	 * onResume always follows onCreateView, so the views exist here; each resume with an empty map
	 * starts a new request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//每次恢复时刷新频道数据
		initViewinonCreatView();
		Log.d(TAG, "onResume ()");
	}
	private void initViews() {
		Log.d(TAG, "initViews ()");
		cctvsGridView = (MyGridView) HodeView.findViewById(R.id.cctvchannelGrid);
		cctvadapter = new DirectAllAdapter(mContext,cctvList);
		cctvsGridView.setAdapter(cctvadapter);
		cctvsGridView.setOnItemClickListener(new MyItemClickListener(cctvList));
	}
	private DirectbroadcastChannelAllActivity getHomeActivity() {
		DirectbroadcastChannelAllActivity mainActivity = null;
		if (getActivity() instanceof DirectbroadcastChannelAllActivity) {
			mainActivity = (DirectbroadcastChannelAllActivity) getActivity();
		}
		return mainActivity;
	}
	/**
	 * Unlike All_Fragment, an empty map here always leads to a fetch, because the false branch
	 * below does not check any visibility flag.
	 */
	private void initViewinonCreatView() {
		Log.d(TAG, "initViewinonCreatView ()");
		if(LANTvControl.codeInfoMap == null || LANTvControl.codeInfoMap.size() == 0){
			initViewinUserVisible(false);
		}else{
			// A list that already has entries is kept as is, even if the map has changed since.
			if (cctvList.size() == 0) {
				calssifyBytype();
			}
			cctvsGridView.setVisibility(View.VISIBLE);
			cctvadapter.notifyDataSetChanged();
		}
	}
	private void initViewinUserVisible( boolean whitchuser){
		Log.d(TAG, "initViewinUserVisible ()");
		if(whitchuser){
			if(LANTvControl.codeInfoMap == null || LANTvControl.codeInfoMap.size() == 0){
				// Needs a DirectbroadcastChannelAllActivity host, since getHomeActivity returns
				// null for any other host.
				homeActivity.progressdiag.show();
				getTypeData.getChannelTypeByCCTVSorLocal();
			}else{
				if (cctvList.size() == 0) {
					calssifyBytype();
				}
				cctvsGridView.setVisibility(View.VISIBLE);
				cctvadapter.notifyDataSetChanged();
			}
		}else{
			homeActivity.progressdiag.show();
			getTypeData.getChannelTypeByCCTVSorLocal();
		}
	}
	/**
	 * Copies code, index, name, type and logo path into new ChannelCodeInfo objects, so the list
	 * holds separate copies of the map's entries. Null values are skipped. For example, a map with
	 * types 1, 2 and 1 gives a list of two copies.
	 */
	private void calssifyBytype() {
		Log.d(TAG, "calssifyBytype ()");
		cctvList.clear();
		synchronized (LANTvControl.codeInfoMapLock) {
			for (Map.Entry<String, ChannelCodeInfo> item : LANTvControl.codeInfoMap.entrySet()) {
				ChannelCodeInfo tmpItem = item.getValue();
				if(tmpItem != null) {
					if (tmpItem.getChannelType() == 1) {
						ChannelCodeInfo tmpChannelCodeInfo = new ChannelCodeInfo();
						//只得到相关信息，去掉HashMap
						tmpChannelCodeInfo.setChannelCode(tmpItem.getChannelCode());
						tmpChannelCodeInfo.setChannelIndex(tmpItem.getChannelIndex());
						tmpChannelCodeInfo.setChannelName(tmpItem.getChannelName());
						tmpChannelCodeInfo.setChannelType(tmpItem.getChannelType());
						tmpChannelCodeInfo.setLogoPath(tmpItem.getLogoPath());

						cctvList.add(tmpChannelCodeInfo);
					}
				}
			}
		}
	}
	/**
	 * Runs on the success message; an empty CCTV list still counts as failure and shows a toast.
	 */
	private void fill_gridview() {
		Log.d(TAG, "fill_gridview ()");
		//分析收集到hashmap按照type字段对频道分类，筛选出cctv频道
		calssifyBytype();
		//如果收到的中央台频道为空则说明扫台失败
		if (cctvList.size() == 0) {
			homeActivity.progressdiag.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext,"从电视获取中央台频道失败",Toast.LENGTH_SHORT);
		} else {//如果频道非零则说明收到数据,分类成功
			homeActivity.progressdiag.dismiss();
			cctvsGridView.setVisibility(View.VISIBLE);
			cctvadapter.notifyDataSetChanged();
		}
	}
	public class ClassifyAllHandler extends Handler {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETCHANNELBYTYPESUCCESS:
					Log.d(TAG, "GETCHANNELBYTYPESUCCESS ");
					fill_gridview();
					break;
				case GETCHANNELBYTYPEFAILD:
					homeActivity.progressdiag.dismiss();
					ChToast.makeTextAtMiddleScreen(CCTVChannelFragment.this.mContext,"从电视获取分类失败",Toast.LENGTH_SHORT);
					break;
				// Shows a separate toast asking the user to upgrade the app on the TV.
				case GETCHANNELBYTYPEFAILD_DueTVSURPNOT:
					homeActivity.progressdiag.dismiss();
					ChToast.makeTextAtMiddleScreen(CCTVChannelFragment.this.mContext,"从电视获取分类失败,请升级电视上启客应用",Toast.LENGTH_SHORT);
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
			 Intent intent = new Intent(mContext,ProgramActivity.class);
			 intent.putExtra("ChannelName", childdata.get(position).getChannelName());
			 intent.putExtra("ChannelIndex", childdata.get(position).getChannelIndex());
			 // Adds the channel code under the key channelCode, which All_Fragment's listener does
			 // not send.
			 intent.putExtra("channelCode", childdata.get(position).getChannelCode());
			 mContext.startActivity(intent);
		}
	}
}
