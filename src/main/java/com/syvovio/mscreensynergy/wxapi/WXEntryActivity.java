package com.syvovio.mscreensynergy.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信回调入口
 */
public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 收到微信的请求消息时启动本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 显示微信传来的应用扩展信息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject appObject = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, appObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
