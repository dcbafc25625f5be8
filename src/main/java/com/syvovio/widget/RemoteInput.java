/*
 * Provides one shared dialog for typing text and passing it to LANTvControl.setRemoteInput.
 * initRemoteInput must run with an Activity context before show does anything, because it builds
 * the dialog and setParams casts the context to Activity. The OK button passes the text on a new
 * thread, clears the field and closes the dialog. The clean button clears both the field and the
 * stored text.
 */
package com.syvovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;

public class RemoteInput {
	private final static String LOG_TAG = "RemoteInput";
	/**
	 * Created eagerly, so every caller shares this instance; calling initRemoteInput again
	 * replaces the stored context and dialog.
	 */
	private static RemoteInput instance = new RemoteInput();
	private Context mContext;
	private Dialog mDialog;
	private EditText mEditText;
	private String mInputStr = "";
	private boolean isShow = false;
	public static RemoteInput getInstence() {
		if (instance == null) {
			instance = new RemoteInput();
		}
		return instance;
	}

	public void initRemoteInput(Context mContext) {
		this.mContext = mContext;
		initDialog();
	}

	private void setParams(ViewGroup.LayoutParams lay) {
		// 屏幕高度（像素）
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// 状态栏高度（像素）
		Rect frame = new Rect();
		View v = ((Activity) mContext).getWindow().getDecorView();
		v.getWindowVisibleDisplayFrame(frame);
		// 通知栏下面的高度
		lay.height = dm.heightPixels - frame.top;
		lay.width = dm.widthPixels;
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(R.layout.remote_input);
		ViewGroup.LayoutParams lay = mDialog.getWindow()
				.getAttributes();
		setParams(lay);
		mDialog.setCanceledOnTouchOutside(false);
		mEditText = (EditText) mDialog.findViewById(R.id.edt_remote_input);
		Button btnOk = (Button) mDialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputStr = mEditText.getText().toString();
				// LANTvControl is called on a separate thread so the click handler returns without
				// waiting for it.
				new Thread() {
					@Override
					public void run() {
						LANTvControl.setRemoteInput(mInputStr);
					}
				}.start();
				mEditText.setText("");
				dismiss();
			}
		});
		Button btnClean = (Button) mDialog.findViewById(R.id.btn_clean);
		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditText.setText("");
				mInputStr = "";
			}
		});
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
			isShow = true;
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			isShow = false;
		}
	}

	/**
	 * Reflects only the show and dismiss calls made through this class.
	 */
	public boolean getRemoteInputState() {
		return isShow;
	}
}
