/*
 * Builds a toast with a custom layout holding a message and a status icon, centers it vertically
 * and shows it at once. Both constructors inflate hint_toast_view, set the text, pick the icon
 * background from iconType and call show; the four-argument one also chooses short or long
 * duration. The fields keep the toast and its views after it is shown.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;

public class UnityToast {

	Context mContext;
	Toast toast;
	TextView text;
	ImageView icon;

	/**
	 * iconType picks the icon: 0 error, 1 warning, 2 ok. Any other value leaves the icon without a
	 * background. The toast shows as soon as it is constructed.
	 */
	public UnityToast(Context context, String msg, int iconType) {
		super();
		mContext = context;

		// Inflated without a parent, so the toast receives the view as its own content.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.hint_toast_view, null);
		text = (TextView) view.findViewById(R.id.text);
		text.setText(msg);

		icon = (ImageView) view.findViewById(R.id.hint_icon);

		if (iconType == 1) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_worning);
		} else if (iconType == 0) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_error);
		} else if (iconType == 2) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_ok);
		}

		// A plain Toast given its own view is needed here because the layout supplies both text
		// and icon.
		toast = new Toast(mContext);
		// Vertical center with zero offsets; horizontal placement is left to the system.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public UnityToast(Context context, String msg, int iconType, int shortOrLong) {
		super();
		mContext = context;

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.hint_toast_view, null);
		text = (TextView) view.findViewById(R.id.text);
		text.setText(msg);

		icon = (ImageView) view.findViewById(R.id.hint_icon);

		// Same icon mapping as the first constructor.
		if (iconType == 1) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_worning);
		} else if (iconType == 0) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_error);
		} else if (iconType == 2) {
			icon.setBackgroundResource(R.drawable.hint_toast_icon_ok);
		}

		toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		// 0 gives a short toast; any other value, such as 1 or -1, gives a long one.
		if (shortOrLong == 0) {
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setView(view);
		toast.show();
	}

}
