package com.syvovio.mscreensynergy.sociality;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvovio.ippmodel.IppUser;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.ReturnString;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;

/**
 * 好友平台登录：用手机号和密码登录，成功后记住账号并成为当前用户；也可转到注册。
 */
public class LoginActivity extends Activity {

	public static boolean isDoingLogin = false;

	private EditText phoneEditText;
	private EditText passwordEditText;
	private MyInfoMemory infoMemory;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sociality_login);
		infoMemory = new MyInfoMemory(this);
		phoneEditText = (EditText) findViewById(R.id.sociality_login_phone);
		passwordEditText = (EditText) findViewById(R.id.sociality_login_password);
		phoneEditText.setText(infoMemory.loadUserDate(MyInfoMemory.REMEMBER_LOGIN_PHONE));
		findViewById(R.id.sociality_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(phoneEditText.getText().toString(), passwordEditText.getText().toString());
			}
		});
		findViewById(R.id.sociality_register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
	}

	private void login(final String phone, final String password) {
		isDoingLogin = true;
		final String mac = MyIppCoreService.getMacAddress(this);
		final String deviceType = MyIppCoreService.getDeviceType();
		new Thread() {
			@Override
			public void run() {
				final IppUser user = MyIppCoreService.loginByUserName(phone, password, mac, deviceType);
				handler.post(new Runnable() {
					@Override
					public void run() {
						isDoingLogin = false;
						if (user != null && ReturnString.getInstance().isOperationSuccess(user.getLoginState())) {
							infoMemory.saveUserDate(MyInfoMemory.REMEMBER_LOGIN_PHONE, phone);
							infoMemory.saveUserDate(MyInfoMemory.REMEMBER_LOGIN_PASSWORD, password);
							LeftFragment.setOwnerUser(user);
							LeftFragment.setLoginState(true);
							if (LeftFragment.getHandler() != null) {
								LeftFragment.getHandler().sendEmptyMessage(LeftFragment.INNER_RECEIVE_LOGIN_SUCCESS);
							}
							finish();
						} else {
							Toast.makeText(LoginActivity.this, R.string.not_login, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
