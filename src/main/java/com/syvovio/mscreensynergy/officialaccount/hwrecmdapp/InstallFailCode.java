package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import android.content.Context;
import android.widget.Toast;

import com.syvovio.mscreensynergy.widget.ChToast;

/**
 * 电视端返回的应用安装失败码, 弹出失败提示
 */
public class InstallFailCode {

	public static void showInstallFailReason(Context context, String appName, int errCode) {
		ChToast.makeTextAtMiddleScreen(context, appName + " 安装失败（错误码：" + errCode + "）", Toast.LENGTH_SHORT);
	}
}
