/*
 * Shows a four-option dialog that shares an official-account resource to a social platform and
 * then reports the chosen destination to the server. Tapping an area calls shareTo with the
 * matching SHARE_MEDIA value, dismisses the dialog, and sends the resource's public and resource
 * ids with a destination label through OfficialAccountHttpRequest.shareMyRes. Share failures show
 * a toast and a log entry, while the report's result is only logged by reportShareCallback. The
 * context passed in must be an Activity, since shareTo casts it.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountDetailInfo;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import org.json.JSONObject;

public class OAShareDialog extends Dialog implements View.OnClickListener {
	public static final String TAG = "OAAll  share";
	private Context mContext;
	private UMSocialService mController;
	/**
	 * Supplies the public id and resource id sent with every share report.
	 */
	private OfficialAccountDetailInfo resInfo;

	public OAShareDialog(Context context, UMSocialService UMSocialServiceController,
			OfficialAccountDetailInfo resInfo) {
		super(context);
		mContext = context;
		mController = UMSocialServiceController;
		this.resInfo = resInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	public void initUI() {

		// requestWindowFeature has to come before setContentView, otherwise Android throws when
		// the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.blog_share_dialog);
		RelativeLayout sinaWeibo = (RelativeLayout) this.findViewById(R.id.sina_weibo_area);
		RelativeLayout weixin = (RelativeLayout) this.findViewById(R.id.weixin_area);
		RelativeLayout circle = (RelativeLayout) this.findViewById(R.id.circle_area);
		RelativeLayout tencentWeibo = (RelativeLayout) this.findViewById(R.id.tencent_weibo_area);

		sinaWeibo.setOnClickListener(this);
		weixin.setOnClickListener(this);
		circle.setOnClickListener(this);
		tencentWeibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Label sent to the server, paired with one SHARE_MEDIA value per area; for example
		// circle_area posts WEIXIN_CIRCLE and reports "WechatTimeline".
		String shareDest = null;
		OfficialAccountHttpRequest request = new OfficialAccountHttpRequest();
		switch (v.getId()) {
		case R.id.sina_weibo_area:
			shareTo(SHARE_MEDIA.SINA);
			shareDest = "Sina";
			break;
		case R.id.weixin_area:
			shareTo(SHARE_MEDIA.WEIXIN);
			shareDest = "WechatSession";
			break;
		case R.id.circle_area:
			shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
			shareDest = "WechatTimeline";
			break;
		case R.id.tencent_weibo_area:
			shareTo(SHARE_MEDIA.TENCENT);
			shareDest = "Tencent";
			break;
		}
		// The report goes out right after the post is started, not after it completes, so it is
		// sent whether or not the platform post succeeds.
		dismiss();
		request.shareMyRes(resInfo.getPublicId(), resInfo.getResId(), shareDest,
				reportShareCallback);
	}

	public void shareTo(SHARE_MEDIA platform) {
		// Both single-sign-on handlers are registered on the shared controller's config before
		// every post, so Sina and Tencent shares can use their SSO login.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// Posting is skipped while the host Activity is finishing, but onClick still sends the
		// report.
		if (!((Activity) mContext).isFinishing()) {
			mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Any code other than 200 counts as failure, and only -101 gets a message
					// text. A code of 500, for example, shows the toast with empty brackets and
					// logs "500".
					if (eCode != 200) {
						String eMsg = "";
						if (eCode == -101) {
							eMsg = "没有授权";
						}
						ChToast.makeText(mContext, "分享失败[" + eMsg + "] ", Toast.LENGTH_SHORT);
						LogUtils.Logger.log(TAG, "oa share fail reason: ", "" + eCode + eMsg, null);
					}
				}
			});
		}

	}

	// 网络访问回调
	private OfficialAccountHttpOnStatus reportShareCallback = new OfficialAccountHttpOnStatus() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(JSONObject result) {
			LogUtils.Logger.log(TAG, "reportShareCallback result ", String.valueOf(result), null);
			if (!OfficialAccountParseJson.isExecuteOk(result)) {
				LogUtils.Logger.log(TAG, null, "reportShare fail", null);
			} else {
				LogUtils.Logger.log(TAG, null, "reportShare success", null);
			}
		}
	};

}
