package com.syvovio.mscreensynergy.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain notice dialogs with one confirm button.
 */
public class MyAlertDialog {

	public void alertMessage(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public void alertUnConnectTv(Context context) {
		alertMessage(context, "没有连接电视，请先连接电视。");
	}

	public void alertNotFindTv(Context context) {
		alertMessage(context, "没有发现电视，请确认手机和电视在同一网络中。");
	}

	public void alertTvUnWatchingDTV(Context context) {
		alertMessage(context, "电视当前不在看电视状态。");
	}

	public void alertTvUnSuportWatchTogether(Context context) {
		alertMessage(context, "电视不支持同看功能。");
	}

	public void alertTvUnLogin(Context context) {
		alertMessage(context, "电视尚未登录账号。");
	}
}
