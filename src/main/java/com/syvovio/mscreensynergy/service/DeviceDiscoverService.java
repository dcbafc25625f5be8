package com.syvovio.mscreensynergy.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.mainui.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older screens' device discovery, over the current TV link: the TVs that ipp.IppManager
 * finds are kept as IppTelevision in tvDeviceList and announced to the older screens' handlers.
 */
public class DeviceDiscoverService extends Service {
	public static List<IppTelevision> tvDeviceList = new CopyOnWriteArrayList<IppTelevision>();
	public static Handler deviceDiscoverHandler;
	public static Handler backThreadHandler;
	public static Context deviceDiscoverContext;
	public static NotificationManager newdevice_NotificationManager;
	private static Handler callBackHandler;
	private HandlerThread backThread;

	private final ITvCallback tvCallback = new ITvCallback.TvCallbackStub() {
		@Override
		public void onTvFound(IppTvInfo tv) {
			addTvDevice(tv);
		}

		@Override
		public void onTvLost(IppTvInfo tv) {
			if (tv == null) {
				tvDeviceList.clear();
				return;
			}
			for (IppTelevision dev : tvDeviceList) {
				if (dev.getUUID().equals(tv.getSN())) {
					tvDeviceList.remove(dev);
					if (dev == LANTvControl.getConnectDevice()) {
						LANTvControl.lostdeviceName = dev.mName;
						LANTvControl.DisConnectTv();
					}
					if (MainActivity.mainActivityHandler != null) {
						MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.REMOVER_DEVICE);
					}
				}
			}
		}

		@Override
		public void onTvChanged(IppTvInfo tv) {
			for (IppTelevision dev : tvDeviceList) {
				if (dev.getUUID().equals(tv.getSN())) {
					readLinkInfo(dev);
				}
			}
		}

		@Override
		public void onTvStateChanged(IppTvInfo tv) {
		}
	};

	public static Context getContext() {
		return deviceDiscoverContext;
	}

	public static void registerCallBackHandler(Handler handler) {
		callBackHandler = handler;
	}

	public static int getTvDeviceNum() {
		return tvDeviceList.size();
	}

	public static IppTelevision searchTvDeviceByDeviceName(String name) {
		for (IppTelevision dev : tvDeviceList) {
			if (dev.mName != null && dev.mName.equals(name)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * On the service's own thread: the link's callbacks must not wait for the TV.
	 */
	private static void readLinkInfo(final IppTelevision dev) {
		Handler handler = backThreadHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dev.readLinkInfo();
				}
			});
		}
	}

	static void addTvDevice(IppTvInfo tv) {
		if (tv == null) {
			return;
		}
		for (IppTelevision dev : tvDeviceList) {
			if (dev.getUUID().equals(tv.getSN())) {
				dev.mName = tv.getTvName();
				return;
			}
		}
		IppTelevision dev = new IppTelevision(tv);
		readLinkInfo(dev);
		tvDeviceList.add(dev);
		if (callBackHandler != null) {
			callBackHandler.obtainMessage(ConstantData.CONNECT_TV_HANDLER, dev).sendToTarget();
		}
		if (MainActivity.mainActivityHandler != null) {
			MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.DISCOVER_DEVICE);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		deviceDiscoverContext = this;
		newdevice_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		deviceDiscoverHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 20008 || msg.what == 20010) {
					IppManager.getInstance().refreshDeviceList(false);
				}
			}
		};
		backThread = new HandlerThread("DeviceDiscoverService");
		backThread.start();
		backThreadHandler = new Handler(backThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1201) {
					LANTvControl.sendReportInfo((String) msg.obj);
				} else if (msg.what == 1202) {
					LANTvControlTvAppManager.getTvAppList();
				}
			}
		};
		IppManager.getInstance().addListener(tvCallback);
		tvDeviceList.clear();
		for (IppTvInfo tv : IppManager.getInstance().getDeviceList()) {
			addTvDevice(tv);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IppManager.getInstance().refreshDeviceList(false);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		IppManager.getInstance().removeListener(tvCallback);
		backThread.quit();
		backThreadHandler = null;
		deviceDiscoverHandler = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
