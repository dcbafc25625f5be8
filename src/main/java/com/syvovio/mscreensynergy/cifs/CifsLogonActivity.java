/*
 * Collects a username and password for one CIFS server, runs the logon on a worker thread and
 * reacts to the result on the UI thread. onCreate reads the server IP, server name, credentials
 * and an auto-logon flag from the launching intent. init then either logs on at once or fills the
 * fields from preferences saved under the server name. startLogonThread runs requestTVLogonServer
 * in the background, which posts a progress message, blocks on
 * CifsPhoneManager.requestTVLogonServer and posts the returned code to logOnReturnHandler.
 * processLogonReturnResult then saves the credentials and opens CifsFileExplorerActivity on "00",
 * or shows a delayed toast for the other codes it recognises.
 */
package com.syvovio.mscreensynergy.cifs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.tools.NetWorkUtils;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CifsLogonActivity extends ChActivity implements View.OnClickListener {
	
	private Button loginBtn = null;
	private EditText usernameTxt = null;
	private EditText passwdTxt = null;
	/**
	 * Assigned in init rather than at declaration; the handler uses it for the progress dialog and
	 * toasts, so it must be set before any handler message is processed.
	 */
	private Context context = null;
	private Thread loginThread = null;
	private View headView = null;
	private TextView titleText = null;
	private CifsServer server = null;
	private CifsPhone cifsPhone = null;
	private CifsPhoneManager cifsManger = null;
	private ProgressDialog progress = null;
	private Thread logonThread = null;
	private NetWorkUtils netWorkUtils ;
	/**
	 * Shared between the UI thread, which writes them from the fields or saved preferences, and
	 * the logon thread, which reads them to build the CifsServerUser.
	 */
	String currentUsername = "";
	String currentPasswd = "";
	Boolean isAutoLogon  = false;
	
	/**
	 * Message codes for logOnReturnHandler; the logon thread reaches the UI only by posting these.
	 */
	private final static int MSG_PROGRESS_SHOW = 0x01;
	private final static int MSG_LOGON_RETURN = 0x02;
	private final static int MSG_TOAST = 0x03;
	private final static int MSG_PROGRESS_DISSMISS = 0x04;
	
	private ImageButton returnBtn = null;
	
	private static String TAG = "cifs CifsLogonActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cifs_logon);	
		Intent intent = getIntent();
		if (intent != null) {
			String serverName = intent.getStringExtra("SERVERNAME");
			String serverIp   = intent.getStringExtra("SERVERIP");
			currentUsername = intent.getStringExtra("username");
			currentPasswd = intent.getStringExtra("passwd");
			isAutoLogon = intent.getBooleanExtra("auto_logon",false);
			// server is only created when an intent is present, and both init and the logon path
			// call methods on it.
			server = new CifsServer(serverIp, serverName);
		}
		
		loginBtn = (Button) findViewById(R.id.cifs_login_btn);
		usernameTxt = (EditText) findViewById(R.id.cifs_username_edit);
		passwdTxt = (EditText) findViewById(R.id.cifs_passwd_edit);
		loginBtn.setOnClickListener(this);
		
		cifsPhone = CifsPhone.getPhoneInstance();
		cifsManger = CifsPhoneManager.getCifsPhoneManagerInstance();
		// init must come after the view lookups above, since it writes to usernameTxt and
		// passwdTxt and may start the logon immediately.
		init();
	}
	
	private void init(){
		this.context = this;	
		String tilteString = getString(R.string.cifs_tilte_logon).toString();
		// setHeadTitle assigns headView, so it has to run before returnBtn is looked up inside
		// headView.
		setHeadTitle(tilteString);
		// 返回按钮
		returnBtn = (ImageButton) headView.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		
		if (isAutoLogon) { // 用于自动登陆
			LogUtils.Logger.log(TAG, null, "start auto logon......", null);
			usernameTxt.setText(currentUsername);
			passwdTxt.setText(currentPasswd);
			// The flag is cleared once the automatic logon has started; that logon uses the
			// intent's credentials, not anything typed.
			isAutoLogon = false;
			startLogonThread();
		}else {
			// getLoginInfo returns empty strings for keys never saved, so on a first visit to a
			// server the fields are blank.
			CifsServerUser user = CifsPhoneManager.getLoginInfo(context, server.getName());
		    
		    currentUsername = user.getUserName();
		    currentPasswd = user.getPasswd();
			usernameTxt.setText(user.getUserName());
			passwdTxt.setText(user.getPasswd());
		}
	  
	}
	
	private void setHeadTitle(String tilteString) {
		// 获取并配置标题行中各按钮的样式
		 headView =  findViewById(R.id.cifs_logon_head);
		 titleText = (TextView) headView.findViewById(R.id.cifs_typeNameTextView);
		 titleText.setClickable(true);
		 titleText.setFocusable(true);
		 titleText.setOnClickListener(this);
		 titleText.setText(tilteString);
		 
		 ImageButton initOperateBtn = (ImageButton) headView.findViewById(
				 R.id.cifs_fresh_btn);
		 // The refresh button in this header layout is hidden on the logon screen.
		 initOperateBtn.setVisibility(View.GONE);
		 
		 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// No break here: the return button falls through to the title case, so both end in
		// finish().
		case R.id.returnBtn:
			finish();
		case R.id.cifs_typeNameTextView:
			finish();
			break;
		case R.id.cifs_login_btn:
			// Values are trimmed before the logon thread reads them, so leading or trailing spaces
			// never reach the request.
			currentUsername = usernameTxt.getText().toString().trim();
			currentPasswd = passwdTxt.getText().toString().trim();
			InputMethodManager m
	        = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	        m.hideSoftInputFromWindow(v.getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
			startLogonThread();
			
			break;
			
		default:
			break;
		}

	}
	

	/**
	 * Every call creates and starts a new thread; logonThread keeps a reference only to the latest
	 * one.
	 */
	private void startLogonThread() {
		
		logonThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				requestTVLogonServer();				
			}
		});
		
		logonThread.start();
	}
	
	
	/**
	 * Created on the main thread during activity construction, so it binds to the main looper. All
	 * dialog, toast and activity-start work therefore runs there, even though the messages come
	 * from the logon thread.
	 */
	private Handler logOnReturnHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_PROGRESS_SHOW:
				// Any earlier dialog is dismissed first so repeated logons do not stack dialogs.
				if (progress != null) {
					progress.dismiss();
				}
				progress = new ChProgressDialog(context);
				String logoning = getString(R.string.cifs_logoning).toString();
				progress.setMessage(logoning);
				progress.show();
				break;
			case MSG_LOGON_RETURN:
				if (progress != null) {
					progress.dismiss();
				}
				// obj may be null when the manager produced no error code;
				// processLogonReturnResult treats null as a network problem.
				String logonReturn = (String) msg.obj;
				processLogonReturnResult(logonReturn);

				break;
			
			
			case MSG_TOAST:
				String msgString = (String) msg.obj;
				
				ChToast.makeTextAtMiddleScreen(context, msgString , Toast.LENGTH_LONG);
				break;
				
				
			default:
				break;
			}
		}

	};

	/**
	 * Runs on the logon thread. The progress message is queued before the blocking manager call so
	 * the dialog shows while it waits; the result message follows, and the handler dismisses the
	 * dialog before acting on the code.
	 */
	private void requestTVLogonServer() {
		LogUtils.Logger.log(TAG, null, "begin to logon", null);
		CifsServerUser user =  new CifsServerUser(currentUsername, currentPasswd);
		// The manager reads the credentials from server.getUser(), so they must be attached here
		// rather than passed as arguments.
		server.setUser(user);
		
		Message progressMsg = new Message();
		progressMsg.what = MSG_PROGRESS_SHOW;
		progressMsg.obj  = server;
		logOnReturnHandler.sendMessage(progressMsg);
		/*网络异常*/
	    String logonReturn = cifsManger.requestTVLogonServer(server);
	   /* 登陆验证信息处理*/
		Message msg = new Message();
		msg.what = MSG_LOGON_RETURN;
		msg.obj  = logonReturn;
		logOnReturnHandler.sendMessage(msg);
		
	}
	
	private void showProgressDlg(){
		Message msg = new Message();
		msg.what = MSG_PROGRESS_SHOW;
		msg.obj  = null;
		logOnReturnHandler.sendMessage(msg);
	}
	
	private void toastMessage(String str){
		Message msg = new Message();
		msg.what = MSG_TOAST;
		msg.obj  = str;
		// The toast is posted one second late rather than shown at once.
		logOnReturnHandler.sendMessageDelayed(msg, 1000);
	}
	
	
	/**
	 * "00" saves the credentials and opens the file browser; null, "02" and "03" share the
	 * check-network message; "01", "30" and "04" each have their own message. Any other code only
	 * leaves the dialog dismissed.
	 */
	private void processLogonReturnResult(String logonReturn){
		LogUtils.Logger.log(TAG, "retun from server logon code",logonReturn, null);
		if (logonReturn != null && logonReturn.equalsIgnoreCase("00") ) {
		
			// The returned list is not used here; any file list was already stored on the
			// manager's matching server during the logon call.
			cifsManger.getLocalFileList(server.getIP());
			// Credentials go into a preferences file named after the server, the same name init
			// reads when not logging on automatically.
			if (server.getName() != null) {
				CifsPhoneManager.saveLoginInfo(context, server.getName(), currentUsername, currentPasswd);
			}
			
			startFilExplorerActivity();
			
		}else if (logonReturn == null) {
			String notifyUserString = getString(R.string.cifs_notify_user_check_net_login).toString();
			toastMessage(notifyUserString);
			
		} else if (logonReturn != null &&
				(logonReturn.equalsIgnoreCase("02") ||
				logonReturn.equalsIgnoreCase("03"))) {
			String notifyUserString = getString(R.string.cifs_notify_user_check_net_login).toString();
			toastMessage(notifyUserString);
			
		}else if (logonReturn.equalsIgnoreCase("01")) {
			String notifyUserString = getString(R.string.cifs_notify_user_wrong_user_pwd).toString();
			toastMessage(notifyUserString);
			
		}else if (logonReturn.equalsIgnoreCase("30")) {
			String notifyUserString = getString(R.string.cifs_notify_user_no_server).toString();
			toastMessage(notifyUserString);

		}else if (logonReturn.equalsIgnoreCase("04")) {
			String notifyUserString = getString(R.string.cifs_notify_user_over_legth).toString();
			toastMessage(notifyUserString);

		}
	}

	private void gotoServerlistActivity() {
		// The cached server list is emptied before switching to the list screen.
		cifsManger.clearLocalServerList();
        Intent intent = new Intent(this, CifsServerListActivity.class);
		startActivity(intent);
	}	

	
	
	private ArrayList<File> getFileList(String filelistString){
		// Null input yields null; otherwise the JSON array text is parsed into File objects with
		// fastjson.
		if (filelistString == null) {
			return null;
		}else {
			 List<File> temp =  JSON.parseArray(filelistString, File.class);
			 ArrayList<File> fileList = (ArrayList<File>)temp;
			 return  fileList;
		}
	}
	
	private void startFilExplorerActivity(){
		Intent intent = new Intent(this, CifsFileExplorerActivity.class);	
		// Uses the same extra keys this activity reads in onCreate, so the file browser gets the
		// server and credentials in the same form.
		intent.putExtra("SERVERIP",server.getIP());
		intent.putExtra("SERVERNAME", server.getName());
		intent.putExtra("username",currentUsername);
		intent.putExtra("passwd", currentPasswd);
		startActivity(intent);
		
	}
}
