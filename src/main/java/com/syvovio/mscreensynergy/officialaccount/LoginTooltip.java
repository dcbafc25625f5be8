/*
 * Shows a login prompt dialog with confirm and cancel buttons. Confirm opens UserLoginActivity and
 * closes the dialog; cancel only closes it. It reuses a role-selection dialog layout and fills its
 * texts in onCreate from mContext.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.mscreensynergy.R;

public class LoginTooltip extends Dialog implements View.OnClickListener{
	private Context mContext;
	private TextView tooltipView;
	private TextView sureTextView;
	private TextView cancleTextView;
	private TextView delTextView;

	/**
	 * This constructor and the int-style one leave mContext null, so setmContext must be called
	 * before show(), since onCreate and onClick read it.
	 */
	public LoginTooltip(Context context, boolean flag,OnCancelListener listener) {
		super(context, flag, listener);
	}

	public LoginTooltip(Context context, int defStyle) {
		super(context, defStyle);
	}

	/**
	 * Only this constructor stores the context, and it applies R.style.dialog.
	 */
	public LoginTooltip(Context context) {
		this(context, R.style.dialog);
		mContext = context;
	}
	
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with another dialog, so all three labels are overwritten here with
		// the login wording.
		setContentView(R.layout.sel_home_role_dialog);
		sureTextView = (TextView) findViewById(R.id.sure_btn);
		sureTextView.setText(mContext.getResources().getString(R.string.login));
		tooltipView = (TextView) findViewById(R.id.del_txt);
		cancleTextView = (TextView) findViewById(R.id.cancle_btn);
		sureTextView.setOnClickListener(this);
		cancleTextView.setOnClickListener(this);
		delTextView = (TextView) findViewById(R.id.sure_del_txt);
		delTextView.setText(mContext.getResources().getString(R.string.need_login));	// 登录后才能订阅
		tooltipView.setText(mContext.getResources().getString(R.string.alert));
	}

	@Override
	public void onClick(View v) {
		// Any click whose id is neither button is ignored, and the dialog stays open.
		if (v.getId() == R.id.cancle_btn) {
			this.dismiss();
		} else if (v.getId() == R.id.sure_btn) {
			mContext.startActivity((new Intent(mContext,UserLoginActivity.class)));
			this.dismiss();
		}
	}
}
