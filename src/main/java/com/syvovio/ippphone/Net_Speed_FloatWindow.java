/*
 * A floating window that shows combined network throughput and reacts to taps. The constructor
 * inflates the layout, creates mainActHandler and starts two threads. One samples the byte totals
 * from /proc/net/dev every two seconds and posts codes 0, 1 or 2 to the handler, which sets the
 * text. The other, while MainActivity.isInApp holds, polls the top task each second and shows or
 * hides the window through NetSpeedFloatWindowManager. Touches drag the window, and a tap opens
 * Wi-Fi settings, shows the loading window and notifies other handlers. setParams must be called
 * before any drag.
 */
package com.syvovio.ippphone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.service.NetSpeedFloatWindowManager;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

public class Net_Speed_FloatWindow extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	 public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	View view;
	private final static String BYTES = "B/s";
	private final static String KILOBYTES = "KB/s";
	private final static String MEGABYTES = "MB/s";
	private final static String GIGABYTES = "GB/s";
	private static final long KILO = 1024;
	private static final long MEGA = KILO * KILO;
	private static final long GIGA = KILO * KILO * KILO;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	private long mLastReceive = 0;
	private long mLastTransmit = 0;
	private float mRxTxRate = 0;
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	Context nscontext;

	public static final int INNER_SHOW_NET_SPEED_VIEW = 19;
	public static final int INNER_HIDE_NET_SPEED_VIEW = 18;
	private final int INNER_WIFI_STRENGTH_0 = 10;
	private final int INNER_WIFI_STRENGTH_1 = 11;
	private final int INNER_WIFI_STRENGTH_2 = 12;
	private final int INNER_WIFI_STRENGTH_3 = 13;
	private final int INNER_WIFI_STRENGTH_4 = 14;
	private final int INNER_PING_FAIL = 15;
	private final int INNER_PING_SUCCESS = 16;
	private final int INNER_NO_TV = 17;
	private float pingValue;
	private String pkg;
	/**
	 * Static and replaced by each new instance. Codes 18 and 19 hide or show the inner layout, and
	 * codes 0, 1 and 2 come from the sampling thread.
	 */
	public static Handler mainActHandler;
	TextView new_speed_txt;

	public Net_Speed_FloatWindow(Context context) {
		super(context);
		nscontext = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.net_speed_floatwindow,
				this);
		view = findViewById(R.id.net_speed_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

		new_speed_txt = (TextView) findViewById(R.id.new_speed);

		// A Handler built without a Looper binds to the constructing thread's Looper, so the
		// constructor has to run on a thread that has one, such as the UI thread. The text and
		// visibility changes then happen there rather than on the sampling thread.
		mainActHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INNER_HIDE_NET_SPEED_VIEW: {
					view.setVisibility(View.GONE);

				}
					break;
				case INNER_SHOW_NET_SPEED_VIEW: {

					view.setVisibility(View.VISIBLE);

				}
					break;

				case 0: {
					new_speed_txt.setText("未连接");
				}
					break;
				case 1: {
					// The rate covers one two-second interval, so halving it gives bytes per
					// second: 409600 bytes gives 204800 and "200.0KB/s". formatSize runs before
					// the colour check because it sets redflag.
					new_speed_txt.setText(formatSize(mRxTxRate / 2));
					if (redflag && MirrorViewActivity.actvityRunning) {
						new_speed_txt.setTextColor(Color.RED);
					} else {
						new_speed_txt.setTextColor(Color.WHITE);
					}

				}

					break;

				case 2: {
					new_speed_txt.setText("0B/s");
				}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Samples the counters every 2 seconds. mLastReceive and mLastTransmit are read once before
		// the first sample, so only traffic since then is reported.
		new Thread() // 启动一个线程来实时更新网速值
		{
			public void run() {
				mLastReceive = getTotalDataBytes(true);
				mLastTransmit = getTotalDataBytes(false);
				while (true) {
					long receive = getTotalDataBytes(true);
					long transmit = getTotalDataBytes(false);
					if (mLastReceive == receive
							&& mLastTransmit == transmit) {
						// Unchanged totals post code 0 and show the not-connected text; this
						// includes two failed reads that both return -1.
						mainActHandler.sendEmptyMessage(0);
					} else {
						// If a total drops, for example when one read fails and gives -1, the sum
						// can turn zero or negative, and code 2 then shows 0B/s.
						mRxTxRate = (receive - mLastReceive)
								+ (transmit - mLastTransmit);
						mLastReceive = receive;
						mLastTransmit = transmit;

						if (mRxTxRate > 0) {
							mainActHandler.sendEmptyMessage(1);
						} else {
							mainActHandler.sendEmptyMessage(2);
						}

					}

					try {
						Thread.sleep(2000);
					} catch (Exception e) {

					}

				}
			}
		}.start();

		new Thread() // 启动一个线程，根据前台应用显示或隐藏悬浮窗
		{
			public void run() {
				ActivityManager am = (ActivityManager) nscontext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// The flag is checked only at the top of the loop, so one more pass can run after
				// it turns false.
				while (MainActivity.isInApp) {
					List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
					pkg = info.get(0).topActivity.getPackageName();
					// The window is shown only while the top activity of the first task returned
					// belongs to this package.
					if (pkg.equals("com.syvovio.mscreensynergy")) {
						NetSpeedFloatWindowManager.showSpeedWindow();
					} else {
						NetSpeedFloatWindowManager.hideSpeedWindow();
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
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			// Down and current positions get the same values, so a release with no move in between
			// counts as a tap.
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();

			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {

				// A tap needs exact equality, so any move that shifts the raw coordinates cancels
				// it, unless the finger ends on the very same pixel.
				System.out.println("点击弹出wifi设置");

				{
					Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					// NEW_TASK is required when starting an activity from a Context that may not
					// be an Activity.
					wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nscontext.startActivity(wifiIntent);
					// createLoadingWindow does nothing if the loading window is already showing.
					MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService
							.getContext());
					if (MirrorViewActivity.mirrorHandler != null
							&& MirrorViewActivity.actvityRunning) {
						MirrorViewActivity.mirrorHandler.sendEmptyMessage(7);

					}

					if (Config.record_flag&& PlayControlBar.mHandler != null ) {
						System.out.println("发送退出带走看的消息");
						PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
					}
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event, DOWN included, is what keeps MOVE and UP events coming to this
		// view.
		return true;
	}

	/**
	 * 手势滑动过程中，更新悬浮窗的位置。
	 */
	private void updateViewPosition() {
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 用于获取状态栏的高度,移动位置时用到
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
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

	/**
	 * Written by formatSize and read by the handler right after that call, on the handler's
	 * thread.
	 */
	boolean redflag = false;

	/**
	 * Also sets redflag: true below 1 KB, or below 150 after KB scaling, and false from 1 MB up.
	 * For example, 500 gives "500.0B/s" and red, while 204800 gives 200, so
	 * "200.0KB/s" and not red.
	 */
	String formatSize(float pBytes) {
		String returnValue = null;
		if (pBytes < KILO) {
			redflag = true;

			returnValue = stayOne(pBytes) + BYTES;
		} else if (pBytes < MEGA) {
			// 四舍五入由stayOne完成
			float instenceBytes = (float) (pBytes / (double) KILO);
			if (instenceBytes < 150) {
				redflag = true;
			} else {
				redflag = false;
			}

			returnValue = (stayOne(instenceBytes)) + KILOBYTES;
		} else if (pBytes < GIGA) {
			redflag = false;
			// For example, 1572864 bytes is exactly 1.5 MB and prints "1.5MB/s".
			returnValue = stayOne((float) (pBytes / (double) MEGA)) + MEGABYTES;
		} else {
			redflag = false;
			returnValue = stayOne((float) (pBytes / (double) GIGA)) + GIGABYTES;
		}
		return returnValue;
	}

	private static String stayOne(float ft) {
			// BigDecimal(float) holds the float's exact binary value, which is rounded half up to
			// one decimal. 1.25f is exact in binary, so it becomes 1.3 and prints as "1.3".
			BigDecimal bd = new BigDecimal(ft);  
			return String.valueOf(bd.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
		
	}

	/**
	 * Passing true sums the received-bytes column and false the transmitted-bytes column, over
	 * every interface line including loopback. An IOException gives -1.
	 */
	private long getTotalDataBytes(boolean Transmit) {
		long Data;
		try {
			int lineNo = 0;
			int StartPos;
			Data = 0;
			FileReader fr = new FileReader("/proc/net/dev");
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				lineNo++;
				// The first two lines of /proc/net/dev are column headers.
				if (lineNo > 2) {
					String[] strArray = line.split(":");
					if (strArray.length >= 2) {
						StartPos = 1;
						// Splitting the text after the interface name on whitespace leaves an
						// empty first entry when that text starts with spaces. Index 1 is then the
						// first receive field, bytes, and index 9 is the ninth field, transmitted
						// bytes.
						strArray = strArray[1].split("\\s+");
						if (Transmit) {
							// Received
							Data += Long.parseLong(strArray[StartPos]);
						} else {
							// Transmit
							Data += Long.parseLong(strArray[StartPos + 8]);
						}
					}
				}
			}
			fr.close();
			br.close();
		} catch (IOException ex) {
			Data = -1;
		}
		return Data;
	}

	/**
	 * Maps the RSSI into five levels, 0 to 4. It returns 0 both when there is no BSSID and for the
	 * weakest signal.
	 */
	private int obtainWifiStrength() {
		WifiManager wifiManager = (WifiManager) nscontext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String name = "";
		int strength = 0;
		int speed = 0;
		if (info.getBSSID() != null) {
			// 获取信号强度，计算信号等级
			strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
			// 获取连接速度，单位Mbps
			speed = info.getLinkSpeed();
			// 获取连接Wifi名称
			name = info.getSSID();

		}
		return strength;
	}

}
