/*
 * Confirmation dialog for removing a user role. It shows a sentence built from two string
 * resources around the role's nickname. The confirm button hands the role to the listener and then
 * dismisses; cancel only dismisses.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;

public class DeleteHomePartDialog extends Dialog implements View.OnClickListener {

	private TextView sureTextView, canTextView, delTextView;
	private Context mContext;
	private UserRoleData data;
	private dialogClickEventListener eventListener;
	
	public DeleteHomePartDialog(Context context, UserRoleData userRole, dialogClickEventListener listner) {
		// Chains to the themed constructor with R.style.dialog, then stores the fields. onCreate
		// needs mContext and data, so only this constructor leaves the dialog ready to show.
		this(context, R.style.dialog);
		mContext = context;
		data = userRole;
		eventListener = listner;
	}

	public DeleteHomePartDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_role_dialog);
		
		sureTextView = (TextView) findViewById(R.id.sure_btn);
		canTextView = (TextView) findViewById(R.id.cancle_btn);
		sureTextView.setOnClickListener(this);
		canTextView.setOnClickListener(this);
		
		delTextView = (TextView) findViewById(R.id.sure_del_txt);
		// The text is part one, then the nickname, then part two, joined by string concatenation.
		delTextView.setText(mContext.getResources().getText(R.string.sure_del_role_part1) + data.nickname + mContext.getResources().getString(R.string.sure_del_role_part2));
		
	}

	public void onClick(View view) {
		if (view.getId() == R.id.sure_btn) {
			// With a null listener the confirm button still closes the dialog, but no delete is
			// requested.
			if (eventListener != null) {
				eventListener.delRoleEvent(data);
			}
			dismiss();
		} else if (view.getId() == R.id.cancle_btn) {
			dismiss();
		}
	}

	public interface dialogClickEventListener {
		public void delRoleEvent(UserRoleData userRole);
	}
}
