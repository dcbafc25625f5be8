/*
 * Runs the app's main screen: three pages in a ViewPager (owner, watch TV, find) with a sliding
 * underline under the tab buttons, a title bar that shows the connected TV's name, and a dialog
 * that lists discovered TVs so one can be connected or renamed. onCreate fills shared static data,
 * builds the UI, starts the local media HTTP server and the discovery and reservation services,
 * then registers a broadcast receiver and the user and sync listeners. Services and other screens
 * reach the activity through the static mainActivityHandler, whose MainActivityHandler dispatches
 * on the message codes declared here. Pressing back twice within two seconds calls finish(), which
 * disconnects the TV and releases the services, the receiver, the play bars and the media server.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.connectdevice.ConnectTvAdapter;
import com.syvovio.mscreensynergy.connectdevice.ConnectTvItem;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.IppConnection;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.AlertDirectOrderBar;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveService;
import com.syvovio.mscreensynergy.guide.GuideFragementActivity;
import com.syvovio.mscreensynergy.history.HistoryManager;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.PublicAccountReqFromHuanwang;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MediaHttpServer;
import com.syvovio.mscreensynergy.localmedia.MediaIppSet;
import com.syvovio.mscreensynergy.localmedia.MediaLocalSet;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountListFragment;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountManageSubActivity;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.service.AppBroadcastReceiver;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.messagecenter.MessageDatabase;
import com.syvovio.mscreensynergy.update.CurrentVersion;
import com.syvovio.mscreensynergy.update.Update;
import com.syvovio.mscreensynergy.whonow.WhoNow;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.mscreensynergy.widget.ListenControlBar;
import com.syvovio.mscreensynergy.widget.NotifyMessage;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ChFragmentActivity {

	private static final String LOG_TAG = "MainActivity NanoHTTPD";
	/**
	 * Message codes for MainActivityHandler are offsets from this base, so CONNECT_DEVICE is 30001
	 * and STARTE_GIDE_ACTIVITY is 30011; the LOW_* codes further down sit above this range at
	 * 30100 to 30102.
	 */
	public static final int MainActivity_BASE = 30000;
	public static final int CONNECT_DEVICE = MainActivity_BASE + 1;
	public static final int REMOVER_DEVICE = MainActivity_BASE + 2;
	public static final int SELECTED_SOME_TVDEVICE = MainActivity_BASE + 3;
	public static final int DISCOVER_DEVICE = MainActivity_BASE + 4;
	public static final int RESTART_MEDIA_SERVER = MainActivity_BASE + 5;
	public static final int SHOW_TAKE_AWAY_TO_LISTEN = MainActivity_BASE + 6;
	public static final int CLOSE_TAKE_AWAY_TO_LISTEN = MainActivity_BASE + 7;
	public static final int TURN_TO_LOGIN = MainActivity_BASE + 8;
	public static final int REFRASH_RESERVE = MainActivity_BASE + 9;         //刷新预约记录
	public static final int DTV_CHANNEL_CHANGE = MainActivity_BASE + 10;    //刷新DTV
	public static final int STARTE_GIDE_ACTIVITY = MainActivity_BASE + 11;  //启动引导页
	/**
	 * Set true in onResume and false in finish(), so it reads true from the first resume until the
	 * app exits through finish().
	 */
	public static boolean isInApp = false;
	/**
	 * Flags for RefreshDialogTVList; both refresh the open list, and only the decrease flag also
	 * checks whether the TV being renamed is still listed.
	 */
	static final int DEVICE_ADD_FLAG= 1;
	static final int DEVICE_DECREASE_FALG=-1;
	/**
	 * Message code for starting a rename in the TV list dialog; the device id travels in arg1, not
	 * arg2 as with SELECTED_SOME_TVDEVICE.
	 */
	public static final int INNER_TO_RENAMETVDEVICE = -2;
	/**
	 * Filled by initStaticData with the app's internal files directory plus a trailing "/", so
	 * callers can append a file name directly.
	 */
	public static String OUT_STORAGE_PATH = "";
	/**
	 * Created in initUI and recreated in onResume if it is null; onDestroy sets it back to null,
	 * so any sender has to null-check it before use.
	 */
	public static Handler mainActivityHandler = null;
	/**
	 * -2 means no TV is selected; set from arg2 of SELECTED_SOME_TVDEVICE and reset to -2 in
	 * finish(). The rename OK and cancel buttons look up their list item by this id.
	 */
	public static int currentTvDeviceID = -2;
	
	private Intent startIntent = null;
	/**
	 * Intent for the reservation service started next to the discovery service in
	 * startDeviceDiscoverService.
	 */
	private Intent orderService = null;
	private AppBroadcastReceiver aBroadcastReceiver = null;
	
	public static SharedPref sharedPref;
	/**
	 * Horizontal dots per inch of the screen, read once in initStaticData.
	 */
	public static float xDPI = 0;
	/**
	 * Mirrors currIndex after each completed page selection so that code without an activity
	 * reference can read the visible page.
	 */
	public static int whichPage = 0;
	/**
	 * Points at the same MainActivityHandler instance as mainActivityHandler; both are assigned
	 * together in initUI.
	 */
	public static Handler myUiHandler = null;
	/**
	 * Message database instance obtained in initStaticData.
	 */
	public static MessageDatabase ippDataBaseAdapter = null;
	public static final String getTvChannelNameError = "getTvChannelNameError";
	
	//导航按钮
	private RadioButton watchTV_rdbtn = null; //观看电视
	private RadioButton find_rdbtn = null;   //发现
	private RadioButton owner_rdbtn = null;  //我的
	
	private WatchTVFragment watchTVFragment = null;
	private FragmentManager fragmentManager = null;
	public OfficialAccountFragment findFragment = null;
	private OwnerFragment ownerFragment = null;
	
	private ViewPager mPager = null; //页卡内容
	private List<Fragment> listViews = null; // Tab页面列表
	private ImageView tabLineimageView = null; //动画图片
	private ImageView searcheMoreTV = null; //多屏显示
	private TextView connectTvNameTextView=null;   //连接电视名子
	private MenuOnClickListener menuOnClickListener = null;

	/**
	 * Page index: 0 is owner, 1 is watch TV, 2 is find. It starts at 1 so the first underline
	 * animation in initUI starts and ends on the middle tab.
	 */
	public int currIndex = 1; //当前页卡编号
	/**
	 * One tab's share of the screen width, rounded to whole pixels in initNavigationLineImageView;
	 * for example, a 1080 px screen with three pages gives 360.
	 */
	private float mPerItemWidth = 0; //单个条目的宽度
	private int ViewCount = 0; //viewpager中view的数量
	/**
	 * X position where the last underline animation ended; the next TranslateAnimation starts from
	 * here so the line does not jump back.
	 */
	private float scroolX_from = 0 ;  //滑动的开始坐标
	
	public static final int LOW_SPACE_OF_PHONE = 30100;
	public static final int LOW_MEMORY_OF_PHONE = 30101;
	public static final int CANNOT_CREAT_DIR_OF_PHONE  = 30102;
	
	private View titleBelowLayout=null;
	private ImageButton searchBtn = null;
	/**
	 * Used as the y offset of the TV list dialog so that it opens just below the title bar instead
	 * of over it.
	 */
	private int titleHeight = 0;
	/**
	 * Request codes for activities started for a result; onActivityResult acts on each only when
	 * the result code is 200.
	 */
	public static final int IN_HOME_DETAIL_ACTIVITY = 315;
	public static final int IN_DETAIL_ACTIVITY = 310;
	public static final int IN_MANAGE_SUB_ACTIVITY = 305;
	/**
	 * Handled by MainActivityHandler as the message code 24, which makes a new CHLocationServlet.
	 */
	private static final int REQUEST_PHONE_LOCATION = 24;
	
	/**
	 * 主界面的context
	 */
	public static Context mContext = null;
	public static Context xxxContext = null; 
	
	// 启动手机端，本地局域网ip地址
	private String mLastWifiSSID = "";
	private String mLocalIp = "";
	public static DataCache datacache=null;
	/**
	 * Becomes true at the first page selection after the initial one and is never cleared in this
	 * class.
	 */
	private boolean pageHasScrolled = false;
	private View tvListDialogView = null;
	/**
	 * Height of one row in the TV list; refreshDeviceListView multiplies it by the device count to
	 * size the list.
	 */
	private int deviceItemHeight = 0;
	ListView menulistView=null;
	View popView=null;
	/**
	 * Cleared at the start of each onPageScrolled call and set again in onPageSelected.
	 */
	private boolean animEnded = true;//动画是否结束

	/**
	 * Null while no TV list dialog exists; the dismiss listener sets it back to null, and
	 * refreshDeviceListView(false) only runs while it is non-null.
	 */
	private Dialog tvDialogBuilder = null;	
	private ConnectTvAdapter tvListAdapter;
	private TextView tvListEmptyView;
	ListView tv_list_listview;	
	RelativeLayout tv_input_rename_layout;
	Button rename_input_btn_ok;
	Button rename_input_btn_cancel;
	String input_fianlvalue;
	/**
	 * Device found by the last TmpConnectTv call; the rename OK handler calls setDeviceName on it.
	 */
	private IppTelevision tmpTvControler = null;
	/**
	 * 主界面和service的通信类
	 */
	private static class MainActivityHandler extends Handler
	{
		/**
		 * A weak reference lets the activity be garbage collected while messages for it are still
		 * queued; get() is read again for each message.
		 */
		WeakReference<MainActivity> myMainActivity;
		
		MainActivityHandler(MainActivity mActivity)
		{
			myMainActivity = new WeakReference<MainActivity>(mActivity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			MainActivity mainActivity = myMainActivity.get();
			switch (msg.what)
			{
				// A connect updates the title and the open list, then may open the guide page when
				// this is the app's first start.
				case CONNECT_DEVICE:
				{
					mainActivity.showConnectDeviceName();
					mainActivity.RefreshDialogTVList(DEVICE_ADD_FLAG);
					mainActivity.switcToGuideMode();
					break;
				} 
				case REMOVER_DEVICE:
				{
					mainActivity.tvDeviceDismiss();
					mainActivity.RefreshDialogTVList(DEVICE_DECREASE_FALG);
					break;
				}	
				// The device id comes in arg2; it is stored in the static field first so that the
				// rename buttons and later lookups use the same id.
				case SELECTED_SOME_TVDEVICE:
				{
					int deviceID = msg.arg2;
					currentTvDeviceID = deviceID;
					mainActivity.DealWithConnectTV(currentTvDeviceID);
					mainActivity.selectDevice(currentTvDeviceID);
					break;
				}
				
				case DISCOVER_DEVICE:
				{
					mainActivity.showConnectDeviceName();
					mainActivity.RefreshDialogTVList(DEVICE_ADD_FLAG);
					break;
				}
				case RESTART_MEDIA_SERVER:
				{
					LogUtils.Logger.log("NanoHTTPD", "got message", "RESTART_MEDIA_SERVER", null);
					mainActivity.startMediaServer();
					break;
				}
				case SHOW_TAKE_AWAY_TO_LISTEN:
				{
					
				// The check for whether to show the take-away bar is left to a static method of
				// MenuOnClickListener.
				MenuOnClickListener.checkIfShowTakeAwayCtrlBar();
				break;
				}
				case CLOSE_TAKE_AWAY_TO_LISTEN:
				{
					ListenControlBar.dismiss();
					break;
				}
				case TURN_TO_LOGIN:
				{
					mainActivity.startLoginActivity();
					break;
				}
					//--------------接收预约频道云端的数据----------------------	
				case REFRASH_RESERVE: 
				{
					// The cloud reservation record and user role id come in the message bundle
					// under "cloud_reser" and "userRoleID" and are handed to ReserveProManager
					// with the flag false.
					Bundle bun = msg.getData();
					String strRecord = bun.getString("cloud_reser");
					String userRoleID = bun.getString("userRoleID");
					ReserveProManager.getInstance().parseReserList(userRoleID, strRecord,false);
					break;
				}
					//-------------------------全屏点播直播频道名字改变----------------------	
				case DTV_CHANNEL_CHANGE: 
				{
					 // The channel text is read from the "dtv" extra through toString, then the
					 // order bar is built with mContext and shown through its static show().
					 String dtvStr=msg.getData().get("dtv").toString();
					 new AlertDirectOrderBar(mContext,dtvStr);
					 AlertDirectOrderBar.show();
					break;
				}
				
				//------------------------------启动引导页面------------------------	
				case STARTE_GIDE_ACTIVITY:
				{
					mainActivity.startGideActivity();
					break;
			   }
				case LOW_SPACE_OF_PHONE:
				{
					// Low-space, low-memory and no-directory codes each only show a short toast in
					// the middle of the screen; nothing else is stopped here.
					ChToast.makeTextAtMiddleScreen(mContext, "\u624b\u673a\u5269\u4f59\u7a7a\u95f4\u592a\u5c0f,\u6682\u65e0\u6cd5\u5f55\u5236.", Toast.LENGTH_SHORT);
					break;
				}
				case LOW_MEMORY_OF_PHONE:
				{
					ChToast.makeTextAtMiddleScreen(mContext, "\u624b\u673a\u5904\u4e8e\u4f4e\u5185\u5b58,\u8bf7\u5148\u6e05\u7406\u5728\u8fdb\u884c\u5f55\u5236.", Toast.LENGTH_SHORT);
					break;
				}
				case CANNOT_CREAT_DIR_OF_PHONE:
				{
					ChToast.makeTextAtMiddleScreen(mContext, "\u65e0\u6cd5\u521b\u5efa\u5b58\u50a8\u76ee\u5f55,\u6682\u65e0\u6cd5\u5f55\u5236.", Toast.LENGTH_SHORT);
					break;
				}
				case REQUEST_PHONE_LOCATION:
				{
					Log.v("Tv  request", "<<<<<<<<<<<<<<<<  receive get position request.....");
			    	// Builds a CHLocationServlet with the main screen context and the flag true.
			    	new CHLocationServlet(MainActivity.mContext,true);
			    	break;
				}
				
				case INNER_TO_RENAMETVDEVICE:
				{
					int deviceId = msg.arg1;
					// Marks this device's row as renaming and opens the rename panel inside the TV
					// list dialog.
					mainActivity.DealWithRenameTVDevice(deviceId);
					break;
				}
				// 初始化失败
				case 20003:
				{
					// Shows a dialog that cannot be cancelled; its only button finishes the
					// activity.
					mainActivity.alertBundFail();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Hooks history, collection and reservation managers to their listeners. When a stored role id
	 * exists, it is passed to SyncManager and the common channels and config are downloaded, and
	 * cloud reservations are read into memory if ReserveProManager reports cloud data. The phone
	 * number is passed on separately. It uses mContext, so onCreate assigns mContext just before
	 * calling this.
	 */
	private void registerListener()
	{
		HistoryManager.getInstance().registerListener();
		RequestCollectFileManager.getInstance(mContext).registerListener();
		//=============初始化预约================
		ReserveProManager.getInstance().registerListener();
		String userRoleId = UserInstantInfoFrac.getInstance().getUserPartId();
		UserInstantInfoFrac.getInstance().getUserHomeRoleInfo();
		// A null or empty role id skips every download here; registerLoginListener makes them
		// later once a role is set.
		if(userRoleId != null && !userRoleId.equals(""))
		{
			Log.v("", "last userRoleID====>"+userRoleId);
			SyncManager.getInstance().setUserRoleID(userRoleId);
			Config.debugPrint("SyncManager", "---downloadCommonChannel-registerListener-userRoleID="+SyncManager.getInstance().getUserRoleID());
			SyncManager.getInstance().downloadCommonChannel(SyncData.ACTION_DOWNLOAD_COMMONE_CHANNEL);
			SyncManager.getInstance().downloadConfig(SyncData.ACTION_DOWNLOAD_CONFIG);
			if (ReserveProManager.ifCloudHaveData)
			{
				ReserveProManager.getInstance().readHwOrderToMemory(mContext,false);
			}
		}
		
		String phoneNumber = UserInstantInfoFrac.getInstance().getUserId();
		if(phoneNumber != null && !phoneNumber.equals(""))
		{
			SyncManager.getInstance().setPhoneNumber(phoneNumber);
		}
		registerLoginListener();
	}
	
	/**
	 * On each role change the new role id and phone number go to SyncManager and PhoneBaceInfo and
	 * the common channels are downloaded again. If the previous role was empty, the locally cached
	 * "configUIdefault" config is uploaded under the new role; otherwise the new role's config is
	 * downloaded.
	 */
	public void registerLoginListener(){
		UserInstantInfoFrac.getInstance().registerListener(
					new UserInstantInfoFrac.onChangeRoleListener() {
						
						@Override
						public void onChangeRold(String oldRoleInfo) {
							Log.v("registerLoginListener", "registerLoginListener"+oldRoleInfo);
							String userRoleId = UserInstantInfoFrac.getInstance().getUserPartId();
							String phoneNumber = UserInstantInfoFrac.getInstance().getUserId();
							SyncManager.getInstance().setUserRoleID(userRoleId);
							SyncManager.getInstance().setPhoneNumber(phoneNumber);
							PhoneBaceInfo.setPhoneID(userRoleId);	
							Config.debugPrint("SyncManager", "---downloadCommonChannel-registerLoginListener-userRoleID="+SyncManager.getInstance().getUserRoleID());
							SyncManager.getInstance().downloadCommonChannel(SyncData.ACTION_DOWNLOAD_COMMONE_CHANNEL);
							if (TextUtils.isEmpty(oldRoleInfo))
							{
								//匿名用户下推上去的数据，切换角色后依然生效
								if (datacache == null){
									datacache = new DataCache(mContext);
								}
								String data = datacache.getData("configUIdefault");
								if (!TextUtils.isEmpty(data))
								{
									SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_CONFIG, SyncData.TYPE_CONFIG, data);
								}
							} 
							else
							{
								SyncManager.getInstance().downloadConfig(SyncData.ACTION_DOWNLOAD_CONFIG);
							}
						}
					});
	}
	
	/**
	 * 
	 * 第一次触发  
	 */
	private void switcToGuideMode() {
		
		// initStaticData only fills sharedPref when the screen size is still unknown, so it can be
		// null here; it is created with the same preference file name.
		if (sharedPref == null)
		{
			sharedPref = new SharedPref(this, "chiq_preference");
		}

		// A missing key reads as true, so a fresh install counts as a first start; the guide then
		// opens only if the phone is on the TV's hotspot and the TV reports support for it.
		boolean isfirstStart = sharedPref.getBoolean("chiq_first_run", true);
		if (isfirstStart){
			boolean res = Checknet.isPhoneConnectTvHot(getApplicationContext());
			if (res && VersionCompatibility.isTvSupport(VersionCompatibility.isHostStartGide, null))
			{
				startGideActivity();
			}
 
		}
	}
	
	/**
	 * Started for a result with request code 1, which onActivityResult does not match.
	 */
	private void startGideActivity() {
		Intent intent = new Intent(this,GuideFragementActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Order matters: the layout must be set before initUI finds its views, and mContext is
	 * assigned after the services start but before registerListener, which passes it to
	 * RequestCollectFileManager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.debugPrint("MianActivity", "\u542f\u5ba2\u624b\u673a\u7aef \u5f00\u59cb\u542f\u52a8 time="+CHUtil.getCurrSystemTimeSS());
		setContentView(R.layout.activity_old_main);	
		initUI();
		//-----------本地播放的start-----------------------	
		startMediaServer();
		MediaIppSet.getInstance().init();
		//-----------本地播放的end-----------------------	
		startDeviceDiscoverService();
		registerAppReceiver();
		mContext=this;
		registerListener();
		new Update(this).doCheckNewVersion();
		Config.debugPrint("MianActivity", "\u542f\u5ba2\u624b\u673a\u7aef \u542f\u52a8\u5b8c\u6210 time="+CHUtil.getCurrSystemTimeSS());
	    new GetHuanChannelInfo().getWikiLiveHotSyn();
	}
	
	@Override
	public void onResume() {
		// The new-device notification with id 0 is cancelled on each resume, and the notification
		// manager reference is dropped.
		isInApp = true;
		
		if( NotifyMessage.newdevice_NotificationManager != null) {
			NotifyMessage.newdevice_NotificationManager.cancel(0);
			NotifyMessage.newdevice_NotificationManager = null;
		}
		
		if (mainActivityHandler == null) {
			mainActivityHandler = new MainActivityHandler(this);
		}

		// When no TV is connected, the discovery service gets a message with what 20010 and arg1
		// 2000.
		if (!LANTvControl.isConnectDevice()) {
			if (DeviceDiscoverService.deviceDiscoverHandler != null) {
				Message msg = DeviceDiscoverService.deviceDiscoverHandler.obtainMessage();
				msg.arg1 = 2000;
				msg.what = 20010;
				DeviceDiscoverService.deviceDiscoverHandler.sendMessage(msg);
			}
		}
		// The same title check runs twice, 100 ms and 4000 ms after resume.
		changeConnectTvNameOnResume(100);
		changeConnectTvNameOnResume(4000);
		super.onResume();
	}
	
	/**
	 * The Handler is made on the UI thread, so the Runnable may touch views. A connected TV's name
	 * is shown unless the label already contains the fixed text the code checks for; when not
	 * connected, the label reads not-found if the discovered list is empty and not-connected
	 * otherwise. Exceptions are printed and dropped.
	 */
	private void changeConnectTvNameOnResume(final int time)
	{
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
		    public void run() {
		    	Config.debugPrint("MainActivity", "---changeConnectTvNameOnResume---time=--" + time + "  "+connectTvNameTextView.getText());
		    	try{
			    	String tvNameString = connectTvNameTextView.getText().toString();
			    	if (LANTvControl.isConnectDevice() && !tvNameString.contains("CHiQ"))
			    	{
			    		Config.debugPrint("MainActivity", "---changeConnectTvNameOnResume---\u8bbe\u7f6e\u540d\u5b57\uff1a" + LANTvControl.getConnectDevice().mName);
			    		connectTvNameTextView.setText(LANTvControl.getConnectDevice().mName);
			    	} else if (!LANTvControl.isConnectDevice())
			    	{
			    		if(DeviceDiscoverService.tvDeviceList.size()==0)
						{
							showNotDiscoverTv();
						}
						else
						{
							showNotConnectTv();
						}
			    	}
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    }
		}, time);
	}
	 
	@Override
	public void onDestroy() {
		Config.debugPrint(LOG_TAG, " onDestroy");
		
		// Clearing the static handler stops senders from reaching this destroyed instance;
		// onResume of a new instance makes a new one.
		mainActivityHandler = null;
		// Safe to call after finish() has already unregistered, because unregisterAppRecerver
		// skips the call once the field is null.
		unregisterAppRecerver();
		PublicAccountReqFromHuanwang.mapBackgroud = null;
		MediaHttpServer.getInstance().stop();
		ChActivity.topInstance = null;
		WhoNow.req_exitmirror_in_whonow = false;
		super.onDestroy();
	}
	
	/**
	 * All static setup sits behind the screen-size check, so it runs only while width or height is
	 * still 0. Called from initUI and onRestoreInstanceState.
	 */
	private void initStaticData(){
		if(PhoneBaceInfo.getPhoneScreenWidth()==0||PhoneBaceInfo.getPhoneScreenHeight()==0){
			android.view.WindowManager wm = getWindow().getWindowManager();
			android.view.Display display = wm.getDefaultDisplay();
			PhoneBaceInfo.setPhoneScreenWidth(display.getWidth());
			PhoneBaceInfo.setPhoneScreenHeight(display.getHeight());
			PhoneBaceInfo.setCurrentVersionName(CurrentVersion.getVerName(this));
			OUT_STORAGE_PATH = getFilesDir().getAbsolutePath()+"/";
			LocalSharedPreferences.initTvSharePre(this);
			VersionCompatibility.initAlartString(this);
			sharedPref = new SharedPref(this, "chiq_preference");
			datacache = new DataCache(this);
			xDPI = getResources().getDisplayMetrics().xdpi;
			ippDataBaseAdapter = MessageDatabase.getInstance(this);
			PhoneBaceInfo.setPhoneOSVersion();
			PhoneBaceInfo.setPhoneModel();
		}
		
	}
	
	/**
	 * initStaticData must come first because the tab width comes from the stored screen width.
	 * InitViewPager must come before the underline setup, because ViewCount, which divides the
	 * width, is 0 until it runs. clickNavigationBtn needs the pager, the underline view and the
	 * search button, so it comes after all three.
	 */
	private void initUI() {
		
		initStaticData();
		deviceItemHeight = getResources().getDimensionPixelSize(R.dimen.device_list_item_height);
		mainActivityHandler = new MainActivityHandler(this);
		myUiHandler = mainActivityHandler;
		titleHeight = (int)getResources().getDimension(R.dimen.public_titile_height);
		
		InitViewPager();    //初始化位置不能动
		initNavigationButton();
		initNavigationLineImageView();
		initTittleBtn();

		Config.debugPrint("MainActivity", " initUI currIndex=" + currIndex);
		//设置默认页面
		clickNavigationBtn(watchTV_rdbtn, 1);

		initTakeAway();
		
		// This view is shown as a mask under the title while the TV list dialog is open and hidden
		// again by the dismiss listener.
		titleBelowLayout = (LinearLayout)findViewById(R.id.pager_empty_view);
	}
	
	private void initTittleBtn() {
		//添加搜索按钮点击事件
		searchBtn = (ImageButton)findViewById(R.id.searchImageBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the find page the button opens the subscription manager, and only with a
				// network connection; on the other pages it opens search.
				if (2 == currIndex)
				{
					//在发现界面进来无需判断是否已连接设备
					boolean res = Checknet.checkNetError(MainActivity.this);
					if (!res) {
						String msgString = getResources().getString(R.string.alert_connect_net);
						ChToast.makeTextAtMiddleScreen(MainActivity.this, msgString, Toast.LENGTH_LONG);
					} else {
						Intent intent = new Intent(MainActivity.this, OfficialAccountManageSubActivity.class);
						startActivityForResult(intent, IN_MANAGE_SUB_ACTIVITY);
					}
				} else 
				{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, SearchUIManager.class);
					startActivity(intent);
				}
			}
		});
		
		ImageButton menuBtn = (ImageButton)findViewById(R.id.menu);
		// One listener instance is kept in a field and holds this activity.
		menuOnClickListener = new MenuOnClickListener(this);
		menuBtn.setOnClickListener(menuOnClickListener);
		
		searcheMoreTV=(ImageView)findViewById(R.id.search_more_tv);
		connectTvNameTextView=(TextView)findViewById(R.id.connect_tv_name);
		searcheMoreTV.setVisibility(View.VISIBLE);
		// Tapping the TV name opens the list dialog and shows the mask below the title at the same
		// time.
		connectTvNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowTVList();
				titleBelowLayout.setVisibility(View.VISIBLE);
				
			}
		});
	}
	
	
	/**
	 * Does nothing when Wi-Fi is off. Otherwise the Wi-Fi IP and SSID are read, and the server
	 * gets the new IP and is reloaded only if both are non-null. Runs from onCreate and again on
	 * each RESTART_MEDIA_SERVER message.
	 */
	public void startMediaServer() {
		if(!Utils.isWifiEnable(this)) {
			LogUtils.Logger.log("NanoHTTPD", null, "wifi not enable", null);
			return;
		} else {
			mLocalIp = Utils.getWifiIpAddress(this);
			mLastWifiSSID = Utils.getWifiSSID(this);
			if( mLocalIp != null && mLastWifiSSID != null) {
				LogUtils.Logger.log("NanoHTTPD", null, "reload httpd", null);
				MediaHttpServer.getInstance().updateIp(mLocalIp);
				MediaHttpServer.getInstance().reloadHttpServer();
			}
		}
		return;
	}	
	/*初始化左右页*/
	private void InitViewPager() {
		// List order fixes the page indices: owner 0, watch TV 1, find 2. These match the
		// navigation buttons and the switch in onPageSelected.
		fragmentManager = getSupportFragmentManager();
		watchTVFragment = new WatchTVFragment();
		findFragment = new OfficialAccountFragment();
		
		ownerFragment = new OwnerFragment();
		
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<Fragment>();
		listViews.add(ownerFragment);
		listViews.add(watchTVFragment);
		listViews.add(findFragment);
		
		ViewCount = listViews.size();

		// A limit of 3 keeps the pages on either side of the current one alive, so with three
		// pages no fragment view is destroyed while swiping.
		mPager.setOffscreenPageLimit(3);
		mPager.setPageMargin(20);
		mPager.setAdapter(new ViewPagerAdapter(listViews, fragmentManager));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
		

	/*初始化游标动画*/
	private void initNavigationLineImageView() {
		// The underline bitmap is scaled to one tab's width and to one seventh of the tab height
		// dimension. For example, a 120 px wide bitmap under a 360 px tab gets a horizontal scale
		// of 3.
		tabLineimageView = (ImageView) findViewById(R.id.tab_line);
		float bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.direct_claaasify_tab_line).getWidth();
		float bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.direct_claaasify_tab_line).getHeight();
		mPerItemWidth = (float)PhoneBaceInfo.getPhoneScreenWidth()/ViewCount;	
		// Rounds half up to whole pixels: 1080 / 3 stays 360, and 1000 / 3 = 333.33 becomes 333,
		// so three tabs may not add up exactly to the screen width.
		mPerItemWidth = new BigDecimal(mPerItemWidth).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		Matrix matrix = new Matrix();		
		float scaleW = mPerItemWidth/bmpW;
		float scaleH = getResources().getDimension(R.dimen.direct_classify_tab_hight)/7/bmpH;
		matrix.postScale(scaleW,scaleH); 
		tabLineimageView.setImageMatrix(matrix);  
	}
	
	/*初始化按钮*/
	private void initNavigationButton() {
		// Each button selects its page by index: watch TV 1, find 2, owner 0.
		watchTV_rdbtn = (RadioButton) findViewById(R.id.watch_tv); 
		watchTV_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNavigationBtn(watchTV_rdbtn, 1);  //点击上面的选中方法
			}

		});

		find_rdbtn = (RadioButton) findViewById(R.id.find);
		find_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNavigationBtn(find_rdbtn, 2);  //点击上面的选中方法
			}
		});
		
		owner_rdbtn = (RadioButton) findViewById(R.id.owner);
		owner_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNavigationBtn(owner_rdbtn, 0);  //点击上面的选中方法
			}
		});
	}
	
	/**
	 * Public entry point for switching to the owner page and its button from outside this class.
	 */
	public void showLeft() {
		clickNavigationBtn(owner_rdbtn, 0);
	}

	//顶部选中事件
	public void clickNavigationBtn(RadioButton rdbtn, int Targetindex) {
		// Checks the button, then slides the underline over 100 ms from the currIndex slot to the
		// target slot, keeping it in place with fill-after. For example, with 360 px tabs, going
		// from 1 to 0 moves it from 360 to 0. currIndex is not changed here; onPageSelected sets
		// it.
		Config.debugPrint("MainActivity", " clickNavigationBtn currIndex="+currIndex+" mPerItemWidth="+mPerItemWidth);
		rdbtn.setChecked(true);
		
		// An index outside 0 to ViewCount - 1 only checks the button, with no animation or page
		// change.
		if(Targetindex < ViewCount && Targetindex > -1) {
			float toScrollX = mPerItemWidth * Targetindex;
			Animation animation = new TranslateAnimation(mPerItemWidth * currIndex, toScrollX, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			tabLineimageView.startAnimation(animation);
			scroolX_from = toScrollX;
			// When the pager is already on the target, as when called from onPageSelected, the
			// page and search icon are left to the caller; otherwise the pager jumps without
			// smooth scrolling.
			if(mPager.getCurrentItem() != Targetindex) {
				mPager.setCurrentItem(Targetindex, false);
				
				if (Targetindex != 2)
				{
					searchBtn.setBackgroundResource(R.drawable.search);
				}
				else
				{
					searchBtn.setBackgroundResource(R.drawable.addfriend);
				}
				
			}
		}
	}

	//初始化带走
	private void initTakeAway() {
		ImageButton takeAwayBtn = (ImageButton)findViewById(R.id.takeAwayImageBtn);	
		takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));
	}
		
	/**
	 * Updates the title after a connect or discovery event and tells the owner page which extra
	 * entries to show. With the list dialog open, the adapter redraws so the connected row is
	 * marked. When not connected, the label depends on whether any TV has been discovered.
	 * Exceptions are printed and dropped.
	 */
	private void showConnectDeviceName(){
		try{
			if(LANTvControl.isConnectDevice()){
				connectTvNameTextView.setText(LANTvControl.getConnectDevice().mName);
				searcheMoreTV.setVisibility(View.VISIBLE);
				// When connected, one of SHOW_DEVICE or NOT_SHOW_DEVICE is sent, then one of
				// SHOW_MYAPP or NOT_SHOW_MYAPP, depending on platform, user info and version. When
				// disconnected, both NOT_SHOW_DEVICE and NOT_SHOW_MYAPP are sent.
				if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)&&OwnerFragment.infoipp!=null&&OwnerFragment.infoipp.getuserid()!=null)	{
					if (OwnerFragment.updateHandler != null ) {
					     OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.SHOW_DEVICE);
					}
				} else {
					if (OwnerFragment.updateHandler != null ) {
					     OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.NOT_SHOW_DEVICE);
					}
				}
				if(TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) && VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, null)){
					if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) || TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
						if (OwnerFragment.updateHandler != null) {
							OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.SHOW_MYAPP);
						}
					}
				}else{
					if (OwnerFragment.updateHandler != null) {
						OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.NOT_SHOW_MYAPP);
					}
				}
				
				
				// The adapter only redraws while the dialog is showing.
				if (tvDialogBuilder != null && tvDialogBuilder.isShowing() && tvListAdapter != null) {
					tvListAdapter.notifyDataSetChanged();
				}
			} else {
				if (OwnerFragment.updateHandler != null ) {
				    OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.NOT_SHOW_DEVICE);	
				    OwnerFragment.updateHandler.sendEmptyMessage(OwnerFragment.NOT_SHOW_MYAPP);
				}
				// An empty discovery list leads to showNotDiscoverTv, which also clears the
				// connected TV.
				if(DeviceDiscoverService.tvDeviceList.size()==0)
				{
					showNotDiscoverTv();
				}
				else
				{
					showNotConnectTv();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Checks in order: no TVs discovered, then no connection; only with a connected TV does the
	 * multi-screen icon simply stay visible.
	 */
	public void tvDeviceDismiss() {
		if(DeviceDiscoverService.getTvDeviceNum() == 0) {
			showNotDiscoverTv();
		} else if(!LANTvControl.isConnectDevice()){
			showNotConnectTv();		
		} else {
			searcheMoreTV.setVisibility(View.VISIBLE);
		}		
	}
	
	private void showNotConnectTv(){
		connectTvNameTextView.setText(getResources().getString(R.string.notconnect));
		searcheMoreTV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Besides the label, this clears the connected TV, hides the multi-screen icon and cancels the
	 * new-device notification with id 0.
	 */
	public void showNotDiscoverTv(){
		LANTvControl.setConnectedTv(null);
		connectTvNameTextView.setText(getResources().getString(R.string.notfindtv));
		searcheMoreTV.setVisibility(View.GONE);
		if( NotifyMessage.newdevice_NotificationManager != null) {
			NotifyMessage.newdevice_NotificationManager.cancel(0);
			NotifyMessage.newdevice_NotificationManager = null;
		}
	}
	
	/**
	 * Back is always consumed: it runs the two-press exit check and hides the listen bar if it is
	 * not closed. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDowned;
        switch (keyCode) {
        	case (KeyEvent.KEYCODE_BACK):
        		exitByDoubleClick();
        		if (ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
        			ListenControlBar.hideControlBar();
        		}
        		keyDowned = true;
        		break;
        	default:
        	    keyDowned = super.onKeyDown(keyCode, event);
        }
        return keyDowned;
	}
	
	/**
	 * Static, so it is shared across instances; the first back press sets it and a timer clears it
	 * 2000 ms later.
	 */
	private static Boolean isExit = false;	//默认不退出
	/*
	 * 双击返回键直接退出程序
	 */
	private void exitByDoubleClick() {
		if (isExit == false) {
			isExit = true;
			// The hint differs when the media server still has open connections, warning that
			// exiting affects media being served.
			int openConnections = MediaHttpServer.getInstance().getOpenConnectionsSize();
			if( openConnections <= 0) {
				displaytoast(getString(R.string.exit_by_double_hint));
			} else {
				displaytoast(getString(R.string.exit_by_double_hint_with_media));
			}
			// A daemon timer does not keep the process alive; it clears the flag and cancels
			// itself. For example, presses at 0 s and 1.5 s exit, while a second press at 2.5 s
			// only arms the exit again.
			final Timer tExit = new Timer(true);
			tExit.schedule(new TimerTask() {
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没做请求则将变量置false
		} else {
			LogUtils.Logger.log("MainActivity NanoHTTPD", null, "user exit the CHiQ App", null);
			CifsPlayCtrlBar.dismiss();
			// A failing stop is printed and ignored so that finish() still runs.
			try {
				MediaIppSet.getInstance().stop();
			}catch(Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}
	
	private void registerAppReceiver() {
		aBroadcastReceiver = new AppBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens for network connectivity changes and the two app-specific platform-disconnected
		// and kicked-off actions.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.syvovio.ipp.platformDisconnected");
		filter.addAction("com.syvovio.ipp.isKickedOff");
		// This is registered on the application context, so it outlives this activity. It is
		// unregistered from finish() or onDestroy(), whichever runs first.
		getApplicationContext().registerReceiver(aBroadcastReceiver, filter);
	}
	
	/**
	 * After a successful unregister the field and AppBroadcastReceiver.broadcastAddress are set to
	 * null, so a second call does nothing. If unregistering throws, the field stays set.
	 */
	private void unregisterAppRecerver() {
		if( aBroadcastReceiver != null ) {
			try {
				getApplicationContext().unregisterReceiver(aBroadcastReceiver);
				aBroadcastReceiver = null;
				AppBroadcastReceiver.broadcastAddress = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void startDeviceDiscoverService() {
		// Both service intents are kept in fields; only startIntent is used again, by
		// stopDeviceDiscoverService.
		startIntent = new Intent(this, DeviceDiscoverService.class);
        startService(startIntent);
        
       //===开启定时器====
        orderService = new Intent(this, ReserveService.class);
        startService(orderService);
	}
	
	private void stopDeviceDiscoverService() {
		// The discovery service is stopped only when IppConnection's binder is set and this
		// activity started the service.
		if ( IppConnection.mBinder!= null && startIntent != null) {
			stopService(startIntent);
		}
	}
	
	/**
	 * 释放程序所有资源
	 */
	@Override
	public void finish() {
		// Tears down in this order: TV mode and selection state, audio-only mirroring, image
		// memory cache, TV connection, discovery service, receiver, update handler notice, play
		// bars, media server, and finally the take-away notices.
		LANTvControl.ip_3288_mode=null;
		currentTvDeviceID = -2;
		// In audio-only mode the mirror's audio is closed and the shared AV mode is reset to its
		// default.
		if (LANTvControl.getAvMode() == Config.AUDIO_ONLY )
		{
			MirrorView.getInstance().closeAudioOnly();
			Config.AvMode = Config.AVMODE_DEFAULT;
		}
		TakeAwayOnClickListener.isClicked = false;
		ImageLoader.getInstance().clearMemoryCache();
		LANTvControl.DisConnectTv();
		isInApp = false;
		stopDeviceDiscoverService();
		unregisterAppRecerver();
		if( Update.updateHandler != null ) {
			Update.updateHandler.sendEmptyMessage(Update.EXIT_APP_SURE);
		}
		closePlayCtrlBar();
		MediaHttpServer.getInstance().stop();
		notifyCtrlBarTakeAwayAudioStoped();
		super.finish();
	}
	
	/**
	 * Checks the bars in a fixed order (local media, online video, live TV, official account) and
	 * sends the listen-on-TV event only to the first one that is open. When none is open,
	 * CLOSE_TAKE_AWAY_TO_LISTEN goes to this activity's own handler. The menu handler gets message
	 * 438 in every case.
	 */
	private void notifyCtrlBarTakeAwayAudioStoped() {
		//本地音乐带走听
		if( !LocalMediaPlayCtrlBar.isClosed() ) {
			if(LocalMediaPlayCtrlBar.mHandler != null) {
				LocalMediaPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV);
			}
		}
		//======在线点播带走听
		else if( CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
			if(CifsPlayCtrlBar.mHandler != null) {
				CifsPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV);
			}
		}
		//======直播带走听
		else if( !PlayControlBar.isClosed ) {
			if(PlayControlBar.mHandler != null) {
				PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_LISTEN_TV);
			}
		}
		//====公众账号带走听
		else if( !OAPlayControlBar.isClosed) {
		   if(OAPlayControlBar.mHandler != null) {
			   OAPlayControlBar.mHandler.sendEmptyMessage(OAPlayControlBar.EVENT_LISTEN_TV);
		   }
		} else {
		   Log.v("LH", "\u7ed3\u675f\u5e26\u8d70\u542c");
		  //========分享到电视的带走听
		   if(mainActivityHandler != null){
			   mainActivityHandler.sendEmptyMessage(MainActivity.CLOSE_TAKE_AWAY_TO_LISTEN);
		   }
		}
	   if( MenuOnClickListener.mHandler != null) {
		   MenuOnClickListener.mHandler.sendEmptyMessage(438);
	   }
	}
	/**
	 * 关闭播放控制条
	 */
	private void closePlayCtrlBar() {
		// Dismisses every play bar, enables the local play button again, resets the playing
		// positions, empties and closes the local media set, and dismisses the order bar.
		PlayControlBar.dismiss();
		LocalMediaPlayCtrlBar.dismiss();
		ListenControlBar.dismiss();
		OAPlayControlBar.dismiss();
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
		// -1 marks that no local music or video is playing.
		if(ChApplication.musicPlayingPos != -1) {
			ChApplication.musicPlayingPos = -1;
		}
		
    	if(ChApplication.videoPlayingPos != -1){
    		ChApplication.videoPlayingPos = -1;
    	}
		MediaLocalSet.getInstance().clear();
		MediaLocalSet.closeInstance();
		AlertDirectOrderBar.dismiss();
	}
	

	
	/**
	 * The dialog cannot be cancelled, so its OK button, which finishes the activity, is the only
	 * way out; an exception while building it is printed and dropped.
	 */
	private void alertBundFail() {
		String msg_str = getResources().getString(R.string.alert);
		String contab_str = getResources().getString(R.string.initerror);
		String ok = getResources().getString(R.string.ok);
		try {
			AlertDialog.Builder alertBundFailDialog = new AlertDialog.Builder(this);
			alertBundFailDialog.setCancelable(false);
			alertBundFailDialog.setTitle(msg_str)
					.setMessage(contab_str)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					})
					.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the login screen and shows a long help toast about TV login at the same time.
	 */
	private void startLoginActivity() {
		try {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			String alert = getResources().getString(R.string.help_tv_login);
			ChToast.makeTextAtMiddleScreen(this, alert, Toast.LENGTH_LONG);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  保存Activity销毁时的状态信息。
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Config.debugPrint("MianActivity", "---------onSaveInstanceState-------");
	}
	
	/** 
	 *  恢复Activity销毁时的状态信息，并重新初始化静态数据。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Config.debugPrint("MianActivity", "---------onRestoreInstanceState-------");
		// Calls initStaticData again, since the static fields may be back at their defaults after
		// the process was recreated; the zero-size check lets the setup run only in that case.
		initStaticData();
	}
	
	
	

	
	//显示电视列表
	private void ShowTVList(){
		// Any dialog already showing is closed first, so only one TV list is open. The new dialog
		// is placed at the top, offset by the title height, at full screen width, and its dismiss
		// listener clears the mask and the field.
		System.out.println("=======tvlist======= \u8bbe\u5907\u5217\u8868---begin");
		if(tvDialogBuilder!=null && tvDialogBuilder.isShowing()){
			tvDialogBuilder.dismiss();
		}
		// dialog会覆盖状态栏，形同全屏效果，需要设定该dialog离屏幕顶端位置。
		tvDialogBuilder = new Dialog(MainActivity.this, R.style.tv_list_mask_dialog);
		tvDialogBuilder.setTitle(null);
		Window dialogwin = tvDialogBuilder.getWindow();
		dialogwin.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogwin.getAttributes();
		lp.y = titleHeight;
		lp.width = PhoneBaceInfo.getPhoneScreenWidth();
		dialogwin.setAttributes(lp);
		// Inflated using the discovery service's context, not this activity's.
		tvListDialogView = LayoutInflater.from(DeviceDiscoverService.getContext()).inflate(R.layout.tvlist_dialog, null);
		initDvListDialogView(tvListDialogView);
		tvDialogBuilder.setContentView(tvListDialogView, new ViewGroup.LayoutParams(
				PhoneBaceInfo.getPhoneScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		tvDialogBuilder.setOnDismissListener(tvDlgDismissListener);
		tvDialogBuilder.setCanceledOnTouchOutside(true);
		tvDialogBuilder.show();
		System.out.println("=======tvlist======= \u8bbe\u5907\u5217\u8868---end tvListDialogView height"+tvListDialogView.getHeight());
	}
	
	/**
	 * Runs on first fill or while a dialog exists. The list height is set to row height times
	 * device count so every row shows without scrolling; for example, 3 TVs with 150 px rows give
	 * 450 px. The first fill sets the adapter; later calls only notify it.
	 */
	private void refreshDeviceListView(boolean isInit)
	{ 
		if (isInit || tvDialogBuilder != null) {
			ViewGroup.LayoutParams params = tv_list_listview.getLayoutParams();
			
			params.height = deviceItemHeight * DeviceDiscoverService.tvDeviceList.size();
			
			tv_list_listview.setLayoutParams(params);
			
			tvListAdapter.setListItems(DeviceDiscoverService.tvDeviceList);
			
			if (isInit)
			{
				tv_list_listview.setAdapter(tvListAdapter);
				
			}
			else
			{
				tvListAdapter.notifyDataSetChanged();
				
			}
			
			tv_list_listview.setEmptyView(tvListEmptyView);
		}
	}
	
	/**
	 * Builds a new adapter each time the dialog opens and resets the shared rename input to empty.
	 * Cancel clears the renaming mark on the current device's row and hides the panel. OK checks
	 * the new name, renames the row, pushes the name to the device and shows it in the title.
	 */
	private void initDvListDialogView(View view) {
		LANTvControl.showTvName();
		tv_input_rename_layout = (RelativeLayout)view.findViewById(R.id.rename_input);
		rename_input_btn_ok = (Button)view.findViewById(R.id.rename_input_btn_ok);
		rename_input_btn_cancel = (Button)view.findViewById(R.id.rename_input_btn_cancel);
		tvListEmptyView=(TextView)view.findViewById(R.id.empty_tv_hint);
		tv_list_listview=(ListView)view.findViewById(R.id.tv_list_listview);
		tvListAdapter = new ConnectTvAdapter(this);
		ConnectTvAdapter.input_value = ""; // a new list's rename fields are empty
		refreshDeviceListView(true);
		rename_input_btn_cancel.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				ConnectTvItem item = tvListAdapter.getTvItemByDeviceId(currentTvDeviceID);
				if (item != null)
				{
					item.setRenameingDeviceName(false);
					tvListAdapter.notifyDataSetChanged();
				}
				
				tv_input_rename_layout.setVisibility(View.GONE);
			}
		});
		rename_input_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				input_fianlvalue = ConnectTvAdapter.input_value;
				System.out.println("\u8f93\u5165\u7684\u662f\uff1a" + input_fianlvalue);

				List<ConnectTvItem> tmpItems = tvListAdapter.getTvItems();
				// A null or empty name gives a toast; a name already used by any row gives a toast
				// and returns with the panel still open.
				if (input_fianlvalue != null && !input_fianlvalue.equals("")) {
					for (int i = 0; i < tmpItems.size(); i++) {
						System.out.println("\u7535\u89c6\u540d\u5b57\uff1a" + tmpItems.get(i).getItemName());
						if (input_fianlvalue.equals(tmpItems.get(i).getItemName())) {
							displaytoast("\u6b64\u7535\u89c6\u5df2\u5b58\u5728");
							return;
						}
					}
					ConnectTvItem selectItem = tvListAdapter.getTvItemByDeviceId(currentTvDeviceID);
					
					selectItem.setItemName(input_fianlvalue);
					selectItem.setRenameingDeviceName(false);
					rename_input_btn_cancel.setVisibility(View.GONE);
					
					// TmpConnectTv only assigns tmpTvControler when a device's id matches.
					TmpConnectTv(selectItem.getDeviceID());
					if (tmpTvControler != null)
					{
						// The row is marked as renamed only if the device accepts the name; the
						// title shows the new name either way.
						if (tmpTvControler.setDeviceName(input_fianlvalue))
						{
							selectItem.setItemRename(true);
						} 
					}
					tvListAdapter.notifyDataSetChanged();
					
					
					tv_input_rename_layout.setVisibility(View.GONE);
					
					connectTvNameTextView.setText(input_fianlvalue);
					
				} else {
					displaytoast("\u7535\u89c6\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
				}

			}
		});
	}
	
	public void displaytoast(String str){
		ChToast.makeTextAtMiddleScreen(this, str, Toast.LENGTH_SHORT);
	}

	/**
	 * Scans the whole discovery list, so if more than one entry had the same id, the last one
	 * would win; exceptions are printed and dropped.
	 */
	private void TmpConnectTv(int deviceID) {
		if (DeviceDiscoverService.tvDeviceList != null) {
			int size = DeviceDiscoverService.tvDeviceList.size();
			try {
				for (int m =0 ;m < size;m++)
				{
					if (deviceID == DeviceDiscoverService.tvDeviceList.get(m).mDeviceID) {
						tmpTvControler = DeviceDiscoverService.tvDeviceList.get(m);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//连接电视
	private void connectTv(int deviceID) {
		// Runs on a background thread started by DealWithConnectTV. Each discovered device whose
		// id matches becomes the connected TV; null entries are skipped.
		if (DeviceDiscoverService.tvDeviceList != null) {
			try {
				for (int m = 0; m < DeviceDiscoverService.tvDeviceList.size(); m++) {
					final IppTelevision dev = DeviceDiscoverService.tvDeviceList.get(m);
					if (dev != null) {
						if (deviceID == dev.mDeviceID) {
							LANTvControl.setConnectedTv(dev);
						}

					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 选中设备
	 * @param deviceID 设备id
	 */
	private void selectDevice(int deviceID) {
		if(rename_input_btn_cancel.isShown()){//如果是重命名状态
			
		}
	}
	/**
	  * 电视设备重命名操作
	  * @param deviceId
	  */
	 private void DealWithRenameTVDevice(int deviceId)
	 {
		
		 // Only the row with the given id is marked as renaming and all others are cleared, then
		 // the list redraws and the rename panel and its cancel button become visible.
		 for (int i = 0; i < DeviceDiscoverService.tvDeviceList.size(); i++) {
				ConnectTvItem item = tvListAdapter.getTvItems().get(i);
				if (item != null) {
					if (item.getDeviceID() == deviceId)
					{
						item.setRenameingDeviceName(true);
					} else 
					{
						item.setRenameingDeviceName(false);
					}
				}
			}
			
			
			tvListAdapter.notifyDataSetChanged();
			
			
			tv_input_rename_layout.setVisibility(View.VISIBLE);
			rename_input_btn_cancel.setVisibility(View.VISIBLE);
	 }
	
	//刷新电视列表的上下增减
	private void RefreshDialogTVList(int updateflag)
	{
		// Does nothing unless the dialog is showing, so closed dialogs are not refreshed.
		if (tvDialogBuilder!=null && tvDialogBuilder.isShowing())
		{
			if (updateflag ==DEVICE_ADD_FLAG) {
				  refreshDeviceListView(false);	
			}
			if (updateflag == DEVICE_DECREASE_FALG) {
				  refreshDeviceListView(false);	
				  
				  // When the TV being renamed disappears, the rename panel is hidden so it does not
				  // refer to a missing TV.
				  if (tvListAdapter.getTvItemByDeviceId(currentTvDeviceID) == null)
				  {
					  tv_input_rename_layout.setVisibility(View.GONE);
				  }
			}
			
			
		}
	}
	/**
	 * 连接电视
	 * @param deviceID 设备id
	 */
	private void DealWithConnectTV(final int deviceID) {			
		// The dialog closes first; the connect runs only if the adapter holds at least one item,
		// on a new thread so the UI thread does not wait.
		if (tvDialogBuilder!=null && tvDialogBuilder.isShowing())
		{
			tvDialogBuilder.dismiss();
		}	
		if (null != tvListAdapter && null != tvListAdapter.getTvItems() 
				&& 0 != tvListAdapter.getTvItems().size()) 
		{
			new Thread() {
				public void run() {
					connectTv(deviceID);
				}
			}.start();
		}
	}
	
	/**
	 * Hides the TV name, hides the title mask and nulls the dialog field, which stops later list
	 * refreshes from touching the closed dialog's views.
	 */
	DialogInterface.OnDismissListener tvDlgDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface arg0) {
			LANTvControl.dismisstvName();
			
			titleBelowLayout.setVisibility(View.GONE);
			tvDialogBuilder = null;
			
		}
	};
	

	/**
	 * 左右滑动切换及按钮动画
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * True until the first onPageSelected, so the initial selection does not count as a user
		 * scroll.
		 */
		private boolean firstComeIn = true;
		
		/**
		 * clickNavigationBtn must run before currIndex changes, because its underline animation
		 * starts from the old index. After a swipe the pager is already on the target, so that
		 * call only checks the button and moves the underline.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Config.debugPrint("MainActivity", " onPageSelected ");
			if (arg0 != 2)
			{
				searchBtn.setBackgroundResource(R.drawable.search);
			} else {
				searchBtn.setBackgroundResource(R.drawable.addfriend);
			}
			
			if (!firstComeIn && !pageHasScrolled) {
				pageHasScrolled = true;
			}
			
			switch (arg0) {
			case 0:
				clickNavigationBtn(owner_rdbtn, 0);
				break;
			case 1:
				clickNavigationBtn(watchTV_rdbtn, 1);
				break;
			case 2:
				clickNavigationBtn(find_rdbtn, 2);
				break;
			default:
				break;
			}
			// The page index is stored only after the underline animation has been started from
			// the old value.
			currIndex = arg0;  //滑动完成后，对currIndex进行修改
			whichPage = arg0;
			firstComeIn = false;
			animEnded = true;
		}
		/*
		 *positionOffset：当前页面偏移的百分比
		 *positionOffsetPixels：当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The page's pixel offset is scaled by tab width over screen width and capped at one
			// tab. For example, on a 1080 px screen with 360 px tabs, page 1 scrolled 540 px gives
			// 180, so the target is 360 + 180 = 540. scroolX_from advances to that target each
			// call.
			animEnded = false;
			float shallowX = mPerItemWidth / PhoneBaceInfo.getPhoneScreenWidth();
			float scroll_x = arg2 * shallowX ;
			if(scroll_x > mPerItemWidth) {
				scroll_x = mPerItemWidth;
			}
			float toScrollX = (mPerItemWidth * arg0) + scroll_x;
				
			Animation animation = new TranslateAnimation(scroolX_from, toScrollX, 0, 0);
			scroolX_from = toScrollX;
			animation.setFillAfter(true);
			animation.setDuration(100);
			if (animEnded == true) {
				tabLineimageView.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Acts only on result 200. The manage-sub screen just refreshes the find page. Both detail
	 * screens refresh it after a login or update, drop the account from the subscribed list when
	 * it is no longer subscribed, and otherwise update the comment counts.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		Log.d("js", "\u4e3b\u9875\uff1a"+arg0+" "+arg1);
		if(arg0 == IN_MANAGE_SUB_ACTIVITY && arg1 == 200) {
			Log.d("js", "\u8fd4\u56de\u4e3b\u9875");
			findFragment.refreshFragent();
		}
		
		if(arg0 == IN_DETAIL_ACTIVITY && arg1 == 200) {
			Bundle bundle = arg2.getExtras();
			// A result with no extras ends the method before any bundle field is read.
			if(bundle == null) {
				return;
			}
			List<ResCommentNumInfo> info = bundle.<ResCommentNumInfo>getParcelableArrayList("rcNum");
			boolean isSubsribe = bundle.getBoolean("isSubsribe");
			boolean isLogin = bundle.getBoolean("isLogin");
			boolean isUpdate = bundle.getBoolean("isUpdate");
			int addCommentNum = bundle.getInt("sendCommentNum");
			String publicId = bundle.getString("publicId");
			if(isLogin || isUpdate) {
				findFragment.refreshFragent();
			}
			
			if(!isSubsribe) {
				OfficialAccountListFragment.removeMySubListItem(publicId);
			}else if(addCommentNum > 0){
				findFragment.updateCommentNum(info);		
			}
		}
		
		if(arg0 == IN_HOME_DETAIL_ACTIVITY && arg1 == 200) {
			Bundle bundle = arg2.getExtras();
			if(bundle == null) {
				return;
			}
			List<ResCommentNumInfo> info = bundle.<ResCommentNumInfo>getParcelableArrayList("rcNum");
			boolean isSubsribe = bundle.getBoolean("isSubsribe");
			String publicId = bundle.getString("publicId");
			boolean isLogin = bundle.getBoolean("isLogin");
			boolean isUpdate = bundle.getBoolean("isUpdate");
			if(isLogin || isUpdate) {
				findFragment.refreshFragent();
			}
			
			if(!isSubsribe) {
				OfficialAccountListFragment.removeMySubListItem(publicId);
			}else if(info.size() > 0) {
				findFragment.updateCommentNum(info);		
			}
		}
		
	}
}
