/*
 * Login screen. It checks that the phone has at least 11 characters and the password at least 6,
 * encrypts the password with Blowfish and hands both to the inherited userLogin. On a reply whose
 * code ends with "000" it puts the user ID in synchdata and sends it to the TV on a worker thread
 * when UserInstantInfoFrac allows. It then notifies the web side, clears the cached role list,
 * stores the user as current, adds the user to the multi-user list and closes. Other replies with
 * a message are toasted and reported. Buttons also open password recovery and registration.
 */
package com.syvovio.chuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.user.net.UserNetListener;
import com.syvovio.user.tools.Blowfish;

public class UserLoginActivity extends UserBaseActivity implements
		View.OnClickListener {
	private Button findpwdButton;
	private Button registerButton;
	private Button logButton;
	private ImageButton backButton;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private RelativeLayout backLayout;
	private SharedPref sharedPref;
	/**
	 * Set in onCreate; nothing in this class clears it.
	 */
	public static UserLoginActivity loginActivity = null;

	UserNetListener listener = new UserNetListener() {

		@Override
		public void onNetStart() {
			startDialog();
		}

		@Override
		public void onHttpResponse(Object object) {
			stopDialog();
			UserBaseData data = (UserBaseData) object;
			// A null reply is ignored after the dialog closes.
			if (data != null) {
				// Success is a suffix match: "9000" passes, since it ends in "000", while "9001"
				// falls through to the error branch.
				if (data.code.endsWith("000")) {
					// username is the phone text that userLogin saved before the request.
					synchdata.userid=username;
					if(UserInstantInfoFrac.getInstance().iSendInfo2TV()){
						// The TV call runs off the main thread, and synchdata is turned into JSON
						// when the thread runs, not when it is started.
						new Thread(new Runnable() {
							@Override
							public void run() {
								LANTvControl.setUserInfo2Tv(JsonUtil.toJson(synchdata));
							}
						}).start();
					}
					UserInstantInfoFrac.getInstance().sendTVinfo2Web();
					// Cleared so that no earlier user's roles stay in the shared cache.
					UserInstantInfoFrac.getInstance().setRoleDataList(null);
					//存储
					UserInstantInfoFrac.getInstance().storeUserInfo(new UserUnitInfoIpp(username, ""), false);
					//添加到多用户列表
					UserInstantInfoFrac.getInstance().insertUsers(new UserUnitInfoIpp(username, ""));
					finish();
				} else if (data.getMsg() != null) {
					// Only replies with a message are shown and reported; a failure without one
					// closes the dialog silently.
					ChToast.makeTextAtMiddleScreen(getApplicationContext(), data.getMsg().toString(),
									Toast.LENGTH_SHORT);
					ReportInfo reportinfo = new ReportInfo();
					reportinfo.reportRequestPlatformError("用户系统","userLogin",data.getMsg());
				}
			}
		}

		@Override
		public void onAddFail(int errorCode) {
			stopDialog();
			// Every error code gives the same no-connection toast.
			ChToast.makeTextAtMiddleScreen(getApplicationContext(), getResources()
					.getString(R.string.net_noconnect_error),
					Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		sharedPref = new SharedPref(getApplicationContext(),
				"chiq_preference");
		initUi();
		loginActivity = this;
	}

	private void initUi() {
		backLayout = (RelativeLayout) this.findViewById(R.id.layout);
		backLayout.setOnClickListener(this);
		phoneEditText = (EditText) findViewById(R.id.account_edit);
		pwdEditText = (EditText) findViewById(R.id.passwd_edit);
		logButton = (Button) this.findViewById(R.id.btn_login);
		logButton.setOnClickListener(this);
		findpwdButton = (Button) findViewById(R.id.find_pwd);
		findpwdButton.setOnClickListener(this);
		registerButton = (Button) this.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		backButton=(ImageButton) this.findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layout) {
			finish();
		} else if (view.getId() == R.id.backBtn) {
			finish();
		} else if (view.getId() == R.id.find_pwd) {
			startActivity(new Intent(this, UserFindPwdActivity.class));
		} else if (view.getId() == R.id.btn_login) {
			// These are minimum lengths only: a 10-character phone or a 5-character password shows
			// its toast and stops, while longer input passes.
			if (phoneEditText == null || phoneEditText.getText().length() < 11) {
				ChToast.makeTextAtMiddleScreen(this, getResources().getString(
						R.string.phone_info_error), Toast.LENGTH_SHORT);
				return;
			}
			if (pwdEditText == null || pwdEditText.getText().length() < 6) {
				ChToast.makeTextAtMiddleScreen(this,
						getResources().getString(R.string.pwd_info_error),
						Toast.LENGTH_SHORT);
				return;
			}
			
			Blowfish blowfish=new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
			// Only the encrypted text is sent; userLogin keeps it in userpwd.
			String pwdinfo=blowfish.encryptString(pwdEditText.getText().toString());
			userLogin(phoneEditText.getText().toString(), pwdinfo, listener);
		} else if (view.getId() == R.id.btn_register) {
			// Registration starts for a result with request code 10.
			startActivityForResult(new Intent(this, UserRegisterActivity.class), 10);
		}
	}
	
	@Override
	protected Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}
}
