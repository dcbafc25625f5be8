/*
 * Dialog for editing a soft access point's name and password, loaded from JSON and sent back to
 * the TV. The constructor parses the JSON, and onCreate binds the two edit fields and buttons and
 * fills the fields from the parsed data. On OK, a non-empty name replaces the stored one, and a
 * password of at least six characters is stored and the item is sent as JSON from a new thread.
 * Every click ends by dismissing the dialog.
 */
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
import com.syvovio.mscreensynergy.itemdata.ItemSoftApData;

public class SoftApDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText userinfoEditText;
	private EditText softPWDEditText;

	/** 确定、返回显示的按钮对象. */
	private Button ok_Btn;
	private Button cancle_Btn;
	/** 保存json对象的成员变量 */
	private String jsonData;
	/** 保存数据对象的成员变量 */
	private ItemSoftApData softApData;
	/** 开启线程的线程对象 */
	Thread mThread;
	
	public SoftApDialog(Context context,String jsonString) {       
		super(context,R.style.dialog);
		jsonData = jsonString;
		// If this yields null, the fields stay empty and OK only closes the dialog.
		softApData = (ItemSoftApData) parseJson2Object(jsonData, ItemSoftApData.class);
	}

	/**
	 * dialog初始化默认调用函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softap_layout);
		ok_Btn = ((Button) findViewById(R.id.ok_connect));
		cancle_Btn = ((Button) findViewById(R.id.cancle_btn));
		userinfoEditText = ((EditText)findViewById(R.id.edit_user));
		softPWDEditText = ((EditText)findViewById(R.id.edit_pwd));
		
		// 刷新编辑框的内容
		if (softApData != null) {
			userinfoEditText.setText(softApData.getWifiName());
			softPWDEditText.setText(softApData.getPwd());
		}
		
		ok_Btn.setOnClickListener(this);
		cancle_Btn.setOnClickListener(this);
		
	}
	
	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_connect && softApData != null) {
			// An empty name field keeps the name that came in the JSON.
			if (userinfoEditText.getText().toString() != null && !userinfoEditText.getText().toString().equals("")) {
				softApData.wifiName = userinfoEditText.getText().toString();
			}
			// Example: a five-character password sends nothing, yet the dialog still closes and
			// any name edit stays in softApData without being sent.
			if (softPWDEditText.getText().toString() != null && !softPWDEditText.getText().toString().equals("") && softPWDEditText.getText().length() >= 6) {
				// 记录数据
				softApData.password = softPWDEditText.getText().toString();
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Serialized inside the thread, after the name and password were copied
						// into softApData.
						String jsonStr = JsonUtil.toJson(softApData, ItemSoftApData.class);
						// 向TV发送数据，
						LANTvControl.setConnectReq2TV(softApData.name, jsonStr);
					}
				});			
				mThread.start();			
			}
			this.dismiss();
		}
		else {
			this.dismiss();
		}
	}

	/**
	 * json对象转Java对象
	 * @param jsonString
	 * @param classOfT
	 * @return
	 */
	private Object parseJson2Object(String jsonString,Class<?> classOfT){
		Object itemData = JsonUtil.fromJson(jsonString,classOfT);
		return itemData;
	}

}
