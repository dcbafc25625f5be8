/*
 * Edits an IPv4 address as four separate text fields. initUIResource inflates the fields, fills
 * them from the dotted string held in the ItemData name, then watches each field. Whenever an
 * edited field is non-empty and holds 255 or less, all four fields are joined with dots and
 * reported through the change callback together with the item's showName.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.menu.MenuBaseViewManger;

public class IPInputEditTextView extends DefineBaseView {
	private ItemData netIPData;
	private EditText firsText,secondText,thirdText,fourText;
	private MenuBaseViewManger.onDataChangeCallBack changeCallBack;
	
	
	/**
	 * The callback and item set here are read later by initUIResource and by the watchers; the
	 * two-argument constructor leaves both null.
	 */
	public IPInputEditTextView(Context context, MenuBaseViewManger.onDataChangeCallBack callBack, ItemData ipData) {
		this(context,null);
		netIPData = ipData;
		changeCallBack = callBack;
	}
	

	public IPInputEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onReadResourceValue() {
		
	}
	
	@Override
	public void onReportData() {
		
	}
	
	
	public View initUIResource() {
		// mContext must be a FragmentActivity for this cast; this method returns the view without
		// attaching it anywhere.
		View view = ((FragmentActivity)mContext).getLayoutInflater().inflate(R.layout.ip_input_editext, null);
		firsText = (EditText)view.findViewById(R.id.first_editext);
		secondText = (EditText)view.findViewById(R.id.second_editext);
		thirdText = (EditText)view.findViewById(R.id.third_editext);
		fourText = (EditText)view.findViewById(R.id.four_editext);
		
		setEditTextVaule();
		onRegisterIpChecked(firsText);
		onRegisterIpChecked(secondText);
		onRegisterIpChecked(thirdText);
		onRegisterIpChecked(fourText);
		
		return view;
	}
	
	private void setEditTextVaule() {
		String lip = netIPData.getName();
		// copyOf pads to exactly four entries with null or drops extra parts, so indexes 0 to 3
		// always exist; "10.0" leaves the last two entries null.
		String[] leStrings = java.util.Arrays.copyOf(lip.split("\\."), 4);
		firsText.setText(leStrings[0]);
		secondText.setText(leStrings[1]);
		thirdText.setText(leStrings[2]);
		fourText.setText(leStrings[3]);
	}
	
	private void onRegisterIpChecked(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String text  = editable.toString();
				// Empty fields are skipped and values above 255 are not reported, e.g. typing
				// "256" keeps the last reported address.
				if (text.length() != 0) {
					int octet = Integer.parseInt(text);
					if (octet <= 255) {
						setCurrentData();
					}	
				}
			}
		});
	}
	
	private void setCurrentData() {
		// Joins the fields as they are, so a blank field gives an empty part, e.g. "10..1.2".
		String data = firsText.getText().toString() + "." + secondText.getText().toString() 
				    + "." + thirdText.getText().toString() + "."+  fourText.getText().toString();
		if (changeCallBack != null) {
			changeCallBack.dataSet(data, netIPData.showName);
		}
	}
	
	private static String checkIp(String ip) {
		String validStr = ".0123456789";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i< ip.length(); i++) {
			if (validStr.indexOf(ip.charAt(i)) >= 0) {
				sb.append(ip.charAt(i));
			}
		}
		if (sb.toString().length() == 0) {
			return "";
		}
		
		String newIP = "";
		String[] arrIp = sb.toString().split("\\.");
		int i = 0;
		for (; i<arrIp.length && i<4 && !arrIp.equals(""); i++) {
			if (i>0 && i<4) {
				newIP += ".";
			}
			if (Integer.parseInt(arrIp[i]) > 255) {
				newIP += String.format("%d", Integer.parseInt(arrIp[i])/10);
			}else {
				newIP += arrIp[i];
			}
		}
		if (i<4 && sb.toString().endsWith("-")) {
			newIP += ".";
		}
		return newIP;
	}
}
