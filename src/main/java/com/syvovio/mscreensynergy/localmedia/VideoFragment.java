/*
 * Shows the local videos held by MediaLocalSet for mMediaType as a list, with thumbnails from a
 * VideoLoader whose cache follows the fragment's lifecycle: work resumes in onResume, is flushed
 * in onPause, and is cleared and closed in onDestroy. A tapped row, when a TV is connected,
 * retargets the static state of LocalMediaPlayCtrlBar and reloads the media HTTP server. After 500
 * ms it pushes the video: a background thread wakes the TV if needed, finds the phone's IP, builds
 * a URI carrying a fresh token and hands it to MediaIppSet. The static mHandler lets the list be
 * refreshed from outside and carries the no-IP result back to the main thread.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.lang.ref.WeakReference;

public class VideoFragment extends Fragment {
	/**
	 * Static so other classes can post EVENT_VIDEO_LISTVIEW_UPDATE or REFRESH_VIEW; it is null
	 * before onCreate and after onDestroy, so senders check it first, as the push thread does.
	 */
	public static Handler mHandler = null;
	
	private static final String TAG = "localMedia VideoFragment";
	private static final String VIDEO_CACHE_DIR = "thumbs_video";
	private View mVideoView = null;
	private ListView mVideoListView = null;
	private VideoAdapter mVideoAdapter = null;
	private VideoLoader mVideoLoader;
	/**
	 * Key for every MediaLocalSet lookup here, and also passed to VideoLoader and
	 * LocalMediaPlayCtrlBar.mType, so all of them see the same media list.
	 */
	private int mMediaType = 2;
	/**
	 * Row last tapped; doOnItemClick reads the playing name through it.
	 */
	private int mPlayIdx = -1;
	private LocalMediaPlayCtrlBar playctrlBar = null;
	/**
	 * Written only by startNanoServer; the SSID is only tested for null there.
	 */
	private String mLastWifiSSID = "";
	private String mLocalIp = "";
	private Context mContext;
	private static final int EVENT_BASE = 800;
	/**
	 * Codes are EVENT_BASE plus an offset, so 800 + 10 = 810 and 800 + 11 = 811, while
	 * EVENT_PHONE_IP_NULL is written directly as 812.
	 */
	public static final int EVENT_VIDEO_LISTVIEW_UPDATE = EVENT_BASE + 10;
	public static final int REFRESH_VIEW = EVENT_BASE + 11;
	/* the phone's IP address could not be obtained */
	public static final int EVENT_PHONE_IP_NULL = 812;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.LOG(TAG, "onCreate()");
		// Each new fragment instance replaces the static handler, so posted messages reach the
		// newest instance.
		mHandler = new VideoFragHandler(this);
		// Thumbnails are cached under the VIDEO_CACHE_DIR name.
		ImageCache.ImageCacheParams params_video = new ImageCache.ImageCacheParams(
				getActivity(), VIDEO_CACHE_DIR);
		params_video.setMemCacheSizePercent(0.01f); // 设置为0.01的内存用于缓存

		mVideoLoader = new VideoLoader(getActivity(), mMediaType);
		// The cache must be attached before getView calls loadImage.
		mVideoLoader.addImageCache(getActivity().getSupportFragmentManager(),
				params_video);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.LOG(TAG, "onCreateView()");
		mContext = getActivity();
		mVideoView = inflater.inflate(R.layout.fragment_layout_video, null);
		initVideoListView();
		return mVideoView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.LOG(TAG, "onResume()");
		// Undoes the early exit set in onPause, then refreshes the list and empty view because the
		// media set may have changed meanwhile.
		mVideoLoader.setExitTasksEarly(false);
		listViewUpdate(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.LOG(TAG, "onPause()");
		// Pending loads stop early and cached thumbnails are flushed while the fragment is hidden.
		mVideoLoader.setExitTasksEarly(true);
		mVideoLoader.flushCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.LOG(TAG, "onStop()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.LOG(TAG, "onDestroy()");
		// Clears the cache before closing it.
		mVideoLoader.clearCache();
		mVideoLoader.closeCache();
		if (mVideoListView != null) {
			// The adapter is detached from the list before the field is dropped.
			mVideoListView.setAdapter(null);
		}
		if (mVideoAdapter != null) {
			mVideoAdapter = null;
		}
		if(mHandler != null){
			mHandler = null;
		}
	}

	private void initVideoListView() {
		mVideoListView = (ListView)mVideoView.findViewById(R.id.video_content);
		mVideoAdapter  =  new VideoAdapter(getActivity());
		mVideoListView.setAdapter(mVideoAdapter);
		mVideoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// pause thumbnail loading while the list is flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mVideoLoader.setPauseWork(true);
				} else {
					mVideoLoader.setPauseWork(false);
				}
				switch (scrollState) {
				
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case SCROLL_STATE_TOUCH_SCROLL: {   
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}
			
		});
		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Utils.LOG(TAG, "pos=" + position);
				Utils.LOG(TAG, "rowId=" + rowId);
				// A click acts only when a TV is connected and isTvSupport(localPushIPPDMR, ...) holds.
				// Otherwise it shows a prompt and asks the TV to power on.
				if (LANTvControl.isConnectDevice()) {
					// Only a true result plays the row; when the check fails the click does
					// nothing further here.
					boolean item = VersionCompatibility.isTvSupport(VersionCompatibility.localPushIPPDMR,MyMediaActivity.instance);
					if (item) {
						doOnItemClick(position);
					}
				} else {
					ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "请先连接电视",
							Toast.LENGTH_SHORT);
					LANTvControl.tvPowerOn();
				}
			}
		});
		// Passes false because the adapter was just attached, so only the empty or content view
		// needs choosing.
		listViewUpdate(false);
	}
	private void doOnItemClick(final int position){
		Utils.LOG(TAG, "doOnItemClick()");
		// Final copy so the delayed Runnable pushes the row that was tapped.
		final int playIdx = position;
		mPlayIdx = playIdx;
		clearOtherState(position);
		// With the bar fully closed it is created, filled and shown with bPushNewFile false; with
		// it open only its fields are retargeted, bPushNewFile is set true and pending time
		// updates of the old file are dropped.
		if(LocalMediaPlayCtrlBar.isWholeClosed){
			playctrlBar = LocalMediaPlayCtrlBar.getInstance(mContext);
			LocalMediaPlayCtrlBar.mType = mMediaType;
			LocalMediaPlayCtrlBar.mPlayIdx=position;
			// For example, tapping row 3 sets mPlayIdx to 3 and mPlayingName to the name of item 3
			// of the current media set.
			LocalMediaPlayCtrlBar.mPlayingName=MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(mPlayIdx).getMediaName();
			LocalMediaPlayCtrlBar.show();
			LocalMediaPlayCtrlBar.bPushNewFile = false;
		}else{
			LocalMediaPlayCtrlBar.mType = mMediaType;
			LocalMediaPlayCtrlBar.mPlayIdx=position;
			LocalMediaPlayCtrlBar.mPlayingName=MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(mPlayIdx).getMediaName();
			LocalMediaPlayCtrlBar.bPushNewFile = true;
			if (LocalMediaPlayCtrlBar.mHandler != null) {
				// drop pending results of the previous push
				LocalMediaPlayCtrlBar.mHandler.removeMessages(LocalMediaPlayCtrlBar.EVENT_PLAY_TIME);
				LocalMediaPlayCtrlBar.mHandler.removeMessages(LocalMediaPlayCtrlBar.EVENT_DMR_PLAY_TIME_UPDATE);
			}
		}
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
		LocalMediaPlayCtrlBar.controlBarReset();
		// Reloads the server before the push so the URI built later is served.
		startNanoServer();
		// Runs on the main thread 500 ms after the reload; pushVideo then moves the network work
		// onto its own thread.
		mHandler.postDelayed(new Runnable(){
			public void run() {
				pushVideo(playIdx);
			}}, 500);
	}
	private void clearOtherState(int position) {
		// Dismisses the other player bars, so only the local media bar stays active.
		if (!PlayControlBar.isClosed()) {
			PlayControlBar.dismiss();
		}
		if (!OAPlayControlBar.isClosed()) {
			OAPlayControlBar.dismiss();
		}
		CifsPlayCtrlBar.dismiss();
		LocalMediaPlayCtrlBar.setMusicPlayingIconOff();
	}
	private void  pushVideo(final int playIdx){
		Utils.LOG(TAG, "pushVideo()");
		
		// Checked on the main thread; with no TV IP a toast is shown and nothing is pushed.
		if(TvBaceInfo.getTvIp() != null){
			Utils.LOG(TAG,"执行了视频点击");
			new Thread() {
				public void run() {
					// When the mode is 0 the TV is opened, then the thread waits 300 ms, or 3000
					// ms on the mstart628 platform, before building the URI.
					int tvPowerMode = LANTvControl.getTvPowerMode();
					if (tvPowerMode == 0) {
						LANTvControl.openTv();
						int sleepTime = 300;
						if (TvBaceInfo
								.getTvPlatform()
								.equals(TvBaceInfo.mstart628)) {
							sleepTime = 3000;
						} 
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					String mobileIP = Utils.getWifiIpAddress(MyMediaActivity.instance);
					if (mobileIP.equals("0.0.0.0")) {
						mobileIP= Utils.getLocalIpAddress();
						if (!mobileIP.equals("0.0.0.0")) {
							MediaHttpServer.getInstance().updateIp(mobileIP);
						}
					}
					Utils.LOG(TAG, "手机ip地址："+mobileIP);
					if(!mobileIP.equals("0.0.0.0")){
						// Each push stores a new token on the bar and embeds it in the URI.
						LocalMediaPlayCtrlBar.videoSendToken= LocalMediaPlayCtrlBar.getVideoRandom();
						Utils.LOG(TAG, "LocalMediaPlayCtrlBar.random: " + LocalMediaPlayCtrlBar.videoSendToken);
						String mediaUri = Utils.makeUriFromPath(playIdx, mMediaType, mobileIP, ChApplication.mMediaHttpServ.getHttpServerPort(), LocalMediaPlayCtrlBar.videoSendToken);
						int addrType = 0;
						boolean ret = MediaIppSet.getInstance().setURI(mediaUri, null, null, addrType);	
						Utils.LOG(TAG, "ret： " + ret);
					}else{
						// Sent through the handler so the toast and bar dismissal run on the main
						// thread where it was created.
						if(mHandler != null){
							mHandler.sendEmptyMessage(EVENT_PHONE_IP_NULL);
						}
					}
					
				}
			}.start();
		}else{
			ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "获取到的电视IP为空", Toast.LENGTH_SHORT);
		}

	}


	/**
	 * Only acts when wifi is enabled and both the IP and SSID are non-null; otherwise it just
	 * logs.
	 */
	public void startNanoServer() {
		if (Utils.isWifiEnable(MyMediaActivity.instance)) {
			mLocalIp = Utils.getWifiIpAddress(MyMediaActivity.instance);
			mLastWifiSSID = Utils.getWifiSSID(MyMediaActivity.instance);

			if (mLocalIp != null && mLastWifiSSID != null) {
				MediaHttpServer.getInstance().updateIp(mLocalIp);
				MediaHttpServer.getInstance().reloadHttpServer();
			}
		} else {
			LogUtils.Logger.log("NanoHTTPD", null,"wifi not enable", null);

		}
	}

	/**
	 * With 0 videos the content view is hidden and the empty view shown; otherwise the reverse,
	 * and need true also makes the adapter redraw.
	 */
	public void listViewUpdate(boolean need) {
		int videoNum = MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType);
		/* when there is no video in SDCARD */
		if (videoNum == 0) {
			showVideoView(R.id.video_content_view, false);
			showVideoView(R.id.video_empty_view, true);
		} else {
			showVideoView(R.id.video_content_view, true);
			showVideoView(R.id.video_empty_view, false);
			if (need) {
				if (mVideoAdapter!=null) {
					mVideoAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Does nothing when the layout is not inflated yet or the id is absent.
	 */
	private void showVideoView(int viewId, boolean isShow) {

		if (mVideoView != null) {
			View view = mVideoView.findViewById(viewId);
			if (view != null) {
				view.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Reads MediaLocalSet directly on every call and keeps no copy, so it reflects the set only
	 * after notifyDataSetChanged.
	 */
	public class VideoAdapter extends BaseAdapter {
		
		public VideoAdapter(Context c) {
			
		}
		@Override
		public int getCount() {
			return MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType);
		}

		@Override
		public Object getItem(int pos) {
			return MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Position doubles as id, so the logged rowId equals the position.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			VideoListViewHolder holder = null;
			// A new row is inflated and its holder stored in the tag; recycled rows reuse that
			// holder.
			if(convertView == null) {
				holder = new VideoListViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_listview_item, null);
				holder.ivVideoIcon = (ImageView)convertView.findViewById(R.id.videoPicture);
				holder.tvVideoName = (TextView)convertView.findViewById(R.id.videoNameTextView);
				holder.tvVideoTotalTime = (TextView)convertView.findViewById(R.id.videoTotalTimeTextView);
				holder.ivPlayingIcon = (ImageView)convertView.findViewById(R.id.videoIsPlaying);
				convertView.setTag(holder);
			}
			else {
				holder = (VideoListViewHolder)convertView.getTag();
			}
			// Resets to the default icon because a recycled row still shows the previous row's
			// image; loadImage gets the media id, which processBitmap parses.
			holder.ivVideoIcon.setImageResource(R.drawable.local_video_icon);
			holder.tvVideoName.setText(MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos).getMediaName());
			holder.tvVideoTotalTime.setText(MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos).getMediaTotalTime());
			mVideoLoader.loadImage(MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos).getMediaId(), holder.ivVideoIcon);
			// The playing row shows the playing icon in place of its total time.
			if (ChApplication.videoPlayingPos == pos) {
				holder.ivPlayingIcon.setVisibility(View.VISIBLE);
				holder.tvVideoTotalTime.setVisibility(View.GONE);
			}
			else {
				holder.ivPlayingIcon.setVisibility(View.GONE);
				holder.tvVideoTotalTime.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
		
		final class VideoListViewHolder {
			private ImageView ivVideoIcon, ivPlayingIcon;
			private TextView tvVideoName, tvVideoTotalTime;
		}
	}
	/* holds the fragment weakly so pending messages do not leak it */
	private static class VideoFragHandler extends Handler{
		WeakReference<VideoFragment> mVideoFrag;
		VideoFragHandler(VideoFragment videoFrag){
			mVideoFrag = new WeakReference<VideoFragment>(videoFrag);
		}
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			VideoFragment videoFrag = mVideoFrag.get();
			// Messages are dropped once the fragment is collected or its activity is gone or
			// finishing.
			if(videoFrag == null || videoFrag.getActivity() == null || videoFrag.getActivity().isFinishing())
				return;	
			switch (msg.what) {
			case EVENT_VIDEO_LISTVIEW_UPDATE:
				if(videoFrag != null){
					Utils.LOG(TAG, "刷新视频列表");
					videoFrag.listViewUpdate(true);
				}
				break;
			case REFRESH_VIEW:
				Utils.LOG(TAG, "REFRESH_VIEW");
				if (videoFrag.mVideoAdapter!=null) {
					videoFrag.mVideoAdapter.notifyDataSetChanged();
				}
				break;

			case EVENT_PHONE_IP_NULL:
				// Any exception while showing the toast or dismissing the bar is printed and the
				// message is otherwise ignored.
				try {
					ChToast.makeTextAtMiddleScreen(
							MyMediaActivity.instance,
							MyMediaActivity.instance.getResources().getString(
									R.string.ip_address_null), Toast.LENGTH_SHORT);
					LocalMediaPlayCtrlBar.dismiss();
					// Re-enables the play button after the failed push.
					LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	}
}
