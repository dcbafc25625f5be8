/*
 * Shows a draggable overlay with network throughput, Wi-Fi signal bars and a latency figure. The
 * constructor inflates the layout, builds a Handler that makes every view change, and starts two
 * threads. One thread samples /proc/net/dev, the Wi-Fi RSSI and the connected object's speed value
 * every two seconds, then posts message codes to that handler. The other thread checks the top
 * task's package every second and calls NetSpeedFloatWindowManager to hide or show. Touch events
 * move the window through mParams, so setParams must be called before any move event arrives.
 */
package com.syvovio.mscreensynergy.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

public class Net_Speed_FloatWindow extends LinearLayout {

	/**
	 * 记录当前悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录当前悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * Obtained in the constructor and used only by updateViewPosition to move this view while it
	 * is dragged.
	 */
	private WindowManager windowManager;

	/**
	 * 记录网络速度视图的参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 用于更新显示网络速度的UI
	 */
	public static Handler mainActHandler;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/*--------------网速变量------------------*/
	/**
	 * 字节单位
	 */
	private static final String BYTES = "B/s";

	/**
	 * 千字节单位
	 */
	private static final String KILOBYTES = "KB/s";

	/**
	 * 兆字节单位
	 */
	private static final String MEGABYTES = "MB/s";

	/**
	 * 千兆字节单位
	 */
	private static final String GIGABYTES = "GB/s";

	/**
	 * 1024Byte=1KB
	 */
	private static final long KILO = 1024;

	/**
	 * 1024KB=1MB
	 */
	private static final long MEGA = KILO * KILO;

	/**
	 * 1024MB=1GB
	 */
	private static final long GIGA = KILO * KILO * KILO;

	/**
	 * 最后一次接收数据的计数
	 */
	private long mLastReceive = 0;

	/**
	 * 最后一次传送数据的计数
	 */
	private long mLastTransmit = 0;

	/**
	 * 网速计数
	 */
	private float mRxTxRate = 0;

	/*-----------------------------------------------*/
	private final int INNER_WIFI_STRENGTH_0 = 10;
	private final int INNER_WIFI_STRENGTH_1 = 11;
	private final int INNER_WIFI_STRENGTH_2 = 12;
	private final int INNER_WIFI_STRENGTH_3 = 13;
	private final int INNER_WIFI_STRENGTH_4 = 14;
	private final int INNER_PING_FAIL = 15;
	private final int INNER_PING_SUCCESS = 16;
	private final int INNER_NO_TV = 17;
	/**
	 * These two codes are public so that code outside this class can post them to mainActHandler.
	 * Codes 0, 1 and 2 carry the speed-text states, so the inner codes start at 10 to stay apart
	 * from them.
	 */
	public static final int INNER_HIDE_NET_SPEED_VIEW = 18;
	public static final int INNER_SHOW_NET_SPEED_VIEW = 19;

	/*-----------------------------------------------*/
	TextView new_speed_txt;
	ImageView wifi_strength_img;
	TextView ping_txt;
	View view;

	/**
	 * Used to get the window, Wi-Fi and activity services and to start the Wi-Fi settings screen
	 * on a tap.
	 */
	Context nscontext;
	/**
	 * Cleared when the window is removed, which ends the polling thread.
	 */
	volatile boolean polling = true;
	/**
	 * Written by the polling thread just before it posts a message, and read by the handler in the
	 * success case. Values -1 and -2 are sentinels for "no connected object" and "no TV address".
	 */
	private float pingValue;
	private String pkg;

	public Net_Speed_FloatWindow(final Context nscontext) {
		super(nscontext);
		this.nscontext = nscontext;
		windowManager = (WindowManager) nscontext
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(nscontext).inflate(R.layout.net_speed_floatwindow,
				this);
		view = findViewById(R.id.net_speed_window_layout);
		// Both sizes are read from the inflated layout's declared params before any measuring, so
		// they hold the XML values. Because they are static, each new window overwrites them.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		new_speed_txt = (TextView) findViewById(R.id.new_speed);
		wifi_strength_img = (ImageView) findViewById(R.id.wifi_strength_img);
		ping_txt = (TextView) findViewById(R.id.ping);
		// The field is static, so each new instance replaces it, and the polling threads post
		// through whichever handler was assigned last.
		mainActHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					new_speed_txt.setText("未连接");
					break;
				case 1:
					// formatSize runs before redflag is read, because the argument is evaluated
					// first. Example: a rate of 2048 over the 2 s becomes 1024, "1.0KB/s".
					new_speed_txt.setText(formatSize((mRxTxRate / 2)));
					// The text turns red only while the mirror activity runs and formatSize has
					// just flagged a low rate. For example, 100 KB/s sets redflag, but 200 KB/s
					// clears it.
					if(redflag && MirrorViewActivity.actvityRunning){
						new_speed_txt.setTextColor(Color.RED);
					}else{
						new_speed_txt.setTextColor(Color.WHITE);
					}
					break;
				case 2:
					new_speed_txt.setText("0B/s");
					break;
				case INNER_WIFI_STRENGTH_0:// 0格
					wifi_strength_img
							.setBackgroundResource(R.drawable.net_speed_float);
					break;
				case INNER_WIFI_STRENGTH_1:// 1格
					wifi_strength_img
							.setBackgroundResource(R.drawable.wifi1);
					break;
				case INNER_WIFI_STRENGTH_2:// 2格
					wifi_strength_img
							.setBackgroundResource(R.drawable.wifi2);
					break;
				case INNER_WIFI_STRENGTH_3:// 3格
					wifi_strength_img
							.setBackgroundResource(R.drawable.wifi3);
					break;
				case INNER_WIFI_STRENGTH_4:// 4格
					wifi_strength_img
							.setBackgroundResource(R.drawable.wifi4);
					break;
				case INNER_PING_FAIL:// 显示ping失败反馈
					ping_txt.setText("--ms");
					if(MirrorViewActivity.actvityRunning){
						ping_txt.setTextColor(Color.RED);
					}else{
						ping_txt.setTextColor(Color.WHITE);
					}
					break;
				case INNER_PING_SUCCESS:// 显示ping成功反馈
					ping_txt.setText(stayOne(pingValue)+"ms");
					// Latency above 50 is highlighted only while the mirror activity is running,
					// and every other reading is drawn in white.
					if(pingValue>50 && MirrorViewActivity.actvityRunning){
						ping_txt.setTextColor(Color.RED);
					}else{
						ping_txt.setTextColor(Color.WHITE);
					}
					break;
				case INNER_NO_TV:
					ping_txt.setTextColor(Color.WHITE);
					ping_txt.setText("未连接电视");					
					break;
				case INNER_HIDE_NET_SPEED_VIEW:
					view.setVisibility(View.INVISIBLE);
					break;
				case INNER_SHOW_NET_SPEED_VIEW:
					view.setVisibility(View.VISIBLE);
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 每两秒更新网速、wifi强度和延迟
		 */
		new Thread() {
			public void run() {
				// Taking the baseline before the loop makes the first pass report the change over
				// the first two-second sleep rather than the totals since boot.
				mLastReceive = getTotalDataBytes(true);
				mLastTransmit = getTotalDataBytes(false);
				while (polling) {
					// Each pass reads /proc/net/dev twice. If the receive and transmit
					// totals both equal the last ones, the rate is not recomputed.
					long receive = getTotalDataBytes(true);
					long transmit = getTotalDataBytes(false);
					if (mLastReceive == receive
							&& mLastTransmit == transmit) {
						mainActHandler.sendEmptyMessage(0);
					} else {
						// The rate is the combined receive and transmit change across one sleep
						// interval. For example, receive rising from 10,000 to 14,096 with
						// transmit unchanged gives 4096.
						mRxTxRate = (receive - mLastReceive)
								+ (transmit - mLastTransmit);
						mLastReceive = receive;
						mLastTransmit = transmit;
						// 通知更新网速
						if (mRxTxRate > 0) {
							mainActHandler.sendEmptyMessage(1);
						} else {
							mainActHandler.sendEmptyMessage(2);
						}
					}

					// 此处即更新wifi强度
					int wifiStrength = obtainWifiStrength();
					// obtainWifiStrength returns 0 to 4, and each level maps to codes 10 to 14 in
					// order.
					if (wifiStrength == 0) {
						mainActHandler.sendEmptyMessage(INNER_WIFI_STRENGTH_0);
					} else if (wifiStrength == 1) {
						mainActHandler.sendEmptyMessage(INNER_WIFI_STRENGTH_1);
					} else if (wifiStrength == 2) {
						mainActHandler.sendEmptyMessage(INNER_WIFI_STRENGTH_2);
					} else if (wifiStrength == 3) {
						mainActHandler.sendEmptyMessage(INNER_WIFI_STRENGTH_3);
					} else if (wifiStrength == 4) {
						mainActHandler.sendEmptyMessage(INNER_WIFI_STRENGTH_4);
					}

					// 获取与电视的延迟，如果没有连接电视则直接跳过
					pingValue = ping(ViewPageFragment.targetTelIp);
					if (pingValue == -1) {
						mainActHandler.sendEmptyMessage(INNER_PING_FAIL);
					} else if (pingValue == -2) {
						mainActHandler.sendEmptyMessage(INNER_NO_TV);//未连接电视
					} else {
						mainActHandler.sendEmptyMessage(INNER_PING_SUCCESS);
					}

					try {
						// An interrupted sleep is ignored, so the loop keeps running until polling
						// is cleared.
						Thread.sleep(2000);
					} catch (Exception e) {
					}
				}
			};
		}.start();

		// 每秒判断一次当前前台应用的包名是否为本应用，并据此显示或隐藏悬浮窗
		new Thread() {
			public void run() {
				ActivityManager am = (ActivityManager) nscontext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// The loop ends once MainActivity.isInApp is false, and the flag is checked once
				// per second.
				while (MainActivity.isInApp) {
					List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
					pkg = info.get(0).topActivity.getPackageName();

					// The top activity's package is compared with this app's own package name as a
					// literal string.
					if (!pkg.equals("com.syvovio.mscreensynergy")) {
						// 不处于自己的应用中
						NetSpeedFloatWindowManager.hideSpeedWindow();
					} else {
						NetSpeedFloatWindowManager.showSpeedWindow();
					}

					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offset inside the view is kept so that updateViewPosition can keep the touched
			// point under the finger. Raw Y minus the status bar height gives a position measured
			// below the status bar.
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				System.out.println("点击弹出wifi设置");
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);// 进到无线网设置界面
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nscontext.startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Returning true consumes the DOWN event, so the following MOVE and UP events keep
		// arriving here.
		return true;
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// For example, a finger at raw (300, 500) with a 50 px status bar and a down offset of
		// (20, 10) places the window at (280, 440).
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is cached statically, and 0 means it has not been read yet. If reflection
		// fails, the value stays 0 and is retried on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	// ------------------------------------------------------------------
	boolean redflag = false;

	/**
	 * 单位转换，将字节数转换成带单位的网速字符串
	 *
	 * @param pBytes
	 * @return
	 */
	String formatSize(float pBytes) {
		String returnValue = "";
		// redflag is set as a side effect here. It is true for any B/s value and for KB/s values
		// below 150, and false for MB/s and GB/s.
		if (pBytes < KILO) {
			redflag = true;
			returnValue = stayOne(pBytes) + BYTES;
		} else if (pBytes < MEGA) {
			float instenceBytes = pBytes / (float) KILO;
			if (instenceBytes < 150) {
				redflag = true;
			} else {
				redflag = false;
			}
			returnValue = stayOne(instenceBytes) + KILOBYTES;
		} else if (pBytes < GIGA) {
			redflag = false;
			returnValue = stayOne(pBytes / (float) MEGA)
					+ MEGABYTES;
		} else {
			redflag = false;
			returnValue = stayOne(pBytes / (float) GIGA)
					+ GIGABYTES;
		}
		return returnValue;
	}

	/**
	 * 保留一位小数
	 *
	 * @param ft
	 * @return
	 */
	private static String stayOne(float ft) {
		BigDecimal bd = new BigDecimal(ft);
		// Example: 1.25f becomes 1.3.
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		// The result is returned through a float, so a whole value such as 2 prints as "2.0".
		return String.valueOf(bd.floatValue());
	}

	/**
* 获取总的接收或发送的字节数，包含Mobile和Wi-Fi等
* @param receive true接受字节，false发送字节
* @return 读取失败时返回-1
*/
	private long getTotalDataBytes(boolean receive) {
		FileReader fr;
		BufferedReader BR;
		try {
			int line = 0;
			long Data = 0;
			String ReadLine;
			fr = new FileReader("/proc/net/dev");
			BR = new BufferedReader(fr);
			while ((ReadLine = BR.readLine()) != null) {
				line++;
				// The file lists two header lines and then one line per interface. Every interface
				// line is summed.
				if (line <= 2) // 前面两行接收的是提示，可以忽略！
					continue;
				String DataPart[] = ReadLine.split(":"); // 数值之前是冒号
				if (DataPart.length < 2)
					continue;
				// The padding after the colon leaves an empty element 0. That puts receive bytes
				// at index 1, and transmit bytes at index 9, after the eight receive columns.
				DataPart = DataPart[1].split("\\s+"); // 每个数值之间是空格

				if (receive) {
					Data += Long.parseLong(DataPart[1]);
				} else {
					Data += Long.parseLong(DataPart[9]);
				}
			}
			fr.close();
			BR.close();
			return Data;
		} catch (IOException e) {
		}
		// The method returns -1 when opening or reading the file throws an IOException.
		return -1;
	}

	private int obtainWifiStrength() {
		int strength;
		WifiManager wifiManager = (WifiManager) nscontext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A null BSSID means there is no associated access point, which is reported as 0 bars.
		// Otherwise calculateSignalLevel with 5 levels yields 0 to 4.
		if (wifiInfo.getBSSID() != null) {
			strength = WifiManager
					.calculateSignalLevel(wifiInfo.getRssi(), 5);
			wifiInfo.getLinkSpeed();
			wifiInfo.getSSID();
		} else {
			strength = 0;
		}
		return strength;
	}

	/**
	 * 获取与电视之间的延迟。
	 * 
	 * @return 未连接电视时返回-2，否则返回心跳时间.
	 */
	private float ping(String targetServerIp) {
		// A null or empty address returns -2, which the polling thread shows as "未连接电视".
		if(targetServerIp == null
				|| "".equals(targetServerIp)){
			return -2;
		}

		int time = getHeartBeatTime();
		return time;

	}
	
	private int getHeartBeatTime(){
		if(ViewPageFragment.connectedIppObj == null){
			return -1;
		}
		// The division is integer division, so for example 45,600 becomes 45.
		return ViewPageFragment.connectedIppObj.getNetSpeed()/1000;
	}
}
