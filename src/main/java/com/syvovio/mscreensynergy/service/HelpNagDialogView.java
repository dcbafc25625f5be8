/*
 * Shows a help overlay at most once for each activity class. Shown state is kept in a private
 * preferences file named after the activity class, under a key with the same name. The constructor
 * reads that value and, unless it is 1, builds and shows the dialog and then stores 1. The dialog
 * and its views sit in static fields, so hide() dismisses the dialog most recently created by any
 * instance.
 */
package com.syvovio.mscreensynergy.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 对话框 界面
 * 
 */
public class HelpNagDialogView {

	public PopupWindow popView1;

	// 是否已经存在
	private SharedPreferences helpSharedPrefereces;
	SharedPreferences.Editor helpEditor;
	private int helpCount;

	public static Dialog dialog;

	public static LinearLayout popView;

	public static LinearLayout nagLayout; // 导航布局

	public static ImageView viewClose; // 关闭图标

	public static TextView navigationText;

	public HelpNagDialogView(Activity mActivity, int resourceId) {

		try {

			// 以该Activity的名称作为配置文件名
			helpSharedPrefereces = mActivity.getSharedPreferences(mActivity.getClass().getName(), Context.MODE_PRIVATE);

			helpEditor = helpSharedPrefereces.edit();

			// Missing key reads as 0, so the first visit to an activity shows the dialog.
			helpCount = helpSharedPrefereces.getInt(mActivity.getClass().getName(), 0);

			if (helpCount != 1) {
				initPpoWindows(mActivity, resourceId);
				// The flag is written only after the dialog has been shown; if showing it throws,
				// the catch below skips this write and the help appears again on the next visit.
				saveHelpCount(mActivity.getClass().getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建并显示帮助对话框
	 */
	private void initPpoWindows(final Activity mActivity, int resourceId) {

		dialog = new Dialog(mActivity, R.style.help_mask_dialog);

		LayoutInflater inflater = LayoutInflater.from(mActivity);

		popView = (LinearLayout) inflater.inflate(R.layout.help_nag_dialog_view, null);

		nagLayout = (LinearLayout) popView.findViewById(R.id.nag_Layout);

		viewClose = (ImageView) popView.findViewById(R.id.win_close);

		// The close icon's image is the caller's resource, decoded through readBitMap.
		viewClose.setImageBitmap(readBitMap(mActivity, resourceId));
		viewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("隐藏帮助导航");
				hide();
			}
		});

		dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setTitle(null);
		dialog.setCancelable(true);
		// Besides the close icon, the back key or a touch outside also dismisses the dialog; none
		// of these touch the stored flag, which is already set.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	public void hide() {
		dialog.dismiss();
	}

	private void saveHelpCount(String activityName) {
		// commit() writes synchronously, so the flag is on disk before the constructor returns.
		helpEditor.putInt(activityName, 1).commit();
	}

	/**
	 * 读入图片
	 * 
	 */
	private Bitmap readBitMap(Context context, int resId) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving the bitmap's
		// memory.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
