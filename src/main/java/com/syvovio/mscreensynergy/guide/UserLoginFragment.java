/*
 * Login page of the guide flow: it checks the phone and password fields, Blowfish-encrypts the
 * password and sends a login request through UserNetFractory. userLogin picks a TV-bound request
 * when a TV is connected, no user id is known yet and the TV reports CHiQ2Version, and a plain one
 * otherwise. The shared listener shows the progress dialog on start. On a success code it records
 * the user, can push the user data to the TV on a new thread, and moves on to city selection.
 * pageClickListener must be registered before any click, since the register button and the success
 * path both use it.
 */
package com.syvovio.mscreensynergy.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.chuser.data.DeviceInfo;
import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.user.net.UserNetFractory;
import com.syvovio.user.net.UserNetListener;
import com.syvovio.user.tools.Blowfish;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener{

	private EditText phoneEditText;
	private EditText pwdEditText;
	private Button logButton;
	private Button registerButton;
	private Button findpwdButton;
	private RelativeLayout backLayout;
	
	/**
	 * Only userid is filled, after a successful login, before the object is sent to the TV as
	 * JSON.
	 */
	protected SynchronyData synchdata = new SynchronyData();//注册的信息
	protected DeviceInfo deviceinfo;
	
	protected  UserNetFractory netFractory;
	protected ChProgressDialog loadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide_login_layout, null);
		netFractory = UserNetFractory.getInstance(getActivity());
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		backLayout = (RelativeLayout)view.findViewById(R.id.layout);
		backLayout.setOnClickListener(this);
		phoneEditText = (EditText)view.findViewById(R.id.account_edit);
		pwdEditText = (EditText)view.findViewById(R.id.passwd_edit);
		logButton = (Button)view.findViewById(R.id.btn_login);
		logButton.setOnClickListener(this);
		registerButton = (Button)view.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
	}
	
	@Override
	public void IPPCallBack(String pagername, String msgString) {
		
	}

	@Override
	public void updateCurrentPageInfo(String info) {
		
	}

	@Override
	public void registerPageClickListener(onPageClickListener listener,
			String info) {
		// Kept in the inherited field used by onClick and by the success callback.
		pageClickListener = listener;
	}

	@Override
	public void onIppDeviceFindService(boolean findresult) {
		
	}

	@Override
	public void onClick(View v) {
		if(v == logButton){
			// This is a length check only: 11 or more characters pass, so a 10-character entry
			// shows phone_info_error.
			if(phoneEditText != null && phoneEditText.getText().length()>= 11){
				if(pwdEditText != null && pwdEditText.getText().length() >= 6){
					HideKeyboard(phoneEditText);
					// The encrypted text, not the typed password, goes to the login request; the
					// register page uses the same key for its follow-up login.
					Blowfish blowfish = new Blowfish("YOUR_BLOWFISH_KEY");
					String encrypt_pwd = blowfish.encryptString(pwdEditText.getText().toString());
					
					userLogin(phoneEditText.getText().toString(),
							encrypt_pwd,
							listener);
				}else
					ChToast.makeTextAtMiddleScreen(getActivity(),getResources().getString(R.string.pwd_info_error), Toast.LENGTH_SHORT);
			}else{
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources().getString(R.string.phone_info_error), Toast.LENGTH_SHORT);
			}
		}else if(v == registerButton){
			pageClickListener.onTurnRegisterPage();
		}
	}


	/**
	 *@todo 登录
	 * @param userName
	 * @param psw
	 * @param listener 网络请求的回调接口
	 */
	private void userLogin(String userName,String psw,UserNetListener listener){
		// Any case that fails this three-part test, has no TV description, or has a description
		// without a mac falls back to the plain three-argument login.
		if (LANTvControl.isConnectDevice()&& TextUtils.isEmpty(TvBaceInfo.getUserId())
				&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)) {
			String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
			if (tvDescribleinfo != null && !tvDescribleinfo.equals("")) {
				// The TV function description is JSON parsed into DeviceInfo; its lowercased mac,
				// its sn and the TV platform tie the login to that TV.
				deviceinfo = (DeviceInfo) parseJsonToBean(
						tvDescribleinfo, DeviceInfo.class);
				if (!TextUtils.isEmpty(deviceinfo.mac)) {
					try {
						// If this call throws, the exception is only printed and no plain login is
						// tried.
						netFractory.userLogin(userName, psw,
								deviceinfo.mac.toLowerCase(), deviceinfo.sn,
								TvBaceInfo.getTvPlatform(), listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else{
					netFractory.userLogin(userName, psw, listener);
				}
			} else {
				netFractory.userLogin(userName, psw, listener);
			}
		} else{
			netFractory.userLogin(userName, psw, listener);
		}
	}
	
	UserNetListener listener = new UserNetListener() {
		
		@Override
		public void onNetStart() {
			startDialog();
		}
		
		@Override
		public void onHttpResponse(Object arg0) {
			stopDialog();
			// Null data only dismisses the dialog.
			UserBaseData data = (UserBaseData)arg0;
			if (data != null) {
				// Success is any code ending in "000", such as "000" or "1000". Any other code
				// shows the server message and reports it as a userLogin error, or shows nothing
				// if that message is null.
				if (data.code.endsWith("000")) {
					synchdata.userid = phoneEditText.getText().toString();
					// The push to the TV runs on its own thread so this callback does not wait for
					// it.
					if(UserInstantInfoFrac.getInstance().iSendInfo2TV()){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								LANTvControl.setUserInfo2Tv(JsonUtil.toJson(synchdata));
								
							}
						}).start();
					}
					UserInstantInfoFrac.getInstance().sendTVinfo2Web();
					UserInstantInfoFrac.getInstance().setRoleDataList(null);
					// The phone number becomes the stored user and is added to the user list
					// before the page turns to city selection.
					UserInstantInfoFrac.getInstance().storeUserInfo(
							new UserUnitInfoIpp(phoneEditText.getText().toString(), ""),
							false);
					UserInstantInfoFrac.getInstance().insertUsers(
							new UserUnitInfoIpp(phoneEditText.getText().toString(), ""));
					pageClickListener.onTurn2CitySelPage();
				} else{
					if (data.getMsg() != null) {
						ChToast.makeTextAtMiddleScreen(getActivity(), data.getMsg(), Toast.LENGTH_SHORT);
						new ReportInfo();
						ReportInfo.reportRequestPlatformError("用户系统",
								"userLogin", data.getMsg());
					}
				}
				
			}
		}
		
		@Override
		public void onAddFail(int arg0) {
			stopDialog();
			ChToast.makeTextAtMiddleScreen(getActivity(),getResources().getString(R.string.net_noconnect_error), Toast.LENGTH_SHORT);
		}
	};


	/**
	 * Creates the dialog once and does not show it twice.
	 */
	public void startDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ChProgressDialog(getActivity());
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void stopDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
}
