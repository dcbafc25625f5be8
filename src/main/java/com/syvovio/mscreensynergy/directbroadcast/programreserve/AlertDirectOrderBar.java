/*
 * Shows a reservation reminder as a system-alert overlay at the top of the screen, below the title
 * height. One constructor takes a ReserveProgamItem and the other a JSON string; each first
 * removes any bar already shown, then stores the contexts, window manager and freshly inflated
 * view in static fields. The static show() adds that view, so a constructor must run before
 * show(). Tapping the bar switches the TV to the reserved programme, and the stop button or a
 * successful switch calls dismiss().
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.DirectPlayItem;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDirectOrderBar {

	/**
	 * Static fields are shared by every instance, so at most one bar is tracked at a time and each
	 * new bar replaces the previous one's state.
	 */
	private static Context mContext = null; // 全局Application context
	private static Context serviceContext = null; // 和服务有关的Service
	private static WindowManager wManager = null;

	private static View mView = null;
	private static ReserveProgamItem mReserveItem = null; 
	private static TextView programmeName = null;  

	/**
	 * Filled only by the JSON constructor and read by initDtvUI and changeDtvChannel.
	 */
	private DtvChannelChangeData dtvData = null;

	/**
	 * JSON key names read from the reservation string.
	 */
	private String original = "Original";
	private String startTime = "StartTime";
	private String endTime = "EndTime";
	private String sourceID = "SourceID";
	private String serviceIndex = "ServiceIndex";
	private String programNum = "ProgramNum";
	private String programName = "ProgramName";
	private String eventName = "EventName";
	private String wikiInfo = "WikiInfo";

	/**
	 * 机卖预约消息推送
	 */
	public AlertDirectOrderBar(Context context, ReserveProgamItem reserveItem) { 

		// Removes any bar still on screen before the static fields are overwritten; otherwise the
		// old view could no longer be removed.
		dismiss();
		serviceContext = context;
		// The application context is used for inflating views and for the window manager, while
		// the caller's context is kept for PlayControlBar.
		mContext = context.getApplicationContext();
		wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mReserveItem = reserveItem;
		initUI();
	}

	/**
	 * 电视预约消息推送
	 * @param context
	 */
	public AlertDirectOrderBar(Context context, String dtvResvItem) {

		dismiss();
		serviceContext = context;
		mContext = context.getApplicationContext();
		wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		try {
			JSONObject dtvJson = new JSONObject(dtvResvItem);
			dtvData = new DtvChannelChangeData();
			if (null != dtvJson) {
				// The opt getters return 0 or an empty string for a missing key, so absent fields
				// do not throw.
				dtvData.setEndTime(dtvJson.optLong(endTime));
				dtvData.setEventName(dtvJson.optString(eventName));
				dtvData.setProgramName(dtvJson.optString(programName));
				dtvData.setProgramNum(dtvJson.optInt(programNum));
				dtvData.setServiceIndex(dtvJson.optInt(serviceIndex));
				dtvData.setSourceID(dtvJson.optInt(sourceID));
				dtvData.setStartTime(dtvJson.optLong(startTime));
				dtvData.setWikiInfo(dtvJson.optString(wikiInfo));
				dtvData.setOriginal(dtvJson.optInt(original));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initDtvUI();

	}


	/**
	 * 机卖闹钟
	 */
	private void initUI() {

		// Inflated without a parent, because WindowManager.addView in show() attaches it.
		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.order_alert, null);
		programmeName = (TextView) mView.findViewById(R.id.programme_textview);
		if(mReserveItem != null){
			Config.debugPrint("AlertDirectOrderBar", " 刷新节目名字");
			programmeName.setText(mReserveItem.programName);
		}

		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.order_pro_layout);
		layout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				changeChannel();
			}
		}); 
		mView.setBackgroundResource(R.drawable.alert_order_bg);

		ImageButton stopBtn = (ImageButton) mView.findViewById(R.id.stopBtn);
		stopBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 电视闹钟
	 */
	private void initDtvUI() {

		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.order_alert, null);
		TextView alertText = (TextView) mView.findViewById(R.id.alert_textview);
		// Builds the alert text as the programme name, the event name in << >> and a Chinese
		// "starting soon" suffix, and hides the separate programme-name text.
		alertText.setText(dtvData.getProgramName()+"<<"+dtvData.getEventName()+">>"+"即将开始...");
		programmeName = (TextView) mView.findViewById(R.id.programme_textview);
		programmeName.setVisibility(View.GONE);

		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.order_pro_layout);
		layout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				changeDtvChannel();
			}
		}); 
		mView.setBackgroundResource(R.drawable.alert_order_bg);

		ImageButton stopBtn = (ImageButton) mView.findViewById(R.id.stopBtn);
		stopBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	private void changeChannel() {
		try {
			// When no device is connected, a toast is shown and the bar stays open; an exception
			// from the check is only printed, and the method continues.
			if(!LANTvControl.isConnectDevice()){
				ChToast.makeTextAtMiddleScreen(mContext,
						mContext.getResources().getString(R.string.bind_TV_notice),
						Toast.LENGTH_SHORT);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Acts only when isTvSupport(directPlayUseTvMorePlayer) passes. Otherwise the tap does
		// nothing and the bar stays visible.
		if(VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, mContext)){
			DirectPlayItem directPlayItem = new DirectPlayItem();
			directPlayItem.setChannelName(mReserveItem.channelName);
			directPlayItem.setChannelCode(mReserveItem.code);
			directPlayItem.setChannelIndex(directPlayItem.getChannelIndex());
			directPlayItem.setDirectType(1);
			String tempStartTime = mReserveItem.startTimeFullFormat;
			String tempEndTime = mReserveItem.endTimeFullFormat;
			// A 16-character time of the form yyyy-MM-dd HH:mm gets ":00" appended, making the
			// 19-character yyyy-MM-dd HH:mm:ss; other lengths pass through unchanged.
			if(tempStartTime.length() == 16){
				tempStartTime = tempStartTime + ":00";
			}
			if(tempEndTime.length() == 16){
				tempEndTime = tempEndTime + ":00";
			}
			directPlayItem.setStartTime(tempStartTime);
			directPlayItem.setEndTime(tempEndTime);
			directPlayItem.setProgrammeName(mReserveItem.programName);

			// A new PlayControlBar is created with the service context before the static show and
			// play calls, and the alert is then removed.
			new PlayControlBar(serviceContext,0);
			PlayControlBar.show();
			PlayControlBar.play("预约", "", directPlayItem);
			dismiss();
		}

	}

	private void changeDtvChannel() {
		try {
			if(!LANTvControl.isConnectDevice()){
				ChToast.makeTextAtMiddleScreen(mContext,
						mContext.getResources().getString(R.string.bind_TV_notice),
						Toast.LENGTH_SHORT);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same support gate as changeChannel; if the check fails, the tap does nothing and the bar
		// stays visible.
		if(VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, mContext)){
			LANTvControl.changeChannel("智能频道", dtvData.getProgramName(),dtvData.getServiceIndex(), dtvData.getProgramName());
			dismiss();
		}
	}


	public static void show() {

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// A system-alert window that is not focusable and not touch-modal, so touches outside the
		// bar still reach the windows below.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.windowAnimations = R.style.playcontrollerWindowAnim; // 动画文件
		wmParams.gravity = Gravity.TOP;
		// Offsets the bar down by the title height so it sits under the title area.
		wmParams.y = (int) mContext.getResources().getDimension(R.dimen.public_titile_height);
		wManager.addView(mView, wmParams);
	}

	public static void dismiss() { 
		if(mView != null){
			try {
				// mView is cleared only after a successful removal; if removeView throws, the
				// field keeps the view.
				wManager.removeView(mView);
				mView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
