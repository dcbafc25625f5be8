/*
 * Lists the picture, music and video files that CifsPhoneManager holds for one CIFS server, and
 * starts playback of a tapped file through CifsPlayManager and a CifsPlayCtrlBar. onCreate builds
 * the server from intent extras and loads that server's file list. It splits the list into
 * per-type lists plus one combined list and hands all four to the play manager, and the adapter
 * draws its rows from the combined list. The refresh button clears the stored list and runs the
 * logon on a background thread, which reports through logOnReturnHandler so the dialog, toasts and
 * list reload happen on the main thread. The control bar reports the playing row back through
 * handleMessage.
 */
package com.syvovio.mscreensynergy.cifs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MediaIppSet;
import com.syvovio.mscreensynergy.localmedia.MyMediaActivity;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.tools.NetWorkUtils;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, item-click and Handler.Callback listener; the callback receives
 * list-refresh messages from the control bar.
 */
public class CifsFileExplorerActivity extends ChActivity  implements AdapterView.OnItemClickListener,View.OnClickListener,Handler.Callback{
	
	private static final String TAG = "cifs CifsFileExplorerActivity";
	/**
	 * Raw file list from CifsPhoneManager for the current server IP; it is replaced whole in
	 * onCreate and after a successful logon, and may be null, which fillMedialist tolerates.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_LOGON_RETURN = 2;
	private static final int MSG_TOAST = 3;
	private static final int MSG_PROGRESS_DISSMISS = 4;
	
	private MyAdapter fileAdapter;
	private ListView fileListView;
	private View emptyView = null;
	private ProgressBar progressBar=null;
	private TextView titleText = null;
	private ImageButton freshBtn = null;
	private ImageButton returnBtn =null;
	private CifsServer server;
	private Thread logonThread = null;
	private CifsPhoneManager cifsManger;
	private ProgressDialog progress = null;
	private View headView;
	//保存图片列表
	private ArrayList<File> imageList = new ArrayList<File>();
	//保存音乐列表
	private ArrayList<File> musicList = new ArrayList<File>();
	//保存视频列表
	private ArrayList<File> videoList = new ArrayList<File>();
	//保存分类后的媒体列表
	private ArrayList<File> mediaSortList = new ArrayList<File>();
	private Context context;
	/**
	 * Display size in pixels, set by calScreeSize from init; being static, it is shared by every
	 * instance and holds the values from the latest one.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	//播放控制相关定义
	private WindowManager wm = null;	
	private WindowManager.LayoutParams wmParams=null;	
	private CifsPlayCtrlBar  playCtrlBar;	
	private CifsPlayManager playManager;
	private NetWorkUtils netWorkUtils;
	public enum MediaType {PIC, MUSIC, VIDEO};	
	private static String mPlayingName = "";
	private int mPlayIdx = -1;
	/**
	 * Integer mirrors of MediaType: they equal the ordinal() of PIC, MUSIC and VIDEO, the form
	 * passed to CifsPlayCtrlBar.getCifsPlayCtrlBarInstance.
	 */
	public static final int MEDIA_TYPE_IMAGE = 0;
	public static final int MEDIA_TYPE_MUSIC = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static final int STATUS_PLAYING = 1;		//开始播放
	public static final int STATUS_PAUSE = 2;			//媒体文件暂停
	public static final int STATUS_STOP = 3;		//媒体播放完成
	public static final int STATUS_PREPARE = 4;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private boolean mIsTimerRun = false;
	public static int mPlayStatus = STATUS_STOP;
	public CifsPlayCtrlBar cifsPlayCtrlBar = null;
	
	/**
	 * Created during activity construction without a looper argument, so it is bound to the main
	 * thread; the logon thread posts here so that dialogs and toasts are touched only on the main
	 * thread.
	 */
	private Handler logOnReturnHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch(msg.what){	
				case MSG_PROGRESS_SHOW:
					// A new dialog is created each time; the one still shown is dismissed first.
					if(progress != null){
						progress.dismiss();
					}
					progress = new ChProgressDialog(context);
					String logoning = getString(R.string.cifs_logoning).toString();
					progress.setMessage(logoning);
					progress.show();
				break;
				case MSG_LOGON_RETURN:
					if(progress != null){
						progress.dismiss(); 
					}
					// A null return code is also passed on and handled there.
					processLogonReturnResult((String)msg.obj);
				break;
				case MSG_TOAST:
					String msgString = (String)msg.obj;
					ChToast.makeTextAtMiddleScreen(context , msgString, Toast.LENGTH_LONG);				
					break;
				default:
					break;
			}
		} 
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read first because server must exist before
		// getLocalFileList(server.getIP()) and the play manager are set up.
		Intent argsIntent  = getIntent();
		if(argsIntent != null){
			String userName = argsIntent.getStringExtra("username");  
			String passWord = argsIntent.getStringExtra("passwd");
			String serverIp = argsIntent.getStringExtra("SERVERIP");
			String serverName = argsIntent.getStringExtra("SERVERNAME");
			CifsServerUser uesr = new CifsServerUser(userName, passWord);
			server = new CifsServer(serverIp, serverName, uesr);
		}
		context = this;
		//获取本地的文件列表
		cifsManger = CifsPhoneManager.getCifsPhoneManagerInstance();
		fileList = cifsManger.getLocalFileList(server.getIP());
		// The lists are sorted before the adapter is attached, so the first layout already sees
		// them.
		fillMedialist();
		setContentView(R.layout.cifs_media_file_list);
		fileListView = (ListView)findViewById(R.id.cifs_file_list);
		emptyView = (TextView)findViewById(R.id.empty_filelist);
		fileListView.setEmptyView(emptyView);
		// The adapter is stored in a field and reads mediaSortList for its count and rows.
		fileAdapter = new MyAdapter(this);
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(this);		
		// Item-click positions later passed to setCurrentPlaying are indexes into mediaSortList,
		// the same list the adapter draws.
		playManager = CifsPlayManager.getCifsPlayManagerInstance(context , server);
		playManager.setMediaFileList(mediaSortList,imageList, musicList, videoList);
		// init needs the layout set above, since setHeadTitle looks up the header view inside it.
		init();
	}
	
	private void init() {
		String titleString = getString(R.string.cifs_tilte_file_share).toString();
		setHeadTitle(titleString);
		// Both lookups rely on headView, which setHeadTitle assigned just above.
		freshBtn = (ImageButton)  headView.findViewById(R.id.cifs_fresh_btn);
		returnBtn = (ImageButton) headView.findViewById(R.id.returnBtn);
		freshBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		MediaIppSet.getInstance().init();
		calScreeSize();
	}
	
	/**
	 * Empties all four lists and refills them in place, so the list objects held by these fields
	 * stay the same after construction.
	 */
	private void fillMedialist(){
		mediaSortList.clear();
		imageList.clear();
		musicList.clear();
		videoList.clear();
		if(fileList != null){
			// Each file is tested against all three types; a file of none of them lands in no
			// list, so it is neither shown nor playable.
			for(File file:fileList){
				if(CifsPlayManager.checkMediaFileType(file) == MediaType.PIC){
					imageList.add(file);
				}
				if(CifsPlayManager.checkMediaFileType(file) == MediaType.MUSIC){
					musicList.add(file);
				}
				if(CifsPlayManager.checkMediaFileType(file) == MediaType.VIDEO){
					videoList.add(file);
				}
			}
		
			// Grouping sets the row order: images, then music, then video. E.g. files P1, M1, P2,
			// V1 (picture, music, picture, video) give rows P1, P2, M1, V1.
			mediaSortList.addAll(imageList);
			mediaSortList.addAll(musicList);
			mediaSortList.addAll(videoList);
		}else{
			// On null, all four lists stay empty and the list shows emptyView.
			LogUtils.Logger.log(TAG, "filelist is null" , null , null);
		}
	}
	
	private MediaType checkMediaTypeByPositon(int postion) {
		MediaType type = MediaType.PIC;		
		if (postion <= imageList.size()) {
			type = MediaType.PIC;
		} else if (postion <= imageList.size() + musicList.size()) {
			type = MediaType.MUSIC;
		} else if (postion <= mediaSortList.size()) {
			type = MediaType.VIDEO;
		}
		return type;
	}
	
	/**
	 * Also makes the title text clickable, and onClick treats a tap on it like the return button.
	 */
	private void setHeadTitle(String titleString) {
		 headView = this.findViewById(R.id.cifs_fileshrae_head);
		 titleText = (TextView)headView.findViewById(R.id.cifs_typeNameTextView);
		 titleText.setClickable(true);
		 titleText.setFocusable(true);
		 titleText.setOnClickListener(this);
		 titleText.setText(titleString);
	}
	
	@Override
	public void onClick(View v){
		// The return button and the title text both end in finish(). Refresh needs a connected
		// device; without one it posts a toast and leaves the current list untouched.
		switch(v.getId()){
			case R.id.returnBtn:
				finish();
			case R.id.cifs_typeNameTextView:
				finish();
			break;
			case R.id.cifs_fresh_btn:
				if(!LANTvControl.isConnectDevice()){
					String notifyUserDevice = getString(R.string.cifs_notify_user_connect_device).toString();
					toastMessage(notifyUserDevice);
					return ;
				}
				// Only the manager's stored list is cleared here; the rows shown are rebuilt only
				// when the logon returns "00".
				cifsManger.clearLocalFilelist(server);
				startLogonThread();
			break;
		}
	}
	
	/**
	 * Rows come straight from mediaSortList, so any change to it must be followed by
	 * notifyDataSetChanged, as processLogonReturnResult does.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		/**
		 * Row that shows the playing marker, with -1 meaning none; getView overwrites it from
		 * playManager.getCurrentPlayPos() for each row it draws.
		 */
		public int SELECTED = -1; // 选中位置
		private MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mediaSortList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mediaSortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates and caches its views in a ViewHolder tag, and
			// a reused row takes them back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.cifs_media_file_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.file_image);
				holder.name = (TextView) convertView.findViewById(R.id.file_name);
				holder.actor = (TextView) convertView.findViewById(R.id.file_actor);
				holder.playingImg = (ImageView) convertView.findViewById(R.id.musicIsPlaying);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		   	File file = mediaSortList.get(position);
		   	holder.img.setImageBitmap(getListImgByType(file));
		   	holder.name.setText(mediaSortList.get(position).getName());
		   	SELECTED = playManager.getCurrentPlayPos();
			// Visibility is set in both branches because a recycled row may still show the marker
			// from its previous position.
			if(position == SELECTED) {
				holder.playingImg.setVisibility(View.VISIBLE);
			} else {
				holder.playingImg.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	 static class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView actor;
		public ImageView playingImg;
	}
	 
	/**
	 * Picks the row icon from the file type and returns null for any other type, though only typed
	 * files reach mediaSortList.
	 */
	private Bitmap getListImgByType(File file){
		Bitmap fileImage = null;
		if(CifsPlayManager.checkMediaFileType(file) == MediaType.PIC){
			fileImage = BitmapFactory.decodeResource(getResources(), R.drawable.cifs_file_def_img);
		}else if(CifsPlayManager.checkMediaFileType(file) == MediaType.MUSIC){
			fileImage = BitmapFactory.decodeResource(getResources(), R.drawable.local_music_icon);
		}else if(CifsPlayManager.checkMediaFileType(file) == MediaType.VIDEO){
			fileImage = BitmapFactory.decodeResource(getResources(), R.drawable.cifs_file_def_video);
		}
		return fileImage;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		// Copied into a final local so the delayed Runnable can capture it.
		final int clickedPositon = position;
		int delayTime = 100;
		// Delay before playing once the TV is switched on: 100 ms by default, 3000 ms when the
		// platform equals TvBaceInfo.mstart628. It is used only in the power-off branch.
		if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
			delayTime = 3000;
		}
		  if (LANTvControl.getTvPowerMode() == 0) {
			// TV is off: power it on and wait before playing
			LANTvControl.openTv();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doOnItemClick(clickedPositon);
				}
			}, delayTime);

		} else {
			doOnItemClick(position);
		}
	}

	private void doOnItemClick(int position) {
		// setCurrentPlaying must come first, since the type check, the bar choice and
		// getPlayingFile all read the play manager's current entry. playCtrlBar is assigned inside
		// the show methods, so playNewFile acts on the bar just shown.
		playManager.setCurrentPlaying(position);
		if (playManager.getCurrentPlayType() == MediaType.PIC) {
			showImagePopupCtrl(playManager.getCurrentPlayType());
		} else {
			showAVPopupCtrl(playManager.getCurrentPlayType());
		}
		File playingFile = playManager.getPlayingFile();
		playCtrlBar.playNewFile(playingFile);
	}
	private void showDialog(String message) {
		new AlertDialog.Builder(MyMediaActivity.instance)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
	
	private void showAVPopupCtrl(MediaType type){
		LayoutInflater  mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MediaType currentPlayType = playManager.getCurrentPlayType();
		int typeInt = currentPlayType.ordinal();
		// The bar instance is looked up by the type's ordinal, matching the MEDIA_TYPE_* values.
		playCtrlBar =CifsPlayCtrlBar.getCifsPlayCtrlBarInstance(this, typeInt);
		// Audio and video hide the other player bars and set
		// LocalMediaPlayCtrlBar.canPlayBtnPressed to true before showing; the picture path shows
		// its bar without these steps.
		LocalMediaPlayCtrlBar.dismiss();
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
		PlayControlBar.dismiss();
		OAPlayControlBar.dismiss();
		playCtrlBar.show();
	}
	
	private void showImagePopupCtrl(MediaType type) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MediaType currentPlayType = playManager.getCurrentPlayType();
		int typeInt = currentPlayType.ordinal();
		playCtrlBar = CifsPlayCtrlBar.getCifsPlayCtrlBarInstance(this, typeInt);
		playCtrlBar.show();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.Logger.log(TAG, "recieve from contorlbar", msg.what ,null);
		switch (msg.what) {
		// MSG_FRESH_LIST comes from the control bar. Its obj is the Integer position to mark as playing. The
		// method returns false in every case.
		case CifsConsts.MSG_FRESH_LIST:
			fileAdapter.SELECTED =(Integer) msg.obj;
			// This makes the list redraw its rows, and getView then sets the marker from the play
			// manager's current position.
			fileAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Reads the default display's metrics into the static screenWidth and screenHeight.
	 */
	private void calScreeSize(){
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Utils.LOG("cifs CifsFileExplorerActivity", "w*h=" + screenWidth + "x" +screenHeight);
	}
	
	private void startLogonActivity() {
		Intent intent = new Intent(this, CifsLogonActivity.class);
		intent.putExtra("SERVERIP", server.getIP());
		intent.putExtra("SERVERNAME", server.getName());
		intent.putExtra("username", server.getUser().getUserName());  
		intent.putExtra("passwd", server.getUser().getPasswd());
		intent.putExtra("auto_logon", true);
		startActivity(intent);
	}
	
	/**
	 * The logon runs off the main thread because requestTVLogonServer blocks until the manager
	 * returns a code; each refresh tap starts a new thread.
	 */
	private void startLogonThread(){
		logonThread = new Thread(new Runnable(){
			@Override
			public void run() {
				requestTVLogonServer();
			}
		});	
		logonThread.start();
	}
		
	/**
	 * Runs on the logon thread. It posts MSG_PROGRESS_SHOW before the blocking call and
	 * MSG_LOGON_RETURN after it, so the main thread shows the dialog, then dismisses it and
	 * handles the code, in that order.
	 */
	private  void requestTVLogonServer(){	
		LogUtils.Logger.log(TAG, null ,"begin to logon", null);
		// Replaces the server's user with a new CifsServerUser that carries the same name and
		// password.
		CifsServerUser user = new CifsServerUser(server.getUser().getUserName(), server.getUser().getPasswd());
		server.setUser(user);
		Message progressMsg = new Message();
		progressMsg.what = MSG_PROGRESS_SHOW;
		progressMsg.obj = server;
		logOnReturnHandler.sendMessage(progressMsg);
		String logonReturnCode = cifsManger.requestTVLogonServer(server);
		Message msg = new Message();
		msg.what = MSG_LOGON_RETURN;
		msg.obj = logonReturnCode;
		logOnReturnHandler.sendMessage(msg);
	}	
	private void showProgressDlg(){
		Message progressMsg = new Message();
		progressMsg.what = MSG_PROGRESS_SHOW;
		progressMsg.obj = null;
		logOnReturnHandler.sendMessage(progressMsg);
	}
	
	/**
	 * Toasts go through the handler with a 1000 ms delay, so this can be called from any thread.
	 */
	private void toastMessage(String msg){
		Message toastMsg = new Message();
		toastMsg.what = MSG_TOAST;
		toastMsg.obj = msg;
		logOnReturnHandler.sendMessageDelayed(toastMsg, 1000);
	}
	
	/**
	 * Runs on the main thread via MSG_LOGON_RETURN. Only "00", compared case-insensitively,
	 * reloads the file list, re-sorts it and redraws. Null, "02" and "03" all toast
	 * cifs_notify_user_check_net_file_fresh. "01", "30" and "04" each toast their own resource
	 * string, and any other code does nothing.
	 */
	private void processLogonReturnResult(String logonReturnCode){
		LogUtils.Logger.log(TAG , "retun from server logon code",logonReturnCode, null);
		
		if(logonReturnCode != null && logonReturnCode.equalsIgnoreCase("00")){
			fileList = cifsManger.getLocalFileList(server.getIP());
			fillMedialist();
			fileAdapter.notifyDataSetChanged();
		}else if(logonReturnCode == null){	
			String notifyUserString = getString(R.string.cifs_notify_user_check_net_file_fresh).toString();
			toastMessage(notifyUserString);
		}else if(logonReturnCode != null && (logonReturnCode.equalsIgnoreCase("02")||
				 logonReturnCode.equalsIgnoreCase("03"))){
			String notifyUserString = getString(R.string.cifs_notify_user_check_net_file_fresh).toString();
			toastMessage(notifyUserString);
		}else if(logonReturnCode.equalsIgnoreCase("01")){
			String notifyUserString = getString(R.string.cifs_notify_user_wrong_user_pwd).toString();
			toastMessage(notifyUserString);
		}else if(logonReturnCode.equalsIgnoreCase("30")){
			String notifyUserString = getString(R.string.cifs_notify_user_no_server).toString();
			toastMessage(notifyUserString);
		}else if(logonReturnCode.equalsIgnoreCase("04")){
			String notifyUserString = getString(R.string.cifs_notify_user_over_legth).toString();
			toastMessage(notifyUserString);
		}

	}
}
