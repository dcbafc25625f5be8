/*
 * Lists the user's saved on-demand favourites and deletes one of them or all of them. When
 * SyncManager has a user role ID, deleteCollect first sends the delete to the cloud. The local
 * removal then waits until the static mHandler receives MSG_DELETE_COLLECT_FROM_CLOUD with arg1
 * set to 1; without a role ID it runs at once. After a local delete the change is pushed to a
 * connected TV and WatchTVFragment is told to refresh. The list is reloaded from
 * RequestCollectFileManager.mCollectItemList on every resume.
 */
package com.syvovio.mscreensynergy.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ListViewCompat;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestbroadcaastFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Message codes for mHandler. For MSG_DELETE_COLLECT, arg1 carries the list position, or -1
	 * for all; for MSG_DELETE_COLLECT_FROM_CLOUD it carries the cloud result, where 1 means
	 * success.
	 */
	public static final int MSG_DELETE_COLLECT = 1;
	public static final int MSG_DELETE_COLLECT_FROM_CLOUD = 2;
	public static final int MSG_REFRESH_COLLECT = 3;

	/**
	 * Static, so senders need no reference to this fragment; each initView call replaces it, so it
	 * always points at the most recently created view.
	 */
	public static Handler mHandler;
	
	private static final String TAG = "MyRequestbroadcaastFragment";

	private Context mContext;
	private ListViewCompat mListView;
	private RelativeLayout mNoCollection;
	private ChProgressDialog pDialog;
	
	private View view;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced, and changes show only after notifyDataSetChanged.
	 */
	private List<RequestCollectItem> mCollection = new ArrayList<RequestCollectItem>();
	private RequestSlideAdapter slideAdapter = null;
	private CollectActivity homeActivity;

	/**
	 * Written by deleteCollect and read by gotodelLocalCollect when the cloud reply arrives; -1
	 * means clear everything.
	 */
	public int currentPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate ()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		view = inflater.inflate(R.layout.fragment_collect_myrequest,
				container, false);
		mContext = getActivity();
		homeActivity = getHomeActivity();

		// Shown while a cloud delete is pending and cancelled by the MSG_DELETE_COLLECT_FROM_CLOUD
		// message.
		pDialog = new ChProgressDialog(mContext);

		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up favourites added or removed while this screen was
		// hidden.
		showCollectInfo();

		Log.d(TAG, "onResume ()");
	}

	private void initView() {
		mListView = (ListViewCompat) view.findViewById(R.id.collect_list);
		slideAdapter = new RequestSlideAdapter(mContext, mCollection);
		mListView.setAdapter(slideAdapter);
		mListView.setOnItemClickListener(this);

		mNoCollection = (RelativeLayout) view.findViewById(R.id.collect_empty);

		// Created on the thread running onCreateView, so the messages are handled on the UI thread
		// and may touch views.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_DELETE_COLLECT:
					deleteCollect(msg.arg1);
					break;
				case MSG_DELETE_COLLECT_FROM_CLOUD:
					if (pDialog != null) {
						pDialog.cancel();
					}	
					// On any arg1 other than 1 a toast is shown and the local list and store are
					// left unchanged.
					if (1 == msg.arg1) {
						gotodelLocalCollect();
					} else {
						Config.debugPrint(TAG,"云端删除收藏失败");
						ChToast.makeTextAtMiddleScreen(mContext, "云端删除收藏失败，请重试", Toast.LENGTH_SHORT);
					}
					break;
				case MSG_REFRESH_COLLECT:
					showCollectInfo();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Returns null when the host activity is not a CollectActivity.
	 */
	private CollectActivity getHomeActivity() {
		CollectActivity mainActivity = null;
		if (getActivity() instanceof CollectActivity) {
			mainActivity = (CollectActivity) getActivity();
		}
		return mainActivity;
	}

	/**
	 * 删除收藏单项（pos 为 -1 时，删除所有云端收藏）
	 */
	public void deleteCollect(int pos) {
		Log.d(TAG, "deleteCollect ()");
		// Without a user role ID nothing is sent and the favourite is removed on the phone only.
		if (!TextUtils.isEmpty(SyncManager.getInstance().userRoleID)) {
			JSONObject deleteObject = new JSONObject();
			try {
				// For -1 the payload only carries clear "1"; for a position such as 2 it becomes
				// clear "0" plus that item's videoID.
				if(pos == -1) { 
					deleteObject.put("clear", "1");
				} else {
					if (null != mCollection) {
						Config.debugPrint("myRequestbroadcastFragment","dev delcollect pos:" + pos + "; mCollection size:" + mCollection.size());
						RequestCollectItem item = mCollection.get(pos);
						Config.debugPrint("myRequestbroadcastFragment", "dev delcollect pos:" + pos);
						if (item != null) {
							deleteObject.put("clear", "0");
							deleteObject.put("videoID", item.videoID);
							Config.debugPrint(TAG,"云端要删除的ID为: " + item.videoID);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The single object is wrapped in a one-element array; for -1 this string is not used,
			// because clearRecords is called instead.
			JSONArray jarr = new JSONArray();
			jarr.put(deleteObject);
			deleteCollectToCloud(pos, jarr.toString());
		}
		// Saved after the cloud request is sent; the local delete runs when the cloud reply
		// arrives, and it uses the position from the latest call.
		currentPos = pos;
		// Without a role ID no reply will arrive, so the local delete runs immediately.
		if (TextUtils.isEmpty(SyncManager.getInstance().userRoleID)) {
			gotodelLocalCollect();
		}
	}
	
	private void gotodelLocalCollect() {
		// The local delete runs first, so the TV sync and the watch-TV refresh happen after the
		// list has changed.
		deleteLocalCollect(currentPos);
		refreshCollectToTv();
		if (null != WatchTVFragment.watchTvHandler) {
			WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
		}
	}

	/**
	 * 删除云端收藏
	 * 
	 * @param strDeleteCollect 要删除的收藏 JSON
	 */
	public void deleteCollectToCloud(int pos, String strDeleteCollect) {
		Log.d(TAG, "deleteCollectToCloud ()");
		Log.d(TAG, "pos: " + pos + "   strDeleteCollect:  " + strDeleteCollect);
		// The dialog stays up until mHandler gets the cloud result.
		pDialog.show();
		if (pos == -1) {
			SyncManager.getInstance().clearRecords(SyncData.ACTION_CLEAR_RECORDS, SyncData.TYPE_COLLECT);
		} else {
			SyncManager.getInstance().deleteRecord(SyncData.ACTION_DELETE_RECORDS, SyncData.TYPE_COLLECT, strDeleteCollect);
		}
	}

	/**
	 * 删除本地收藏
	 */
	private void deleteLocalCollect(int pos) {
		Log.d(TAG, "deleteLocalCollect ()");
		Log.d(TAG, "pos: " + pos);

		if (mCollection != null) {

			// -1 empties the in-memory list and deletes the whole "collectList" store; an
			// out-of-range position changes nothing, but the adapter and visibility below are
			// still refreshed.
			if (pos == -1) {
				mCollection.clear();
				RequestCollectFileManager.getInstance(mContext).delCollect("collectList");
			} else {
				if (pos >= 0 && pos < mCollection.size()) {
					try {
						RequestCollectFileManager.getInstance(mContext).delCollectItem(mCollection.get(pos).getVideoID());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					// The item leaves the displayed list even when deleting it from the store
					// threw JSONException.
					mCollection.remove(pos);
				}
			}

			slideAdapter.notifyDataSetChanged();
			if (mCollection.size() == 0) {
				Log.d(TAG, "列表为空");
				mListView.setVisibility(View.GONE);
				mNoCollection.setVisibility(View.VISIBLE);
			
				// The clear button is hidden only when the FindCollectFileManager list is empty as
				// well.
				if (FindCollectFileManager.mFindCollectItemList.size() == 0 ) {
					CollectActivity.setClearBtnVisibility(View.GONE);
				}
			} else {
				if (View.GONE == CollectActivity.getClearBtnVisibility()) {
					CollectActivity.setClearBtnVisibility(View.VISIBLE);
				}
				mListView.setVisibility(View.VISIBLE);
				mNoCollection.setVisibility(View.GONE);
			}
		}
	}
	
	private void refreshCollectToTv() {
		// Nothing is pushed when no device is connected; the skip is only logged.
		if (LANTvControl.isConnectDevice()) {
			RequestCollectFileManager.getInstance(mContext).syncCollectToTV();
		} else { Log.v("", "Sync Collect to TV====>not connect");}
	}

	private void showCollectInfo() {
		mCollection.clear();
		// Copies the manager's items rather than sharing its list, so later removals here do not
		// touch mCollectItemList directly.
		mCollection.addAll(RequestCollectFileManager.mCollectItemList);
		if (mCollection.size() == 0) {
			mListView.setVisibility(View.GONE);
			mNoCollection.setVisibility(View.VISIBLE);
			
			if (FindCollectFileManager.mFindCollectItemList.size() == 0 ) {
				CollectActivity.setClearBtnVisibility(View.GONE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNoCollection.setVisibility(View.GONE);
			// Set to visible every time, whereas deleteLocalCollect changes it only when it is
			// hidden.
			CollectActivity.setClearBtnVisibility(View.VISIBLE);
		}

		slideAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(homeActivity, VideoDetailActivity.class);
		// The video ID goes as a string extra, and the entrance extra records that the detail page
		// was opened from favourites.
		intent.putExtra("id", String.valueOf(mCollection.get(position).getVideoID()));
		intent.putExtra("entrance", "收藏");
		startActivity(intent);
	}
}
