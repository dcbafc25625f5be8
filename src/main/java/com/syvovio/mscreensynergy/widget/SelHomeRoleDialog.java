/*
 * Dialog with confirm and cancel buttons over R.layout.sel_home_role_dialog: cancel only closes
 * it, while confirm starts HomeRoleActivity from the stored context and then closes.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.chuser.ui.HomeRoleActivity;
import com.syvovio.mscreensynergy.R;

public class SelHomeRoleDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private TextView sureTextView, cancleTextView;
	private TextView delTextView;

	public SelHomeRoleDialog(Context context) {
		// The one-argument form applies the R.style.dialog theme.
		this(context, R.style.dialog);
		mContext = context;
	}

	public SelHomeRoleDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	protected SelHomeRoleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_home_role_dialog);
		// The views exist only after setContentView, so they are looked up here and not in a
		// constructor.
		sureTextView = (TextView) findViewById(R.id.sure_btn);
		cancleTextView = (TextView) findViewById(R.id.cancle_btn);
		sureTextView.setOnClickListener(this);
		cancleTextView.setOnClickListener(this);
		delTextView = (TextView) findViewById(R.id.sure_del_txt);
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancle_btn) {
			dismiss();
		} else if(v.getId() == R.id.sure_btn) {
			// The activity is started before dismiss, using the context given at construction.
			mContext.startActivity(new Intent(mContext, HomeRoleActivity.class));
			this.dismiss();
		}
	}

}
