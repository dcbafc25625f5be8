/*
 * Registers an account from a phone number, SMS code and password, and runs a 60-second countdown
 * on the get-code button. onClick validates the fields and then calls netFractory's plain
 * registration, or the device registration when a device is connected, no user ID is stored and
 * the device description carries a MAC. Replies arrive in listener, which either pushes the user
 * to the device and closes both screens, or logs in. A Timer task counts timeWait down on its own
 * thread and posts to a Handler that updates the button on the main thread.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.chuser.data.DeviceInfo;
import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.mscreensynergy.tools.MacUtils;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.data.UserDataInfo;
import com.syvovio.user.net.RoleOptitionListener;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.user.net.UserNetListener;
import com.syvovio.user.tools.Blowfish;
import com.syvovio.user.tools.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import javaTEA.tea;

public class UserRegisterActivity extends UserBaseActivity implements
		View.OnClickListener {

	// 注册按钮
	private Button registerBtn;
	// 获取验证码
	private Button getCodeBtn;
	// 手机号
	private EditText phoneEditText;
	// 验证码
	private EditText verifyEditText;
	// 输入密码
	private EditText inputpwdEditText;
	// 确认密码
	private EditText repwdEditText;
	// 返回
	private ImageButton backButton;

	/**
	 * Reset to 60 on each SMS request. MyTask decrements it on the timer thread, and
	 * changeWatingTime reads it on the main thread.
	 */
	private int timeWait = 60;// 设置倒计时时间

	/**
	 * Starts empty and is replaced whole by the location callback. Its addressinfo goes to device
	 * registration, and its userid is set on success.
	 */
	private SynchronyData synchdata;
	private CHLocationServlet locationServlet;
	private DeviceInfo deviceinfo;
	private RelativeLayout backLayout;

	private Timer timer;
	private MyTask task;
	/**
	 * Becomes true once a successful registration has started the login, so that a later failing
	 * reply closes this screen.
	 */
	private boolean endActivity = false;

	private UserRegisterActivityHandler timeHandler = null;

	/**
	 * Switches the get-code button's background depending on whether the phone field holds exactly
	 * 11 characters.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence currentText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// onTextChanged runs before afterTextChanged, so currentText already holds the new
			// text. Typing the 11th digit shows the confirm drawable, and deleting one digit
			// restores the other.
			if (currentText.length() == 11) {
				getCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.user_sure_btn));
			} else {
				getCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.get_veridy));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		registerBtn = (Button) findViewById(R.id.btn_regesiter);
		registerBtn.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.get_id_btn);
		getCodeBtn.setOnClickListener(this);
		phoneEditText = (EditText) findViewById(R.id.phonenum_edit);
		phoneEditText.addTextChangedListener(mTextWatcher);
		verifyEditText = (EditText) findViewById(R.id.veridy_edit);
		inputpwdEditText = (EditText) findViewById(R.id.input_pwd_edit);
		repwdEditText = (EditText) findViewById(R.id.re_input_pwd);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);

		synchdata = new SynchronyData();
		locationServlet = new CHLocationServlet(this, false);
		// Location results overwrite synchdata through backListener, so the address sent at
		// registration is the latest one received.
		locationServlet.registerfindCallBackListener(backListener);
		// Created after the views exist, so MyTask ticks can reach changeWatingTime.
		timeHandler = new UserRegisterActivityHandler(this);
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and stop at the first failure with a toast. The password must
		// match the confirmation and be at least 6 characters, so "12345" is rejected.
		if (v.getId() == R.id.btn_regesiter) {
			if (phoneEditText.getText() == null
					|| phoneEditText.getText().toString().length() != 11) {
				ChToast.makeTextAtMiddleScreen(this,
						getResources().getString(R.string.phone_reg), Toast.LENGTH_SHORT);
			} else if (verifyEditText.getText() == null
					|| TextUtils.isEmpty(verifyEditText.getText().toString())) {
				ChToast.makeTextAtMiddleScreen(this,
						getResources().getString(R.string.input_verify), Toast.LENGTH_SHORT);
			} else if (inputpwdEditText.getText() == null
					|| !inputpwdEditText
							.getText()
							.toString()
							.equals(repwdEditText.getText().toString())) {
				ChToast.makeTextAtMiddleScreen(this, getResources().getString(
						R.string.pwd_not_allow), Toast.LENGTH_SHORT);
			} else if (inputpwdEditText.getText().length() <= 5) {
				ChToast.makeTextAtMiddleScreen(this,
						getResources().getString(R.string.input_pwd), Toast.LENGTH_SHORT);
			} else if (LANTvControl.isConnectDevice()
					&& TextUtils.isEmpty(UserInstantInfoFrac.getInstance()
							.getUserId())) {

				String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
				if (tvDescribleinfo != null && !tvDescribleinfo.equals("")) {
					// The MAC from the device description JSON has its formatting removed and is
					// encrypted before sending, together with the serial number and the address.
					deviceinfo = (DeviceInfo) parseJson2Object(tvDescribleinfo,
							DeviceInfo.class);
					if (!TextUtils.isEmpty(deviceinfo.mac)) {
						try {
							netFractory.userRegisterForTV(phoneEditText
									.getText().toString(), verifyEditText
									.getText().toString(), inputpwdEditText
									.getText().toString(), MacUtils
									.encryption(MacUtils
											.delFormatMac(deviceinfo.mac)),
									deviceinfo.sn, synchdata.addressinfo,
									listener);
						} catch (Exception e) {
							// Any exception on the device path falls back to plain registration
							// with the same three fields.
							e.printStackTrace();
							netFractory.userRegister(phoneEditText.getText()
									.toString(), verifyEditText.getText()
									.toString(), inputpwdEditText.getText()
									.toString(), listener);
						}
					} else {
						netFractory.userRegister(phoneEditText.getText()
								.toString(), verifyEditText.getText()
								.toString(), inputpwdEditText.getText()
								.toString(), listener);
					}

				} else {
					netFractory.userRegister(phoneEditText.getText()
							.toString(), verifyEditText.getText().toString(),
							inputpwdEditText.getText().toString(), listener);
				}
			} else {
				netFractory.userRegister(phoneEditText.getText().toString(),
						verifyEditText.getText().toString(), inputpwdEditText
								.getText().toString(), listener);
			}
		} else if (v.getId() == R.id.get_id_btn) {
			if (phoneEditText.getText() == null
					|| phoneEditText.getText().toString().length() != 11) {
				ChToast.makeTextAtMiddleScreen(this,
						getResources().getString(R.string.phone_reg), Toast.LENGTH_SHORT);
			} else {
				// The button stays unclickable during the countdown, so repeated taps neither
				// resend the SMS nor restart the timer.
				if (getCodeBtn.isClickable()) {
					startWaitingTime();
				}
			}
		} else if (v.getId() == R.id.back_layout) {
			UserRegisterActivity.this.finish();
		} else if (v.getId() == R.id.backBtn) {
			UserRegisterActivity.this.finish();
		}
	}

	private void startWaitingTime() {
		String phoneNumber = phoneEditText.getText().toString();
		if (!TextUtils.isEmpty(phoneNumber)) {
			// With no network a toast is shown and no SMS or countdown starts.
			if (!Checknet.checkNetError(UserRegisterActivity.this)) {
				String msgString = getResources().getString(
						R.string.alert_connect_net);
				ChToast.makeTextAtMiddleScreen(UserRegisterActivity.this,
						msgString, Toast.LENGTH_SHORT);
				return;
			} else {
				try {
					timeWait = 60;
					netFractory.userGetSms(phoneNumber, null);
					// Any earlier timer is cancelled first, so only one countdown decrements
					// timeWait.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timer = new Timer();
					task = new MyTask();
					// The first tick comes after 1 s and then one every second, so 60 ticks bring
					// timeWait from 60 to 0.
					timer.schedule(task, 1000, 1000);
					// 倒计时结束前不能再次获取验证码
					getCodeBtn.setClickable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	private void setBtnclickable() {
		getCodeBtn.setText(getResources().getString(R.string.get_verify));
		getCodeBtn.setClickable(true);
	}

	/**
	 * Shows the seconds left. At 0 it stops the timer and task, and setBtnclickable at once
	 * replaces the "0" with the get-code text.
	 */
	private void changeWatingTime() {
		getCodeBtn.setText("" + timeWait);
		if (timeWait <= 0) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (task != null)
				task.cancel();
			setBtnclickable();
		}
	}

	@Override
	public void onDestroy() {
		if (locationServlet != null)
			locationServlet.stopLocationClinet();
		// Cancelling stops further ticks from posting after destruction. The handler also skips
		// finishing activities.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	UserNetListener listener = new UserNetListener() {

		@Override
		public void onNetStart() {
			// Shows a progress dialog. Both response callbacks dismiss it.
			startDialog();
		}

		@Override
		public void onHttpResponse(Object object) {
			stopDialog();
			// A code ending in "000" counts as success, and a UserDataInfo reply goes to the full
			// sign-in path.
			if (object instanceof UserDataInfo
					&& ((UserBaseData) object).code.endsWith("000")) {
				synchdata.userid = username;
				// The user data is sent to the device off the main thread, and only when the user
				// instance allows sending.
				if (UserInstantInfoFrac.getInstance().iSendInfo2TV()) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							Log.v("---------", "send to tv");
							LANTvControl.setUserInfo2Tv(JsonUtil
									.toJson(synchdata));
						}
					}).start();
				}

				UserInstantInfoFrac.getInstance().sendTVinfo2Web();
				UserInstantInfoFrac.getInstance().storeUserInfo(
						new UserUnitInfoIpp(username, ""), false);
				UserInstantInfoFrac.getInstance().insertUsers(
						new UserUnitInfoIpp(username, ""));
				// Closes the login screen through its static reference before closing this one.
				UserLoginActivity.loginActivity.finish();
				finish();

			} else if (object instanceof UserBaseData) {
				UserBaseData response = (UserBaseData) object;
				if (response.code.endsWith("000")) {
					userLogin(phoneEditText.getText().toString(),
							new Blowfish("BLOWFISH_KEY_PLACEHOLDER")
									.encryptString(inputpwdEditText.getText()
											.toString()), listener);
					UserLoginActivity.loginActivity.finish();
					endActivity = true;
				} else {
					ChToast.makeTextAtMiddleScreen(getApplicationContext(),
							response.getMsg(), Toast.LENGTH_SHORT);
					new ReportInfo();
					ReportInfo.reportRequestPlatformError("用户系统",
							"userregister", response.getMsg());
					// endActivity is true only after an earlier success, so a failing login reply
					// closes this screen, while a failed registration leaves it open for
					// correction.
					if (endActivity)
						finish();
				}

			}

		}

		@Override
		public void onAddFail(int errorCode) {
			stopDialog();
			// Any transport failure shows the same no-connection toast, whatever the error code.
			ChToast.makeTextAtMiddleScreen(getApplicationContext(),
					getResources().getString(R.string.net_noconnect_error),
					Toast.LENGTH_SHORT);
		}
	};

	CHLocationServlet.LocationCallBackListener backListener = new CHLocationServlet.LocationCallBackListener() {

		@Override
		public void locationback(SynchronyData data) {
			synchdata = data;
		}
	};

	RoleOptitionListener roleOptitionListener = new RoleOptitionListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onHttpCallback(String info) {
			// Logs a 16-based TEA hex encoding of non-null callback text. Null is ignored.
			if (info != null) {
				try {
					String backinfo = tea
							.hex_en(info, "TEA_KEY_PLACEHOLDER", 16);

					Log.v("--user--", "<<<<<<<<" + backinfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Returns false for null, for a wrong length or for a failed pattern match. For example,
	 * "13812345678" passes as 1, then 38, then eight digits.
	 */
	private static boolean isPhoneNumberLegal(String accountStr) {
		boolean flag = true;
		if (accountStr == null || accountStr.length() != 11
				|| !accountStr.matches("^[1]([3][0-9]{1}|[5][0-9]{1}|47|70|80|81|82|85|86|87|88|89)[0-9]{8}$")) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Runs on the Timer thread, so it touches no views and only posts what=1 to the handler.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			timeWait--;
			Message message = new Message();
			message.what = 1;
			if (timeHandler != null)
				timeHandler.sendMessage(message);
		}
	}

	/**
	 * Static, with a weak reference, so queued tick messages do not keep a destroyed activity
	 * alive.
	 */
	public static class UserRegisterActivityHandler extends Handler {
		WeakReference<UserRegisterActivity> myActivity;

		UserRegisterActivityHandler(UserRegisterActivity activity) {
			this.myActivity = new WeakReference<UserRegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserRegisterActivity myRegisterActivity = myActivity.get();
			// Ticks arriving after the activity is collected or finishing are dropped.
			if (myRegisterActivity != null && myRegisterActivity != null
					&& !myRegisterActivity.isFinishing()) {
				myRegisterActivity.changeWatingTime();
			}
		}
	}

}
