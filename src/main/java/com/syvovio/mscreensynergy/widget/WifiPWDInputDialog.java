/*
 * Asks for the password of one scanned Wi-Fi network and shows its SSID as the title. The OK
 * button hands the typed text and the same ScanResult to the listener and then closes the dialog;
 * Cancel only closes it.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

public class WifiPWDInputDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ScanResult wifiResult;
	private ButtonClickListener clickListener;
	private Button ok_Btn;
	private Button cancle_Btn;
	private TextView ssidTextView;
	private EditText pwdEditText;

	/**
	 * The ScanResult is read in onCreate for its SSID, so it must be non-null by the time the
	 * dialog is shown.
	 */
	public WifiPWDInputDialog(Context context, ScanResult wifiResult,ButtonClickListener listener) {
		super(context, R.style.dialog);
		this.wifiResult = wifiResult;
		this.clickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_pwd_dialog);
		ssidTextView = (TextView) findViewById(R.id.title);
		ok_Btn = (Button) findViewById(R.id.wifiDialogCertain);
		cancle_Btn = (Button) findViewById(R.id.wifiDialogCancel);
		pwdEditText = (EditText) findViewById(R.id.wifiDialogPsw);
		ssidTextView.setText(wifiResult.SSID);
		ok_Btn.setOnClickListener(this);
		cancle_Btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wifiDialogCancel){
			dismiss();
		}else if(v.getId() == R.id.wifiDialogCertain){
			// The password is read before dismiss, and an empty field passes an empty string to
			// the listener.
			clickListener.okBtnClickCallBack(pwdEditText.getText().toString(), wifiResult);
			dismiss();
		}
	} 

	public interface ButtonClickListener {

		public void okBtnClickCallBack(String password, ScanResult result);

		public void cancleBtnClickCallBack();
	}

}
