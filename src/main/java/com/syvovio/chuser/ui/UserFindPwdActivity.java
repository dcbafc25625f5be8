/*
 * Password recovery screen. Once both phone fields hold exactly 11 characters, it passes them to
 * UserNetFractory.userFindPwd. The listener shows the server's message and closes the screen on
 * code "9000"; any other reply that has a message is reported as a platform error. Tapping the
 * outer layout also closes the screen.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.net.UserNetListener;

public class UserFindPwdActivity extends UserBaseActivity implements View.OnClickListener{

	private RelativeLayout backLayout;
	private EditText old_phone;
	private EditText reinput_phone;
	private Button sendButton;

	/**
	 * Every callback after onNetStart closes the dialog it opened.
	 */
	UserNetListener listener=new UserNetListener() {
		@Override
		public void onNetStart() {
			startDialog();
		}
		
		@Override
		public void onHttpResponse(Object object) {
			stopDialog();
			UserBaseData data=(UserBaseData) object;
			// The server message is shown for every reply, whether or not it succeeded.
			ChToast.makeTextAtMiddleScreen(getApplicationContext(), data.msg, Toast.LENGTH_SHORT);
			// Only the exact code "9000" closes the screen; other codes with a message are
			// reported and the screen stays open for another try.
			if(data.code.equals("9000")){
				finish();
			} else if (data.getMsg()!=null) {
				ReportInfo reportinfo= new ReportInfo();
				reportinfo.reportRequestPlatformError("用户系统","userfindpwd",data.getMsg());
			}
		}
		
		@Override
		public void onAddFail(int errorCode) {
			stopDialog();
			// Every error code gives the same no-connection toast.
			ChToast.makeTextAtMiddleScreen(getApplicationContext(), getResources().getString(R.string.net_noconnect_error), Toast.LENGTH_SHORT);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_layout);

		sendButton = (Button) this.findViewById(R.id.btn_send);
		old_phone = (EditText) this.findViewById(R.id.old_phonenum);
		reinput_phone = (EditText) this.findViewById(R.id.re_inputphone);
		backLayout = (RelativeLayout) this.findViewById(R.id.layout);
		sendButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			// Each field must be non-empty and exactly 11 characters long: 10 or 12 characters
			// shows the field's error toast and stops before any request. Both values are sent as
			// entered.
			if (TextUtils.isEmpty(old_phone.getText().toString())
					|| old_phone.getText().length()!=11) {
				ChToast.makeTextAtMiddleScreen(getApplicationContext(), this.getResources().getString(R.string.phone_info_error), Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(reinput_phone.getText().toString())
					|| reinput_phone.getText().length()!=11) {
				ChToast.makeTextAtMiddleScreen(getApplicationContext(), this.getResources().getString(R.string.reput_phone_error), Toast.LENGTH_SHORT);
				return;
			}
			netFractory.userFindPwd(old_phone.getText().toString(), 
					reinput_phone.getText().toString(),listener);
		} else if (v.getId() == R.id.layout) {
			finish();
		} 
	}
}
