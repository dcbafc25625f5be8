package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.itemdata.ItemPpoeData;

public class PpoeDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText userEditText;
	private EditText pwdEditText;
	private ItemPpoeData ppoeData;

	public PpoeDialog(Context context, String jsonString) {
		super(context, R.style.dialog);
		ppoeData = JsonUtil.fromJson(jsonString, ItemPpoeData.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softap_layout);
		userEditText = (EditText) findViewById(R.id.edit_user);
		pwdEditText = (EditText) findViewById(R.id.edit_pwd);
		if (ppoeData != null) {
			userEditText.setText(ppoeData.getPPOEname());
			pwdEditText.setText(ppoeData.getPassWord());
		}
		((Button) findViewById(R.id.ok_connect)).setOnClickListener(this);
		((Button) findViewById(R.id.cancle_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_connect && ppoeData != null) {
			ppoeData.setPPOEname(userEditText.getText().toString());
			ppoeData.setPassWord(pwdEditText.getText().toString());
			ppoeData.setNotify(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					LANTvControl.setConnectReq2TV(ppoeData.name, JsonUtil.toJson(ppoeData, ItemPpoeData.class));
				}
			}).start();
		}
		dismiss();
	}
}
