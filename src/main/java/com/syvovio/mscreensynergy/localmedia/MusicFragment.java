/*
 * Shows the phone's local music list and casts a tapped track to the connected TV. The adapter
 * reads every row straight from the MediaLocalSet singleton for mMediaType, so refreshing only
 * toggles the content and empty views and notifies the adapter. A tap checks the TV link, closes
 * other play bars, fills the shared static fields of LocalMediaPlayCtrlBar and restarts the local
 * HTTP server. Half a second later a worker thread wakes the TV if it is in standby and pushes a
 * URI for the file. The static handler brings list refreshes and a failure toast back to the UI
 * thread, and onCreate must run before any tap because the delayed push is posted on it.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MusicFragment extends Fragment {
	private static final String TAG = "localMedia MusicFragment";
	private Context mContext;
	private View mMusicView = null;
	private ListView mMusicListView = null;
	private MusicAdapter mMusicAdapter = null;
	/**
	 * Key passed to every MediaLocalSet lookup and to the pushed URI, so the list, the row names
	 * and the streamed file all come from the same set.
	 */
	private int mMediaType = 1;
	/**
	 * Last tapped row; the worker thread reads this field, not its own position argument, when it
	 * builds the URI.
	 */
	private int mPlayIdx = -1;
	private LocalMediaPlayCtrlBar playctrlBar = null;
	/**
	 * Filled by startNanoServer from the current Wi-Fi state before the server is reloaded.
	 */
	private String mLastWifiSSID = "";//保存wifi名字
	private String mLocalIp = "";
	
	/**
	 * Message codes handled only by MusicFragHandler; REFRESH_VIEW (711) sits between the other
	 * two codes (710 and 712).
	 */
	private static final int EVENT_BASE = 700;
	public static final int EVENT_MUSIC_LISTVIEW_UPDATE = EVENT_BASE + 10; 
	public static final int EVENT_PHONE_IP_NULL = EVENT_BASE + 12; 
	public static final int REFRESH_VIEW = EVENT_BASE + 11; 
	/**
	 * Static so other classes can post to it; it is replaced in onCreate and set to null in
	 * onDestroy, so any sender has to check for null first.
	 */
	public static Handler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.LOG(TAG, "onCreate ()");
		mHandler = new MusicFragHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.LOG(TAG, "onCreateView()");
		mContext = getActivity();
		// The layout is inflated with no parent, so its root takes no layout params from the
		// container.
		mMusicView = inflater.inflate(R.layout.fragment_layout_music, null);
		initMusicListView();
		return mMusicView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.LOG(TAG, "onResume()");
		// Notifies the adapter on resume because the shared media set may have changed while the
		// fragment was hidden.
		listViewUpdate(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.LOG(TAG, "onPause()");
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
		// Detaches the adapter so the list no longer calls back into an adapter that belongs to a
		// destroyed fragment.
		if (mMusicListView != null)
			mMusicListView.setAdapter(null);
		if (mMusicAdapter != null)
			mMusicAdapter = null;
		if (mHandler != null)
			mHandler = null;
	}

	private void initMusicListView() {
		mMusicListView = (ListView) mMusicView.findViewById(R.id.music_content);
		mMusicAdapter = new MusicAdapter(getActivity());
		mMusicListView.setAdapter(mMusicAdapter);
		
		// Every scroll state falls through with no action.
		mMusicListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mMusicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long rowId) {
				Utils.LOG(TAG, "pos=" + pos);
				Utils.LOG(TAG, "rowId=" + rowId);
				// When connected but the TV lacks the local push feature, the tap is ignored
				// without any message; when not connected, a toast is shown and a power-on is
				// attempted instead.
				if(LANTvControl.isConnectDevice()){
					if(VersionCompatibility.isTvSupport(VersionCompatibility.localPushIPPDMR,MyMediaActivity.instance)){
						doOnItemClick(pos);
					}
				}else{
					ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "请先连接电视", Toast.LENGTH_SHORT);
					LANTvControl.tvPowerOn();
				}
			}
		});
		// Passes false because the adapter was just attached, so only the empty and content views
		// need setting.
		listViewUpdate(false);
	}

	/**
	 * item点击事件处理
	 */
	private void doOnItemClick(final int position)
	{
		Utils.LOG(TAG, "doOnItemClick()");
		mPlayIdx = position;
		clearOtherState(position);
		// The first push creates and shows the bar with bPushNewFile false. If the bar is already
		// open, the flag is set to true and pending play-time messages are removed, so timers from
		// the previous track cannot update the new one.
		if (LocalMediaPlayCtrlBar.isWholeClosed) {
			playctrlBar = LocalMediaPlayCtrlBar.getInstance(mContext);
			//普通无页面状态下，默认同时也是第一次进入，push投屏
			LocalMediaPlayCtrlBar.mType = mMediaType;
			LocalMediaPlayCtrlBar.mPlayIdx = position;
			// Throws if the set has shrunk below the tapped position since the list was drawn.
			LocalMediaPlayCtrlBar.mPlayingName = MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(mPlayIdx).getMediaName();
			LocalMediaPlayCtrlBar.show();
			LocalMediaPlayCtrlBar.bPushNewFile = false;
		} else {
			//页面已经存在，所以是位于本地页面上重新push投屏
			LocalMediaPlayCtrlBar.mType = mMediaType;
			LocalMediaPlayCtrlBar.mPlayIdx = position;
			LocalMediaPlayCtrlBar.mPlayingName = MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(mPlayIdx).getMediaName();
			LocalMediaPlayCtrlBar.bPushNewFile = true;
			if (LocalMediaPlayCtrlBar.mHandler != null) {
				LocalMediaPlayCtrlBar.mHandler.removeMessages(LocalMediaPlayCtrlBar.EVENT_PLAY_TIME);
				LocalMediaPlayCtrlBar.mHandler.removeMessages(LocalMediaPlayCtrlBar.EVENT_DMR_PLAY_TIME_UPDATE);
			}
		}
		// Re-enables the play button and resets the bar before the new push starts.
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
		LocalMediaPlayCtrlBar.controlBarReset();
		//开启http后台服务
		startNanoServer();
		//start push media file
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pushMusic(position);
			}
		}, 500);
	}

	/**
	 * Clear other state before push music file
	 */
	private void clearOtherState(final int postion)
	{
		//关闭对应的播放条
		if (!PlayControlBar.isClosed()) PlayControlBar.dismiss();
		if (!OAPlayControlBar.isClosed()) OAPlayControlBar.dismiss();
		//CIFS状态清除
		CifsPlayCtrlBar.dismiss();
		// 取消视频列表播放图标
		if(ChApplication.videoPlayingPos != -1){
			LocalMediaPlayCtrlBar.setVideoPlayingIconOff();
		}
	}
	
	/**
	 * push music file item
	 */
	private void pushMusic(final int position)
	{
		Utils.LOG(TAG, "pushMusic()");
		// With no TV IP, only a toast is shown and no thread is started.
		if(null!=TvBaceInfo.getTvIp()){
			//push file,开线程执行
			Utils.LOG(TAG, "执行了音乐点击" );
			new Thread(){
				public void run(){
					int tvMode = LANTvControl.getTvPowerMode();
					// In standby the TV is opened and the thread waits 300 ms, or 3000 ms on the
					// mstart628 platform, before pushing.
					if(tvMode==0){//0 代表待机1://开机。
						LANTvControl.openTv();
						int time=300;
						if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)){
							time=3000;
						}
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					String local = Utils.getWifiIpAddress(MyMediaActivity.instance);
					if (local.equals("0.0.0.0")) {
						local = Utils.getLocalIpAddress();
						if (!local.equals("0.0.0.0"))
							MediaHttpServer.getInstance().updateIp(local);
					}
					Utils.LOG(TAG, "手机ip地址："+local);
					if (!local.equals("0.0.0.0")) {
						// Each push draws a new random token, stores it in a static field on the
						// bar and embeds it in the URI.
						LocalMediaPlayCtrlBar.musicSendToken = LocalMediaPlayCtrlBar.getMusicRandom();
						Utils.LOG(TAG, "LocalMediaPlayCtrlBar.musicSendToken: "+LocalMediaPlayCtrlBar.musicSendToken);
						// The URI is built from the row, media type, phone IP, HTTP server port
						// and token.
						String uri = Utils.makeUriFromPath(mPlayIdx, mMediaType, local , ChApplication.mMediaHttpServ.getHttpServerPort(), LocalMediaPlayCtrlBar.musicSendToken);
						//Push file to TV
						boolean ret;
							ret = MediaIppSet.getInstance().setURI(uri, null, null, 0);
							Utils.LOG(TAG, "ret： "+ret);
					} else {
						// Posted to the handler rather than shown here, because a toast has to be
						// made on the UI thread.
						if (mHandler != null)
							mHandler.sendEmptyMessage(EVENT_PHONE_IP_NULL);
					}
				}
			}.start();	
		}else{
			ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "获取到的电视IP为空", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 开启httpserver
	 */
	public void startNanoServer()
	{
		// The server gets a new IP and is reloaded only when Wi-Fi is enabled and both the IP and
		// SSID are non-null; otherwise the call just logs.
		if (Utils.isWifiEnable(MyMediaActivity.instance)){
			mLocalIp = Utils.getWifiIpAddress(MyMediaActivity.instance);
			mLastWifiSSID = Utils.getWifiSSID(MyMediaActivity.instance);
			if((mLocalIp!=null) && (mLastWifiSSID!=null)){
				MediaHttpServer.getInstance().updateIp(mLocalIp);
				MediaHttpServer.getInstance().reloadHttpServer();
			}
		} else {
			LogUtils.Logger.log("NanoHTTPD", null, "wifi not enable", null);
		}
	}
	
	/* 更新List列表 */
	public void listViewUpdate(boolean isUpdate) {
		// An empty set shows the empty view; a non-empty set shows the list and notifies the
		// adapter only when isUpdate is true.
		if (MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType) != 0) {
			showMusicView(R.id.music_content_view, true);
			showMusicView(R.id.music_empty_view, false);
			if(isUpdate && mMusicAdapter != null)
				mMusicAdapter.notifyDataSetChanged();
		} else {
			showMusicView(R.id.music_content_view, false);
			showMusicView(R.id.music_empty_view, true);
		}
	}

	private void showMusicView(int id, boolean show) {
		// Does nothing if the root view is not inflated yet or lacks the given id.
		if (mMusicView != null) {
			View v = mMusicView.findViewById(id);
			if (v != null)
				v.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 音乐列表适配器
	 * 
	 */
	public class MusicAdapter extends BaseAdapter {

		/**
		 * The context argument is not kept; views are inflated from the fragment's activity.
		 */
		public MusicAdapter(Context context) {
		}

		public int getCount() {
			// Reads the live count each time, so there is no cached copy and the list matches the
			// set on every notify.
			return MediaLocalSet.getInstance().getMediaLocalNumber(MusicFragment.this.mMediaType);
		}

		public Object getItem(int pos) {
			return MediaLocalSet.getInstance().getMediaLocalSet(MusicFragment.this.mMediaType).get(pos);
		}

		/**
		 * The row id is the position, which is why rowId logged on click equals pos.
		 */
		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			MusicListViewHolder holder;
			// Recycled rows reuse the holder saved in the tag, so findViewById and the icon resize
			// run once per row view.
			if (convertView == null) {
				holder = new MusicListViewHolder();
				convertView = LayoutInflater.from(MusicFragment.this.getActivity()).inflate(R.layout.music_listview_item, null);
				holder.ivMusicIcon = (ImageView) convertView.findViewById(R.id.musicIcon);
				holder.tvMusicName = (TextView) convertView.findViewById(R.id.musicNameTextView);
				holder.ivPlayingIcon = (ImageView) convertView.findViewById(R.id.musicIsPlaying);
				holder.tvMusicAuthor = (TextView) convertView.findViewById(R.id.musicAuthorTextView);
				holder.tvMusicTotalTime = (TextView) convertView.findViewById(R.id.musicTotalTimeTextView);
				
				android.view.ViewGroup.LayoutParams ps = holder.ivMusicIcon.getLayoutParams();
				// The square icon side is one eighth of the screen height minus 5 px; for example,
				// 1920 gives 240 - 5 = 235.
				ps.height = (MyMediaActivity.screenHeight / 8) - 5;
				ps.width = ps.height;
				holder.ivMusicIcon.setLayoutParams(ps);
				convertView.setTag(holder);
			} else {
				holder = (MusicListViewHolder)convertView.getTag();
			}
			holder.tvMusicName.setText(MediaLocalSet.getInstance().getMediaLocalSet(MusicFragment.this.mMediaType).get(pos).getMediaName());
			holder.tvMusicAuthor.setText(MediaLocalSet.getInstance().getMediaLocalSet(MusicFragment.this.mMediaType).get(pos).getMediaAuthor());
			holder.tvMusicTotalTime.setText(MediaLocalSet.getInstance().getMediaLocalSet(MusicFragment.this.mMediaType).get(pos).getMediaTotalTime());
			// Only the row matching ChApplication.musicPlayingPos shows the playing icon; recycled
			// rows must hide it explicitly.
			if(pos == ChApplication.musicPlayingPos) {
				holder.ivPlayingIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ivPlayingIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		final class MusicListViewHolder {
			private ImageView ivMusicIcon;
			private TextView tvMusicName;
			private ImageView ivPlayingIcon;
			private TextView tvMusicAuthor;
			private TextView tvMusicTotalTime;
		}
	}
	
	/**
	 * Holds the fragment weakly; messages that arrive after the fragment is gone or while its
	 * activity is finishing are dropped.
	 */
	private static class MusicFragHandler extends Handler {
		WeakReference<MusicFragment> mMusicFrag;
		
		MusicFragHandler(MusicFragment musicFrag) {
			mMusicFrag = new WeakReference<MusicFragment>(musicFrag);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MusicFragment musicFrag = mMusicFrag.get();
			if(musicFrag == null || musicFrag.getActivity()==null || musicFrag.getActivity().isFinishing())
				return;
			switch (msg.what) {
			case EVENT_MUSIC_LISTVIEW_UPDATE:
				if(musicFrag != null){
					Utils.LOG(TAG, "刷新音乐列表");
					musicFrag.listViewUpdate(true);
				}
				break;
			case REFRESH_VIEW:
				Utils.LOG(TAG, "REFRESH_VIEW");
				if(musicFrag.mMusicAdapter != null)
					musicFrag.mMusicAdapter.notifyDataSetChanged();
				break;
			case EVENT_PHONE_IP_NULL:
				try {
					ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "获取到的电视IP为空", Toast.LENGTH_SHORT);
					// On a failed IP lookup the bar is closed and the play button re-enabled so
					// the user can tap again.
					LocalMediaPlayCtrlBar.dismiss();
					LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
