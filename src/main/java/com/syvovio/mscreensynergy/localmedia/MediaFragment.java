/*
 * Shows the device's local images, music and videos, plus the contents of DLNA media servers, in a
 * grid, and pushes a chosen item to the TV selected in ViewPageFragment. A tap goes through the
 * grid's click listener, which asks the MediaDlnaSet singleton to pick a DMR, stop, set a URI or
 * play. Progress comes back as Message codes posted to the static mHandler, and MediaHandler moves
 * playback forward using the static mPlayStatus, mPlayTime and mTotalTime, plus fields such as
 * mPlayIdx and the next, previous and stop flags. Local items are served by the MediaHttpServer
 * singleton, and its IP and port are built into each pushed URI. While audio or video plays,
 * AVPopupWindow gives play, pause, seek, previous, next and stop controls, and a one-second timer
 * polls transport and position info. onCreate must run before onCreateView and onResume, because
 * it creates the handler and the three thumbnail loaders they use.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;
import com.dlna.datadefine.DLNA_ContentObj;
import com.dlna.datadefine.DLNA_DeviceData;
import com.dlna.datadefine.DLNA_MediaObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MediaFragment extends Fragment {
	static private final String TAG = "MediaFragment";
	/**
	 * Message.what codes that MediaHandler switches on. Each is EVENT_BASE plus a distinct offset,
	 * so no two cases share a value. The codes are public so other classes can post them to
	 * mHandler.
	 */
	static private final int EVENT_BASE = 10000;
	public static final int EVENT_GRID_DLNA_UPDATE = EVENT_BASE + 1;
	public static final int EVENT_SDK_DMS_UPDATE = EVENT_BASE + 2;
	public static final int EVENT_SDK_DMR_UPDATE = EVENT_BASE + 3;
	public static final int EVENT_DMR_SET_ADDR_SUCCESS = EVENT_BASE + 4;
	public static final int EVENT_DMR_PLAY_SUCCESS = EVENT_BASE + 5;
	public static final int EVENT_DMR_PLAY_ERROR = EVENT_BASE + 6;
	public static final int EVENT_DMR_STOP_SUCCESS = EVENT_BASE + 7;
	public static final int EVENT_DMR_STOP_INNER_SUCCESS = EVENT_BASE + 8;
	public static final int EVENT_DMR_PAUSE_SUCCESS = EVENT_BASE + 9;
	public static final int EVENT_DMR_PAUSE_ERROR = EVENT_BASE + 10;
	public static final int EVENT_DMR_PLAY_INNER_SUCCESS = EVENT_BASE + 11;
	public static final int EVENT_DMR_PLAY_TIME_UPDATE = EVENT_BASE + 12;
	public static final int EVENT_DMR_IPP_ADDR_SUCCESS = EVENT_BASE + 13;
	public static final int EVENT_GRID_LOCAL_UPDATE = EVENT_BASE + 15;
	public static final int EVENT_SDK_IPP_DMR_ADD = EVENT_BASE + 16;
	public static final int EVENT_SDK_IPP_DMR_DEL = EVENT_BASE + 17;
	public static final int EVENT_DMR_STOP_ERROR = EVENT_BASE + 18;
	public static final int EVENT_DIALOG_DESTROY = EVENT_BASE + 19;
	public static final int EVENT_IMG_DISPLAY_DESTROY = EVENT_BASE + 20;
	public static final int EVENT_WIFI_DISCONNECT = EVENT_BASE + 21;
	/**
	 * Static so any class can post events without holding this fragment. It is assigned in
	 * onCreate and set back to null in onDestroy, so a poster has to check it for null first.
	 */
	public static Handler mHandler = null;
	
	/* Media类型 */
	public static final int MEDIA_TYPE_IMAGE = 0;
	public static final int MEDIA_TYPE_MUSIC = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_DMS = 3;
	public static final int MEDIA_TYPE_WEB = 4;
	/**
	 * getMediaType returns this value (-1) for a file suffix it does not list.
	 * handleDmsSelectedFile then falls to its default case and does nothing.
	 */
	public static final int MEDIA_TYPE_UNSUPPORT = -1;
	
	/* 播放状态 */
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_STOP = 3;
	public static final int STATUS_PREPARE = 4;
	/**
	 * Written only inside MediaHandler and read by the popup buttons and the item-click logic.
	 * STATUS_PREPARE is set once a URI has been accepted and stays until play or pause is
	 * confirmed.
	 */
	static public int mPlayStatus = STATUS_STOP;
	
	/* DLNA DMR播放进展,单位:秒 */
	static public long mPlayTime = 0;
	static public long mTotalTime = 0;
	
	/* DLNA当前选择的DMR */
	static public String mDmrUUID = null;
	
	/* 图片缓冲路径定义 */
	private static final String IMAGE_CACHE_DIR = "thumbs_image";
	private static final String MUSIC_CACHE_DIR = "thumbs_music";
	private static final String VIDEO_CACHE_DIR = "thumbs_video";

	/* DLNA DMS定义 */
	private static final String FILE_TYPE_ITEM = "object.item";
	private static final String FILE_TYPE_CONTAINER = "object.container";
	private static final String FILE_TYPE_UPPER = "object.upper";
	private static final String FILE_TYPE_IMAGE = ".item.imageItem";
	private static final String FILE_TYPE_AUDIO = ".item.audioItem";
	private static final String FILE_TYPE_VIDEO = ".item.videoItem";

	private View mRootView = null;
	
	/**
	 * Screen size in pixels, read once in onCreateView. It sets the popup height (one eighth of
	 * the height) and the decode ratio in getSampleSize.
	 */
	private int mScrnW = 0;
	private int mScrnH = 0;
	/**
	 * -1 means nothing has been chosen yet, and a tab click sets -2. Local image, music and video
	 * clicks overwrite it with the grid position. Previous and next shift it by one before
	 * EVENT_DMR_STOP_SUCCESS builds the next URI from it.
	 */
	private int mPlayIdx = -1;		/* 当前选择播放的item */
	/**
	 * Counts stop-inner reports in a row. Address success and play success reset it, so only an
	 * unbroken run of six reports closes the controls.
	 */
	private int mStopCount = 0;
	
	private ImageLoader mImageLoader;
	private MusicLoader mMusicLoader;
	private VideoLoader mVideoLoader;
	
	/* DMR状态获取定时器 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Keeps timerStart from scheduling the same TimerTask twice, which java.util.Timer rejects
	 * with an exception.
	 */
	private boolean mIsTimerRun = false;
	
	/* DMR播放停止按钮 */
	private boolean mIsStopPress = false;
	/**
	 * The prev, next and stop buttons set these just before calling stop(). EVENT_DMR_STOP_SUCCESS
	 * reads them to decide whether to move mPlayIdx, send a new URI, or only close the popup.
	 */
	private boolean mIsNextAV = false;
	private boolean mIsPrevAV = false;

	private boolean mIsStopThreadQuit = true;
	private final Object mStopLock = new Object();

	
	private AVPopupWindow mAVPopup = null;
	/**
	 * True only while mAVPopup is a live window. The popup's dismiss listener clears both fields,
	 * so every caller tests this flag before touching mAVPopup.
	 */
	private boolean mAVPopupInited = false;

	private Dialog mStaticDialog = null;
	/**
	 * Keeps at most one blocking dialog on screen. showStaticDialog does nothing while this is
	 * true.
	 */
	private boolean mStaticDialogInited = false;

	private MediaHttpServer mMediaHttpServ = null;
	/**
	 * Reset on every grid click and set when MediaImageActivity is launched. Repeated
	 * EVENT_DMR_IPP_ADDR_SUCCESS messages for one click therefore open the viewer only once.
	 */
	private boolean mIsImageActivityStarted = false;

	private int mMediaType = MEDIA_TYPE_IMAGE;

	private GridView mGridView = null;
	private GridAdapter mGridAdapter = null;

	/**
	 * A static nested class holding only a WeakReference, so queued messages do not keep a
	 * destroyed fragment reachable. Each message looks the fragment up again through the
	 * reference.
	 */
	static private class  MediaHandler extends Handler {
		WeakReference<MediaFragment> mFragment;
		MediaHandler(MediaFragment fragment) {
			mFragment = new WeakReference<MediaFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MediaFragment theFragment = mFragment.get();
			
			switch (msg.what) {
			case EVENT_GRID_DLNA_UPDATE:
				Utils.LOG(TAG,"event: EVENT_GRID_DLNA_UPDATE");
				if (theFragment != null)
					theFragment.gridMediaDlnaUpdate();
				break;
			case EVENT_SDK_DMS_UPDATE:	
			case EVENT_SDK_DMR_UPDATE:
				// Any change in the DMS or DMR list triggers a fresh device scan. This case needs
				// no fragment.
				MediaDlnaSet.getInstance().scanDevice();
				break;
			case EVENT_DMR_STOP_SUCCESS:
				Utils.LOG(TAG,"event: EVENT_DMR_STOP_SUCCESS");
				// The stop has been confirmed. If next or previous was pressed, mPlayIdx moves by
				// one first, so the URI built below points at the neighbouring file. For example,
				// index 3 with next pressed becomes 4.
				if (theFragment.mIsNextAV) {
					theFragment.mAVPopup.popNextAV();
					theFragment.mIsNextAV = false;
				}
				if (theFragment.mIsPrevAV) {
					theFragment.mAVPopup.popPrevAV();
					theFragment.mIsPrevAV = false;
				}
				// A stop from the stop button only closes the controls. Any other stop (a new item
				// click, previous or next) continues by sending the URI for mPlayIdx, and the
				// chain carries on at EVENT_DMR_SET_ADDR_SUCCESS.
				if (theFragment.mIsStopPress) {
					if (theFragment.mAVPopupInited)
						theFragment.mAVPopup.dismiss();
					theFragment.mIsStopPress = false;
				}
				else {
					MediaDlnaSet.getInstance().setURI(Utils.makeUriFromPath(
							theFragment.mPlayIdx,
							theFragment.mMediaType,
							theFragment.mMediaHttpServ.getHttpServerIp(),
							theFragment.mMediaHttpServ.getHttpServerPort()), null, null, 0);
				}

				break;
			case EVENT_DMR_STOP_INNER_SUCCESS:
				Utils.LOG(TAG,"event: EVENT_DMR_STOP_INNER_SUCCESS");
				mPlayStatus = STATUS_STOP;
				theFragment.mStopCount ++;
				// Fires on the sixth report in a row. It hides the loading dialog, stops polling
				// and closes the controls.
				if (theFragment.mStopCount > 5) {
					theFragment.hideStaticDialog();
					theFragment.timerStop();
					if (theFragment.mAVPopupInited)
						theFragment.mAVPopup.dismiss();
				}
				break;
			case EVENT_DMR_SET_ADDR_SUCCESS:
				Utils.LOG(TAG,"event: EVENT_DMR_SET_ADDR_SUCCESS");
				// The URI was accepted. Playback starts, the clock is zeroed, the controls are
				// built or show their wait spinner, and position polling begins.
				MediaDlnaSet.getInstance().play();

				mTotalTime = 0;
				mPlayTime = 0;
				mPlayStatus = STATUS_PREPARE;
				if (!theFragment.mAVPopupInited)
					theFragment.showAVPopupCtrl(theFragment.mMediaType);
				else
					theFragment.mAVPopup.popShowAVWait();
				theFragment.timerStart();	// start polling DMR info.
				
				theFragment.mStopCount = 0;
				break;
			case EVENT_DMR_PAUSE_SUCCESS:
				mPlayStatus = STATUS_PAUSE;
				if (theFragment.mAVPopupInited) {
					Utils.LOG(TAG,"event: EVENT_DMR_PAUSE_SUCCESS");
					theFragment.mAVPopup.popHideAVWait();
					theFragment.mAVPopup.popUpdateAVPlayStatus();
				}
				break;
			case EVENT_DMR_PAUSE_ERROR:
				// do nothing
				break;
			case EVENT_DMR_PLAY_SUCCESS:
				// Play was acknowledged. The blocking loading dialog stays up until
				// EVENT_DMR_PLAY_INNER_SUCCESS or a time update hides it.
				theFragment.showStaticDialog("正在加载中...");
				break;
			case EVENT_DMR_PLAY_INNER_SUCCESS: 
				Utils.LOG(TAG,"event: EVENT_DMR_PLAY_INNER_SUCCESS");
				mPlayStatus = STATUS_PLAYING;
				theFragment.mStopCount = 0;
				theFragment.hideStaticDialog();
				if (theFragment.mAVPopupInited) {
					theFragment.mAVPopup.popHideAVWait();
					theFragment.mAVPopup.popUpdateAVPlayStatus();
				}
				break;
			case EVENT_DMR_PLAY_TIME_UPDATE:
				// Each polled time update hides the loading dialog and refreshes the seek bar
				// position, the time label and the bar's maximum from mPlayTime and mTotalTime.
				if (theFragment.mAVPopupInited) {
					theFragment.hideStaticDialog();
					theFragment.mAVPopup.popHideAVWait();
					theFragment.mAVPopup.popUpdateAVProgressBar();
					theFragment.mAVPopup.popUpdateAVPlayTime();
					theFragment.mAVPopup.popSetAVProgressBarMax();
				}
				break;
			case EVENT_DMR_IPP_ADDR_SUCCESS:
				/* display image */
				Utils.LOG(TAG, "image: set ipp address ok");
				// The image push finished. The viewer activity opens only on the local image tab;
				// on the DMS tab the status just becomes playing.
				theFragment.hideStaticDialog();
				mPlayStatus = STATUS_PLAYING;
				if (theFragment.mMediaType == MEDIA_TYPE_IMAGE) {
					theFragment.start_image_activity();
				}
				break;
			case EVENT_GRID_LOCAL_UPDATE:
				if (theFragment != null)
					theFragment.gridMediaLocalUpdate();
				break;
			case EVENT_SDK_IPP_DMR_ADD:
				// Devices arrive serialized under the Bundle key "IPP", and deletions carry an int
				// under "ID".
				Bundle bdl = msg.getData();
				IppDevice dev = (IppDevice) bdl.getSerializable("IPP");
				MediaDlnaSet.getInstance().addIppDmr(dev);
				break;
			case EVENT_SDK_IPP_DMR_DEL:
				int id = msg.getData().getInt("ID");
				MediaDlnaSet.getInstance().delIppDmr(id);
				break;
			case EVENT_DIALOG_DESTROY:
				// Dismisses the dialog and clears the flag but leaves mStaticDialog set. The next
				// showStaticDialog builds a new one anyway.
				if (theFragment.mStaticDialogInited) {
					theFragment.mStaticDialog.dismiss();
					theFragment.mStaticDialogInited = false;
				}
				break;
			case EVENT_IMG_DISPLAY_DESTROY:
				// The image viewer closed, so the DMR is stopped, but only if it is currently
				// playing.
				if (mPlayStatus == STATUS_PLAYING)
					MediaDlnaSet.getInstance().stop();
				break;
			case EVENT_WIFI_DISCONNECT:
				// Wi-Fi was lost. Polling stops and the controls close before a playing DMR is
				// told to stop.
				theFragment.timerStop();
				if (theFragment.mAVPopupInited)
					theFragment.mAVPopup.dismiss();
				
				if (mPlayStatus == STATUS_PLAYING)
					MediaDlnaSet.getInstance().stop();
 				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.LOG(TAG, "onCreate()");

		// The handler is created first so mHandler is already set before the DLNA and local media
		// singletons are started.
		mHandler = new MediaHandler(this);
		mMediaHttpServ = MediaHttpServer.getInstance();

		/* dlna init */
		MediaDlnaSet.getInstance().init();
		MediaDlnaSet.getInstance().reloadProtocal();

		// Each media type gets its own cache directory, so image, music and video thumbnails are
		// stored apart. Images get the larger share of memory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.04f); // Set memory cache to 4% of
													// app memory
		mImageLoader = new ImageLoader(getActivity(),
				MEDIA_TYPE_IMAGE);
		mImageLoader.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);

		ImageCache.ImageCacheParams musicCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), MUSIC_CACHE_DIR);
		musicCacheParams.setMemCacheSizePercent(0.01f); // Set memory cache to
														// 1% of app memory
		mMusicLoader = new MusicLoader(getActivity(),
				MEDIA_TYPE_MUSIC);
		mMusicLoader.addImageCache(getActivity().getSupportFragmentManager(),
				musicCacheParams);
		
		ImageCache.ImageCacheParams videoCacheParams = new ImageCache.ImageCacheParams(
				getActivity(), VIDEO_CACHE_DIR);
		videoCacheParams.setMemCacheSizePercent(0.01f); // Set memory cache to
														// 1% of app memory
		mVideoLoader = new VideoLoader(getActivity(),
		MEDIA_TYPE_VIDEO);
		mVideoLoader.addImageCache(getActivity().getSupportFragmentManager(),
		videoCacheParams);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.LOG(TAG, "onCreateView()");
		// The view is inflated with no parent, so the root layout's params are not taken from the
		// container.
		mRootView = inflater.inflate(R.layout.media_layout, null);
		
		/* 获取设备分辨率 */
        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
        mScrnW = dm.widthPixels;  
        mScrnH = dm.heightPixels;
        Utils.LOG(TAG, "w*h=" + mScrnW + "x" + mScrnH);

		/* Media视图初始化 */
		mediaNavInit(); // 顶部Info
		// mediaGridInit sets mMediaType to the image tab, so the grid always opens on local
		// images.
		mediaGridInit();

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.LOG(TAG, "onResume()");

		// Local media is rescanned on every resume, and the adapter is then told to re-read counts
		// for the current tab.
		MediaLocalSet.getInstance().scanLocalMedia(getActivity());

		mImageLoader.setExitTasksEarly(false);
		mMusicLoader.setExitTasksEarly(false);
		mVideoLoader.setExitTasksEarly(false);
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors onResume. While the fragment is not in front, the loaders are told to exit early
		// and their caches are flushed.
		mImageLoader.setExitTasksEarly(true);
		mImageLoader.flushCache();
		mMusicLoader.setExitTasksEarly(true);
		mMusicLoader.flushCache();
		mVideoLoader.setExitTasksEarly(true);
		mVideoLoader.flushCache();
	}
	
	@Override
	public void onDestroy() {
		// Polling and the popup are stopped first, because the timer task calls into MediaDlnaSet,
		// which is cleared and closed below.
		timerStop();
		if (mAVPopupInited)
			mAVPopup.dismiss();
		
		/* 停止HTTP服务器 */
		MediaHttpServer.getInstance().stop();
		mMediaHttpServ.stop();
		
		mImageLoader.clearCache();
		mImageLoader.closeCache();

		mMusicLoader.clearCache();
		mMusicLoader.closeCache();
		
		mVideoLoader.clearCache();
		mVideoLoader.closeCache();

		/* release ressource */
		MediaDlnaSet.getInstance().clear();
		MediaLocalSet.getInstance().clear();
		MediaLocalSet.closeInstance();
		MediaDlnaSet.closeInstance();
		// Once mHandler is null, no static field refers to this fragment's handler any more.
		mHandler = null;
		mGridView = null;
		mGridAdapter = null;
		mRootView = null;
		Utils.LOG("MediaFragment", "onDestory()");
		super.onDestroy();
	}

	public MediaDlnaSet getMediaDlna() {
		return MediaDlnaSet.getInstance();
	}
	
	/**
	 * Puts one tab back to its unselected look, with the small icon and black text. An unknown
	 * type does nothing.
	 */
	private void mediaNavResetView(int type) {
		switch (type) {
		case MEDIA_TYPE_IMAGE:
			((ImageView) mRootView.findViewById(R.id.media_nav_icon_image))
					.setImageResource(R.drawable.media_nav_icon_small);
			((TextView) mRootView.findViewById(R.id.media_nav_text_image))
					.setTextColor(Color.BLACK);
			break;
		case MEDIA_TYPE_MUSIC:
			((ImageView) mRootView.findViewById(R.id.media_nav_icon_music))
					.setImageResource(R.drawable.media_nav_icon_small);
			((TextView) mRootView.findViewById(R.id.media_nav_text_music))
					.setTextColor(Color.BLACK);
			break;
		case MEDIA_TYPE_VIDEO:
			((ImageView) mRootView.findViewById(R.id.media_nav_icon_video))
					.setImageResource(R.drawable.media_nav_icon_small);
			((TextView) mRootView.findViewById(R.id.media_nav_text_video))
					.setTextColor(Color.BLACK);
			break;
		case MEDIA_TYPE_DMS:
			((ImageView) mRootView.findViewById(R.id.media_nav_icon_dms))
					.setImageResource(R.drawable.media_nav_icon_small);
			((TextView) mRootView.findViewById(R.id.media_nav_text_dms))
					.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}

	private void mediaNavInit() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Marks a tab change, so the -1 check in onItemClick no longer applies.
				mPlayIdx = -2;
				switch (v.getId()) {
				case R.id.media_nav_view_image:
					mMediaType = MEDIA_TYPE_IMAGE;
					((ImageView) mRootView.findViewById(R.id.media_nav_icon_image)).setImageResource(R.drawable.media_nav_icon_big);
					((TextView) mRootView.findViewById(R.id.media_nav_text_image)).setTextColor(Color.parseColor("#f65959"));
					mediaNavResetView(MEDIA_TYPE_MUSIC);
					mediaNavResetView(MEDIA_TYPE_VIDEO);
					break;
				case R.id.media_nav_view_music:
					mMediaType = MEDIA_TYPE_MUSIC;
					((ImageView) mRootView.findViewById(R.id.media_nav_icon_music)).setImageResource(R.drawable.media_nav_icon_big);
					((TextView) mRootView.findViewById(R.id.media_nav_text_music)).setTextColor(Color.parseColor("#f65959"));
					mediaNavResetView(MEDIA_TYPE_IMAGE);
					mediaNavResetView(MEDIA_TYPE_VIDEO);
					break;
				case R.id.media_nav_view_video:
					mMediaType = MEDIA_TYPE_VIDEO;
					((ImageView) mRootView.findViewById(R.id.media_nav_icon_video)).setImageResource(R.drawable.media_nav_icon_big);
					((TextView) mRootView.findViewById(R.id.media_nav_text_video))
							.setTextColor(Color.parseColor("#f65959"));
					mediaNavResetView(MEDIA_TYPE_IMAGE);
					mediaNavResetView(MEDIA_TYPE_MUSIC);
					break;
				case R.id.media_nav_view_dms:
					mMediaType = MEDIA_TYPE_DMS;
					break;
				default:
					break;
				}

				// Switching to the image or DMS tab closes any open AV controls.
				if ((mMediaType == MEDIA_TYPE_IMAGE || mMediaType == MEDIA_TYPE_DMS)
						&& mAVPopupInited)
					mAVPopup.dismiss();

				mGridAdapter.notifyDataSetChanged();

				// n is the item count for the new tab. A count of zero shows the empty view in
				// place of the grid. The web type leaves n at 0.
				int n = 0;
				switch (mMediaType) {
				case MEDIA_TYPE_IMAGE:
				case MEDIA_TYPE_MUSIC:
				case MEDIA_TYPE_VIDEO:
					n = MediaLocalSet.getInstance().getMediaLocalNumber(
							mMediaType);
					break;
				case MEDIA_TYPE_DMS:
					n = MediaDlnaSet.getInstance().getDmsNumber();
					break;
				case MEDIA_TYPE_WEB:
					Utils.LOG(TAG, "onCheckedChanged(): unsupported yet");
					break;
				default:
					break;
				}
				showView(R.id.media_empty_view, (n == 0) ? true : false);
				showView(R.id.media_content_view, (n != 0) ? true : false);
			}

		};

		mRootView.findViewById(R.id.media_nav_view_image).setOnClickListener(l);
		mRootView.findViewById(R.id.media_nav_view_music).setOnClickListener(l);
		mRootView.findViewById(R.id.media_nav_view_video).setOnClickListener(l);
		mRootView.findViewById(R.id.media_nav_view_dms).setOnClickListener(l);
	}

	/**
	 * Builds the controls only when none exist. The type is fixed when the window is built, so it
	 * sets which buttons show and how next behaves until the window is dismissed.
	 */
	private void showAVPopupCtrl(int type) {
		if (!mAVPopupInited) {
			LayoutInflater l = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View v = l.inflate(R.layout.media_popup_av_layout, null);
			mAVPopup = new AVPopupWindow(v, type);
			mAVPopupInited = true;
		}
	}
	/**
	 * Bottom bar with playback controls for a DMR. MediaHandler drives it through the pop*
	 * methods, which read the fragment's static time and status fields.
	 */
	public class AVPopupWindow extends PopupWindow {

		private Context mContext = null;
		private View mView = null;
		private int mType = -1;

		public AVPopupWindow(View v, int type) {
			super(v, 0, 0);

			mType = type;
			mView = v;
			// A layout is inflated only to get a view to pass as the anchor of showAtLocation. Its
			// bottom value is used as the y offset.
			LinearLayout modelLayout = (LinearLayout) ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.epg_my_order, null)
					.findViewById(R.id.bottom_button_layout);

			popAVProcess();

			setContentView(mView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// One eighth of the screen height. For example, 1920 pixels gives 240.
			setHeight(mScrnH / 8);
			setTouchable(true);
			setOutsideTouchable(true);
			update();

			showAtLocation(modelLayout, Gravity.BOTTOM, 0,
					modelLayout.getBottom());

			// Clears the fragment's reference and flag on every dismiss, whatever caused it, so
			// showAVPopupCtrl builds a new window next time.
			this.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Utils.LOG(TAG, "onDismiss()");
					mAVPopup = null;
					mAVPopupInited = false;
				}
			});

			mView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Utils.LOG(TAG, "onKey()");
					// Returns false so key events still go through normal handling.
					return false;
				}
			});
		}
		
		/**
		 * mPlayTime is in seconds and is cast to int, so one step of the bar is one second.
		 */
		public void popUpdateAVProgressBar() {
			((SeekBar) mView.findViewById(R.id.av_progress)).setProgress((int)mPlayTime);
		}
		
		/**
		 * Sets the bar's maximum to the total seconds and installs a new listener on every call.
		 * The listener remembers the last dragged position and seeks there only when the finger
		 * lifts, not on every step.
		 */
		public void popSetAVProgressBarMax() {
			((SeekBar) mView.findViewById(R.id.av_progress)).setMax((int)mTotalTime);

			((SeekBar) mView.findViewById(R.id.av_progress)).setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener() {

						private int seekTime = 0;

						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
							Utils.LOG(TAG, "onStopTrackingTouch()");
							MediaDlnaSet.getInstance().seek(seekTime);
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean arg2) {
							seekTime = progress;
						}
					});
		}
		
		/**
		 * Shows the spinner while a pause, play or stop request is pending. MediaHandler hides it
		 * again on success events.
		 */
		public void popShowAVWait() {
			((ProgressBar) mView.findViewById(R.id.av_wait_tip)).setVisibility(View.VISIBLE);
		}
		
		public void popHideAVWait() {
			((ProgressBar) mView.findViewById(R.id.av_wait_tip)).setVisibility(View.INVISIBLE);	
		}
		
		/**
		 * STATUS_PREPARE matches neither test, so the icon keeps its current state until play or
		 * pause is confirmed.
		 */
		public void popUpdateAVPlayStatus() {
			if (mPlayStatus == STATUS_PLAYING)
				((ImageButton) mView.findViewById(R.id.av_play)).setImageResource(R.drawable.media_av_ctrl_pause);
			if (mPlayStatus == STATUS_PAUSE || mPlayStatus == STATUS_STOP)
				((ImageButton) mView.findViewById(R.id.av_play)).setImageResource(R.drawable.media_av_ctrl_play);
		}
		
		/**
		 * Minutes and seconds are not zero-padded. For example, 125 seconds becomes "2:5" and 3605
		 * becomes "60:5", and the two parts are joined with a backslash.
		 */
		public void popUpdateAVPlayTime() {
			String t = String.valueOf(mPlayTime / 60) + ":" + String.valueOf(mPlayTime % 60);
			String v = String.valueOf(mTotalTime / 60) + ":" + String.valueOf(mTotalTime % 60);
			((TextView) mView.findViewById(R.id.av_info)).setText(t + "\\" + v);
		}
		
		/**
		 * Only moves the index. The previous and next buttons check the bounds before setting the
		 * flag that leads here.
		 */
		public void popPrevAV() {
			Utils.LOG("MediaFragment", "popPrevAV(),mPlayIdx=" + mPlayIdx);
			mPlayIdx--;
		}
		
		public void popNextAV() {
			Utils.LOG("MediaFragment", "popNextAV(),mPlayIdx=" + mPlayIdx);
			mPlayIdx++;
		}

		/**
		 * Sets the initial play or pause icon and time label, hides previous and next for DMS
		 * content, then wires the four buttons.
		 */
		private void popAVProcess() {
			ImageButton b1 = (ImageButton) mView.findViewById(R.id.av_play);
			ImageButton b2 = (ImageButton) mView.findViewById(R.id.av_prev);
			ImageButton b3 = (ImageButton) mView.findViewById(R.id.av_next);
			ImageButton b4 = (ImageButton) mView.findViewById(R.id.av_stop);

			if (mPlayStatus == STATUS_PLAYING)
				b1.setImageResource(R.drawable.media_av_ctrl_pause);
			else
				b1.setImageResource(R.drawable.media_av_ctrl_play);

			String t = String.valueOf(mPlayTime / 60) + ":" + String.valueOf(mPlayTime % 60);
			String v = String.valueOf(mTotalTime / 60) + ":" + String.valueOf(mTotalTime % 60);
			((TextView) mView.findViewById(R.id.av_info)).setText(t + "/" + v);
			
			if (mType == MEDIA_TYPE_DMS) {
				b2.setVisibility(View.GONE);
				b3.setVisibility(View.GONE);
			}

			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.LOG(TAG, "avPlay...");
					// Pauses when playing and plays when paused or stopped. In STATUS_PREPARE a
					// tap does nothing.
					if (mPlayStatus == STATUS_PLAYING) {
						MediaDlnaSet.getInstance().pause();
						popShowAVWait();
					}
					if (mPlayStatus == STATUS_PAUSE || mPlayStatus == STATUS_STOP) {
						MediaDlnaSet.getInstance().play();
						popShowAVWait();
					}
				}
			});
			b2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.LOG(TAG, "avPrev...");
					// Index 0 has no predecessor, so a notice is shown and no stop is sent.
					if (mPlayIdx > 0) {
						mIsPrevAV = true;
						MediaDlnaSet.getInstance().stop();
						popShowAVWait();
					} else {
						showDialog("已经到第一个了哦");
					}
				}
			});
			b3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.LOG(TAG, "avNext...");
					
					switch (mType) {
					case MEDIA_TYPE_MUSIC:
						// The last index is count minus one. For example, with 10 music files,
						// index 9 shows the "last one" notice and never stops the DMR.
						if (mPlayIdx != MediaLocalSet.getInstance().getMediaLocalNumber(MEDIA_TYPE_MUSIC) - 1) {
							mIsNextAV = true;
							MediaDlnaSet.getInstance().stop();
							popShowAVWait();
						} else {
							showDialog("已经到最后一个了哦");
						}
						break;
					case MEDIA_TYPE_VIDEO:
						if (mPlayIdx != MediaLocalSet.getInstance().getMediaLocalNumber(MEDIA_TYPE_VIDEO) - 1) {
							mIsNextAV = true;
							MediaDlnaSet.getInstance().stop();
							// Video also puts up the blocking loading dialog while the next file
							// is prepared.
							showStaticDialog("为您加载下一个...");
							popShowAVWait();
						} else {
							showDialog("已经到最后一个了哦");
						}
						break;	
						default:
						break;
					}
				}
			});
			b4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.LOG(TAG, "avStop...");
					// Next and previous are cleared so the coming stop success neither shifts
					// mPlayIdx nor sends a URI. The window closes right away without waiting for
					// the DMR.
					mIsPrevAV = false;
					mIsNextAV = false;
					mIsStopPress = true;
					MediaDlnaSet.getInstance().stop();
					AVPopupWindow.this.dismiss();
				}
			});
		}
	}
		
	/*
	 * 创建Dialog信息
	 */
	private void showDialog(String info) {
		// Plain notice with a title and a confirm button that only closes it.
		new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(info).setPositiveButton("确定", null).show();
	}

	private final static String DIALOG_TIP_TV = "请选择要播放的电视";
	private final static String DIALOG_TIP_LAST_ONE = "已经到最后一个了哦";
	private final static String DIALOG_TIP_DLNA_DMR = "请开启电视端的多屏分享服务";
	private final static String DIALOG_TIP_IPP_DMR = "所选电视没有发现DMR";

	/**
	 * Calls made while a dialog is already showing are ignored, so the first title stays. For
	 * example, "loading next" requested during "loading" is not shown.
	 */
	private void showStaticDialog(String info) {
		if(!mStaticDialogInited) {
			mStaticDialog = new Dialog(getActivity());
			mStaticDialog.setCancelable(false);
			mStaticDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			        // Back cannot cancel the dialog. It hides the dialog and stops polling, then
			        // returns false so the key is still passed on.
			        if (keyCode == KeyEvent.KEYCODE_BACK) {
			        	hideStaticDialog();
			        	timerStop();
			        }
			        return false;
			    }  
			});
			mStaticDialog.setTitle(info);
			mStaticDialog.show();
			mStaticDialogInited = true;
		}
	}

	/**
	 * Can be called at any time. It does nothing when no dialog is showing.
	 */
	public void hideStaticDialog() {
		Utils.LOG(TAG, "hideStaticDialog()");
		if (mStaticDialogInited) {
			mStaticDialog.dismiss();
			mStaticDialog = null;
			mStaticDialogInited = false;
		}	
	}

	/**
	 * Keeps no copy of the data. Every call reads the singletons for the current mMediaType, so
	 * notifyDataSetChanged is enough after a tab or folder change.
	 */
	public class GridAdapter extends BaseAdapter {

		public GridAdapter(Context context) {
		}

		@Override
		public int getCount() {
			int n = 0;
			Utils.LOG("MediaFragment", "getCount(),mMediaType=" + mMediaType);

			// Web and unknown types report zero items.
			switch (mMediaType) {
			case MEDIA_TYPE_IMAGE:
			case MEDIA_TYPE_MUSIC:
			case MEDIA_TYPE_VIDEO:
				n = MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType);
				break;
			case MEDIA_TYPE_DMS:
				n = MediaDlnaSet.getInstance().getDmsNumber();
				break;
			default:
				break;
			}
			Utils.LOG("MediaFragment", "getCount()=" + n);
			return n;
		}

		@Override
		public Object getItem(int pos) {
			Object obj = null;
			Utils.LOG("MediaFragment", "getItem()");

			switch (mMediaType) {
			case MEDIA_TYPE_IMAGE:
			case MEDIA_TYPE_MUSIC:
			case MEDIA_TYPE_VIDEO:
				obj = MediaLocalSet.getInstance().getMediaLocalSet(mMediaType)
						.get(pos);
				break;
			case MEDIA_TYPE_DMS:
				obj = MediaDlnaSet.getInstance().getDmsListItem(pos);
				break;
			case MEDIA_TYPE_WEB:
				Utils.LOG("MediaFragment", "getItem(): unsupported yet");
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		public long getItemId(int pos) {
			Utils.LOG("MediaFragment", "getItemId()");
			// The row id is simply the position. onItemClick logs it but only uses pos.
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Utils.LOG("MediaFragment", "getView(),pos=" + pos);
			GridViewHolder holder = null;
			String tmp = null;

			// New cells store their icon and text views in a holder tag, so recycled cells skip
			// findViewById.
			if (convertView == null) {
				holder = new GridViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.media_grid_item, null);
				holder.ivCatalogIcon = (ImageView) convertView
						.findViewById(R.id.grid_icon);
				holder.tvCatalogInfo = (TextView) convertView
						.findViewById(R.id.grid_info);
				convertView.setTag(holder);

			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			// Image thumbnails are loaded by file path, and music and video thumbnails by media
			// id, each through its own loader.
			switch (mMediaType) {
			case MEDIA_TYPE_IMAGE:
				holder.tvCatalogInfo.setVisibility(View.GONE);
				mImageLoader
						.loadImage(MediaLocalSet.getInstance()
								.getMediaLocalSet(MEDIA_TYPE_IMAGE).get(pos)
								.getMediaPath(), holder.ivCatalogIcon);
				break;
			case MEDIA_TYPE_MUSIC:
				holder.tvCatalogInfo.setVisibility(View.VISIBLE);
				mMusicLoader
						.loadImage(MediaLocalSet.getInstance()
								.getMediaLocalSet(MEDIA_TYPE_MUSIC).get(pos)
								.getMediaId(), holder.ivCatalogIcon);
				tmp = MediaLocalSet.getInstance()
						.getMediaLocalSet(MEDIA_TYPE_MUSIC).get(pos)
						.getMediaName();
				// Only the text after the last dot is removed. For example, "a.b.mp4" becomes
				// "a.b", and a name with no dot is shown whole.
				if (tmp != null) {
					int i = tmp.lastIndexOf(".");
					if (i >= 0)
						tmp = tmp.substring(0, i);
				}
				holder.tvCatalogInfo.setText(tmp);
				break;
			case MEDIA_TYPE_VIDEO:
				holder.tvCatalogInfo.setVisibility(View.VISIBLE);
				mVideoLoader
						.loadImage(MediaLocalSet.getInstance()
								.getMediaLocalSet(MEDIA_TYPE_VIDEO).get(pos)
								.getMediaId(), holder.ivCatalogIcon);
				tmp = MediaLocalSet.getInstance()
						.getMediaLocalSet(MEDIA_TYPE_VIDEO).get(pos)
						.getMediaName();
				if (tmp != null) {
					int i = tmp.lastIndexOf(".");
					if (i >= 0)
						tmp = tmp.substring(0, i);
				}
				holder.tvCatalogInfo.setText(tmp);
				break;
			case MEDIA_TYPE_DMS:
				// 显示文件夹和文件信息
				if (MediaDlnaSet.getInstance().getDmsLayer() == 0) {
					holder.ivCatalogIcon
							.setImageResource(R.drawable.media_def_cover_dms);
					holder.tvCatalogInfo.setVisibility(View.VISIBLE);
					holder.tvCatalogInfo.setText(MediaDlnaSet.getInstance()
							.getDmsDevList().get(pos).devicename
							+ "@"
							+ MediaDlnaSet.getInstance().getDmsDevList()
									.get(pos).localip);
				} else {
					// The order of checks matters: containers and the up entry are tested before
					// media classes. Anything unmatched gets the unknown icon.
					if (MediaDlnaSet.getInstance().getDmsFileList().get(pos).container
							.contains(FILE_TYPE_CONTAINER)) {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_def_cover_folder);
					} else if (MediaDlnaSet.getInstance().getDmsFileList().get(pos).container
							.contains(FILE_TYPE_UPPER)) {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_path_up_level_pressed);
					} else if (MediaDlnaSet.getInstance().getDmsFileList().get(pos).container
							.contains(FILE_TYPE_IMAGE)) {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_def_cover_image);
					} else if (MediaDlnaSet.getInstance().getDmsFileList().get(pos).container
							.contains(FILE_TYPE_AUDIO)) {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_def_cover_music);
					} else if (MediaDlnaSet.getInstance().getDmsFileList().get(pos).container
							.contains(FILE_TYPE_VIDEO)) {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_def_cover_video);
					} else {
						holder.ivCatalogIcon
								.setImageResource(R.drawable.media_def_cover_unknown);
					}
					holder.tvCatalogInfo.setVisibility(View.VISIBLE);
					holder.tvCatalogInfo.setText(MediaDlnaSet.getInstance()
							.getDmsFileList().get(pos).name);
				}
				break;
			default:
				break;
			}

			return convertView;
		}

		/**
		 * Holds the cell's views so getView can reuse them.
		 */
		final class GridViewHolder {
			private ImageView ivCatalogIcon;
			private TextView tvCatalogInfo;
		}
	}

	/**
	 * Does nothing when the root view is gone or the id is not in it.
	 */
	private void showView(int id, boolean show) {
		if (mRootView != null) {
			View view = mRootView.findViewById(id);
			if (view != null)
				view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the image tab as the start state and attaches the adapter, then the scroll and click
	 * listeners.
	 */
	private void mediaGridInit() {
		mMediaType = MEDIA_TYPE_IMAGE;
		mGridView = (GridView) mRootView.findViewById(R.id.media_content);
		mGridAdapter = new GridAdapter(getActivity());
		mGridView.setAdapter(mGridAdapter);

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A fling pauses thumbnail work in all three loaders. Idle or touch scrolling
				// resumes it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageLoader.setPauseWork(true);
					mMusicLoader.setPauseWork(true);
					mVideoLoader.setPauseWork(true);
				} else {
					mImageLoader.setPauseWork(false);
					mMusicLoader.setPauseWork(false);
					mVideoLoader.setPauseWork(false);
				}

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Utils.LOG(TAG, "grid: onScrollStateChanged(),start");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Utils.LOG(TAG, "grid: onScrollStateChanged(),stop");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Utils.LOG(TAG, "grid: onScrollStateChanged(),scroll");
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long rowId) {

				Utils.LOG(TAG, "onItemClick(),pos=" + pos);
				Utils.LOG(TAG, "onItemClick(),rowId=" + rowId);
				// Lets the next EVENT_DMR_IPP_ADDR_SUCCESS open the image viewer for this click.
				mIsImageActivityStarted = false;
				if (mPlayIdx == -1)
					mPlayIdx = pos;

				// When LANTvControl reports power mode 0, the TV is asked to turn on before
				// anything is pushed.
				if (LANTvControl.getTvPowerMode() == 0)
					LANTvControl.openTv();
				
				switch (mMediaType) {
				// 处理图片
				case MEDIA_TYPE_IMAGE:

					mPlayIdx = pos;
					// A null targetTelIp means no TV is chosen, so only a notice is shown.
					if (ViewPageFragment.targetTelIp != null) {

						// Polling stops during an image push. Only the audio and video flow
						// restarts it.
						timerStop();

						// The chosen image is sent with its bytes and its orientation value
						// divided by 10 using integer division, so 270 becomes 27.
						MediaDlnaSet
								.getInstance()
								.setURI(Utils.makeUriFromPath(mPlayIdx, MEDIA_TYPE_IMAGE,
										mMediaHttpServ.getHttpServerIp(),
										mMediaHttpServ.getHttpServerPort()),
										"",
										Utils.getImageByte(getActivity(),
												mPlayIdx),
										Utils.getImageOrientation(
												MediaLocalSet.getInstance()
														.getMediaLocalSet(MEDIA_TYPE_IMAGE)
														.get(mPlayIdx)
														.getMediaPath()) / 10);

						// Neighbours are pushed only when they exist. With 5 images, position 0
						// also sends position 1, and position 4 also sends position 3. Each
						// neighbour carries its own fixed final argument.
						if (mPlayIdx - 1 >= 0)
							MediaDlnaSet
									.getInstance()
									.setURI(Utils.makeUriFromPath(mPlayIdx - 1,
											MediaFragment.MEDIA_TYPE_IMAGE,
											mMediaHttpServ.getHttpServerIp(),
											mMediaHttpServ.getHttpServerPort()),
											"", Utils.getImageByte(
													getActivity(),
													mPlayIdx - 1), 100);
						if (mPlayIdx + 1 < MediaLocalSet.getInstance()
								.getMediaLocalNumber(MEDIA_TYPE_IMAGE))
							MediaDlnaSet
									.getInstance()
									.setURI(Utils.makeUriFromPath(mPlayIdx + 1,
											MediaFragment.MEDIA_TYPE_IMAGE,
											mMediaHttpServ.getHttpServerIp(),
											mMediaHttpServ.getHttpServerPort()),
											"", Utils.getImageByte(
													getActivity(),
													mPlayIdx + 1), 200); 
						
						ReportInfo.reportPushPic();
						// The dialog stays until EVENT_DMR_IPP_ADDR_SUCCESS hides it and opens the
						// viewer.
						showStaticDialog("正在加载中...");
						Utils.LOG(TAG, "image: push ok first time");

					} else {
						showDialog(DIALOG_TIP_TV);
					}
					break;
					// 处理音乐/视频
				case MEDIA_TYPE_MUSIC:
				case MEDIA_TYPE_VIDEO:
					Utils.LOG("MediaFragment", "tv: ip=" + ViewPageFragment.targetTelIp);

					mPlayIdx = pos;
					if (ViewPageFragment.targetTelIp != null) {
						
						if (mMediaType == MEDIA_TYPE_MUSIC)
							ReportInfo.reportPushMusic();
						else
				 			ReportInfo.reportPushVideo();

						// 根据所选电视IP获取DMR数量
						int num = MediaDlnaSet.getInstance().getContainDMRNum(ViewPageFragment.targetTelIp);
						// num counts DMRs at the chosen TV's IP. When there is at least one, it is
						// selected by IP, its UUID is kept, and stop() is sent; the URI follows in
						// EVENT_DMR_STOP_SUCCESS.
						if (num > 0) {
							MediaDlnaSet.getInstance().setDMRbyIP(ViewPageFragment.targetTelIp);
							mDmrUUID = MediaDlnaSet.getInstance().getCurDMRUUID();
							MediaDlnaSet.getInstance().stop();
							
							if (num > 1)
								Toast.makeText(getActivity(),"有2个相同IP的DMR", Toast.LENGTH_SHORT).show();

							// Controls appear here only when something is playing or paused.
							// Otherwise EVENT_DMR_SET_ADDR_SUCCESS builds them.
							if (mPlayStatus != STATUS_STOP)
								showAVPopupCtrl(mMediaType);

						} else {
							// No DMR was found at that IP. The user is told to start the TV
							// service, and a new scan is started.
							showDialog(DIALOG_TIP_DLNA_DMR);
							MediaDlnaSet.getInstance().scanDevice();
						}
					} else {

						showDialog(DIALOG_TIP_TV);
					}

					break;
					// 处理网络服务
				case MEDIA_TYPE_DMS:
					// At layer 0 a tap picks a server and moves one level in, and the grid then
					// shows its file list.
					if (MediaDlnaSet.getInstance().getDmsLayer() == 0) {

						MediaDlnaSet.getInstance().incDmsLayer();
						MediaDlnaSet.getInstance().setDMS(pos);
						mGridAdapter.notifyDataSetChanged();

					} else {
						if (MediaDlnaSet.getInstance().getDmsFileList() != null) {
							// The level counter rises only when cd succeeds. A failed cd leaves
							// the listing and the counter unchanged.
							if (MediaDlnaSet.getInstance().getDmsFileList()
									.get(pos).container
									.contains(FILE_TYPE_CONTAINER)) {
								if (MediaDlnaSet.getInstance().cd(
										MediaDlnaSet.getInstance()
												.getDmsFileList().get(pos).objid)) {

									mPlayIdx = -1;
									MediaDlnaSet.getInstance().incDmsLayer();
									MediaDlnaSet.getInstance()
											.updateDmsFileList();
									mGridAdapter.notifyDataSetChanged();
								}

							} else if (MediaDlnaSet.getInstance()
									.getDmsFileList().get(pos).container
									.contains(FILE_TYPE_UPPER)) {
								// 返回上一级目录
								if (MediaDlnaSet.getInstance().getDmsLayer() > 1) {
									// Deeper than one level, the up entry goes to the parent
									// folder. At level 1 it returns to the server list and clears
									// the file list.
									if (MediaDlnaSet.getInstance()
											.cdParent()) {
										mPlayIdx = -1;
										MediaDlnaSet.getInstance().decDmsLayer();
										MediaDlnaSet.getInstance()
												.updateDmsFileList();
										mGridAdapter.notifyDataSetChanged();
									}
								} else if (MediaDlnaSet.getInstance()
										.getDmsLayer() == 1) {
									// 返回到初始的设备列表
									mPlayIdx = -1;
									MediaDlnaSet.getInstance().decDmsLayer();
									MediaDlnaSet.getInstance()
											.clearDmsFileList();
									mGridAdapter.notifyDataSetChanged();
								}

							}
							// 执行item播放逻辑,图片/音乐/视频
							else if (MediaDlnaSet.getInstance()
									.getDmsFileList().get(pos).container
									.contains(FILE_TYPE_ITEM))
								handleDmsSelectedFile(pos);
						}
					}
					break;
				case MEDIA_TYPE_WEB:
					Utils.LOG("MediaFragment",
							"onCheckedChanged(): unsupported yet");
					break;
				default:
					break;
				}
			}

			});
	}

	/**
	 * Looks up the tapped object and chooses the action from the suffix of its first resource URI.
	 * Images are pushed by that URI directly. Music and video choose and stop a DMR by IP the same
	 * way local files do.
	 */
	private void handleDmsSelectedFile(int pos) {
		String objid = MediaDlnaSet.getInstance().getDmsFileList().get(pos).objid;
		DLNA_MediaObject obj = MediaDlnaSet.getInstance()
				.getMediaObjectInfo(objid);
		// Objects with no resources are ignored, as are URIs whose suffix getMediaType does not
		// list.
		if (obj != null && obj.itemresource.size() > 0) {

			Utils.LOG(TAG, "dms: " + obj.itemresource.get(0).m_Uri);

			int type = getMediaType(obj.itemresource.get(0).m_Uri);
			switch (type) {
			case MEDIA_TYPE_IMAGE:
				if (ViewPageFragment.targetTelIp != null) {
					MediaDlnaSet.getInstance().setURI(obj.itemresource.get(0).m_Uri, "",new String("abc").getBytes(), 0);
				} else {
					showDialog("请选择要播放的电视");
				}
				break;
			case MEDIA_TYPE_MUSIC:
			case MEDIA_TYPE_VIDEO:
				if (ViewPageFragment.targetTelIp != null) {
					int num = MediaDlnaSet.getInstance().getContainDMRNum(
							ViewPageFragment.targetTelIp);
					if (num > 0) {
						mPlayIdx = pos;

						MediaDlnaSet.getInstance().setDMRbyIP(
								ViewPageFragment.targetTelIp);
						mDmrUUID = MediaDlnaSet.getInstance()
								.getCurDMRUUID();

						MediaDlnaSet.getInstance().stop();

						if (num > 1)
							Toast.makeText(getActivity(), "有2个相同IP的DMR",
									Toast.LENGTH_SHORT).show();

						// The empty branch means the controls open here only when playback is not
						// stopped.
						if (mPlayStatus == STATUS_STOP)
							;
						else
							showAVPopupCtrl(mMediaType);
					} else {
						showDialog(DIALOG_TIP_DLNA_DMR);
					}
				} else {
					showDialog(DIALOG_TIP_TV);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts only while the image tab is showing. It switches between grid and empty view by the
	 * local image count.
	 */
	private void gridMediaLocalUpdate() {

		if (mMediaType == MEDIA_TYPE_IMAGE) {
			if (MediaLocalSet.getInstance().getMediaLocalNumber(MEDIA_TYPE_IMAGE) != 0) {
				showView(R.id.media_content_view, true);
				showView(R.id.media_empty_view, false);

				// The adapter may not exist yet if this runs before onCreateView.
				if (mGridAdapter != null)
					mGridAdapter.notifyDataSetChanged();
			} else {
				showView(R.id.media_content_view, false);
				showView(R.id.media_empty_view, true);
			}
		}
	}
	
	/**
	 * The DMS counterpart: acts only on the DMS tab and uses the DMS item count.
	 */
	private void gridMediaDlnaUpdate() {

		if (mMediaType == MEDIA_TYPE_DMS) {
			if (MediaDlnaSet.getInstance().getDmsNumber() != 0) {
				showView(R.id.media_content_view, true);
				showView(R.id.media_empty_view, false);

				mGridAdapter.notifyDataSetChanged();
			} else {
				showView(R.id.media_content_view, false);
				showView(R.id.media_empty_view, true);
			}
		}
	}

	/**
	 * Creates the timer and task only if needed, then schedules the task once, to run at once and
	 * then every 1000 ms, querying transport and position info.
	 */
	private void timerStart() {
		if (mTimer == null)
			mTimer = new Timer();

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				public void run() {
					MediaDlnaSet.getInstance().getTransportInfo();
					MediaDlnaSet.getInstance().getPositionInfo();
				}
			};
		}

		if (!mIsTimerRun) {
			mTimer.schedule(mTimerTask, 0, 1000);
			mIsTimerRun = true;
		}
	}

	/**
	 * A cancelled java.util Timer or TimerTask cannot be scheduled again, so both are dropped here
	 * and timerStart builds new ones.
	 */
	public void timerStop() {
		if (mIsTimerRun)
			mIsTimerRun = false;

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Opens MediaImageActivity with the image index and the HTTP server's IP and port as extras.
	 * The flag allows only one launch per grid click.
	 */
	private void start_image_activity() {
		Utils.LOG(TAG, "start_image_activity()");
		if (!mIsImageActivityStarted) {
			Intent i = new Intent(getActivity(), MediaImageActivity.class);
			i.putExtra("extra_image", mPlayIdx);
			i.putExtra("extra_ip", mMediaHttpServ.getHttpServerIp());
			i.putExtra("extra_port", mMediaHttpServ.getHttpServerPort());
			startActivity(i);

			mIsImageActivityStarted = true;
		}
	}

	/**
	 * Writes the bytes to the named file. On an exception the stack trace is printed and the File
	 * is still returned, possibly empty or partly written. It is null only if creating the File
	 * itself failed.
	 */
	private File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	private int getMediaType(String uri) {
		int type = -1;
		if (uri != null) {
			String uri2 = uri.substring(uri.lastIndexOf('.'));
			if (uri2.equalsIgnoreCase(".jpg") || uri2.equalsIgnoreCase(".jpeg")
					|| uri2.equalsIgnoreCase(".bmp")
					|| uri2.equalsIgnoreCase(".png")) {
				type = MEDIA_TYPE_IMAGE;
			} else if (uri2.equalsIgnoreCase(".mp3")
					|| uri2.equalsIgnoreCase(".aac")
					|| uri2.equalsIgnoreCase(".wma")) {
				type = MEDIA_TYPE_MUSIC;
			} else if (uri2.equalsIgnoreCase(".mp4")
					|| uri2.equalsIgnoreCase(".m4v")
					|| uri2.equalsIgnoreCase(".3gp")
					|| uri2.equalsIgnoreCase(".avi")
					|| uri2.equalsIgnoreCase(".wmv")
					|| uri2.equalsIgnoreCase(".rmvb")
					|| uri2.equalsIgnoreCase(".flv")) {
				type = MEDIA_TYPE_VIDEO;
			}
		}

		return type;
	}

	/**
	 * Uses the larger whole-number ratio of image size to screen size. For example, a 4000x3000
	 * image on a 1080x1920 screen gives 4000/1080 = 3 and 3000/1920 = 1, so the result is 3.
	 * Images that fit return 1.
	 */
	private int getSampleSize(int w, int h) {
		int sizeByH = 1;
		int sizeByW = 1;

		if (h > mScrnH || w > mScrnW) {
			if (h > mScrnH)
				sizeByH = h / mScrnH;
			if (w > mScrnW)
				sizeByW = w / mScrnW;
		}

		return (sizeByH > sizeByW) ? sizeByH : sizeByW;
	}

	/**
	 * Decodes twice: first only the bounds, to read the width and height, then the full image
	 * scaled down by getSampleSize. If the path cannot be decoded, the second decode returns null.
	 */
	private Bitmap getBitmapFromPath(String path) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bap = BitmapFactory.decodeFile(path, opt);
		opt.inJustDecodeBounds = false;

		// 计算出压缩比例
		opt.inSampleSize = getSampleSize(opt.outWidth, opt.outHeight);
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		// 进行产生缩略图
		bap = BitmapFactory.decodeFile(path, opt);

		return bap;
	}
	
	/**
	 * Lets other classes check whether the AV controls are showing.
	 */
	public boolean isAVPopupInit() {
		return mAVPopupInited;
	}
	
	/**
	 * Tests the reference, not the flag. Dismissing triggers the listener, which clears both.
	 */
	public void closeAVPopupWindow() {
		if (mAVPopup != null)
			mAVPopup.dismiss();
	}
	
}
