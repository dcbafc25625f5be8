/*
 * Keeps one manager per process that runs the Rallera service on its own thread, tracks the
 * devices it reports online, and passes requests and events between that service and one
 * IPPDeviceEventListener. ServiceRallera callbacks arrive in MLocalDeviceListener, which updates
 * the shared onlineDevices list under onLineLock and then hands an IPPEvent to the listener.
 * accessIPPDeviceService and getAllDeviceList work on a copy of that list taken under the same
 * lock. A broadcast receiver registered in the constructor calls restartRallera on screen or
 * network changes, and close unregisters it and drops the singleton.
 */
package com.syvovio.ipp2.device.manager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.util.Log;

import com.syvovio.ipp2.util.IPPProtocolBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;
import org.rallera.bus.samples.simpleservice.LocalDeviceListener;
import org.rallera.bus.samples.simpleservice.LocalService;
import org.rallera.bus.samples.simpleservice.ServiceRallera;

public class IPPControlManager {

	/**
	 * Created lazily by getInstance. close sets it back to null, so the next getInstance builds a
	 * new manager, which registers a receiver and starts its own Rallera thread again.
	 */
	private static IPPControlManager mIPPControlManager;

	private static final String TAG = "IPPControlManager";

	/**
	 * Pads hex strings of 3, 5 or 7 digits with one leading zero so device IDs can be compared
	 * with serial strings. For example, 2748 gives "abc" and then "0abc", while strings of 1, 2,
	 * 4, 6 or 8 digits pass unchanged.
	 */
	private static String IntegerToHexString(int v) {
		String hex = Integer.toHexString(v);
		switch (hex.length()) {
		case 3:
		case 5:
		case 7:
			return "0" + hex;
		default:
			return hex;
		}
	}

	/**
	 * Stores the application context, not the caller's, and later calls ignore their argument.
	 */
	public static IPPControlManager getInstance(Context context) {
		if (mIPPControlManager == null) {
			mIPPControlManager = new IPPControlManager(
					context.getApplicationContext());
		}
		return mIPPControlManager;
	}

	/**
	 * 判断App是否在后台运行
	 */
	public static boolean isBackground(Context context) {
		// Gives true only when this app's process reports exactly IMPORTANCE_BACKGROUND. Any other
		// level, or a list without the app's process, gives false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				/*
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
				 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
				 */
				return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}

	/**
	 * Null, an empty String, an empty List or an empty Map count as empty. Any other type counts
	 * as non-empty.
	 */
	private static boolean isEmpty(Object one) {
		if (one == null) {
			return true;
		} else if (one instanceof String) {
			if (((String) one).length() > 0) {
				return false;
			} else {
				return true;
			}
		} else if (one instanceof List) {
			if (((List<?>) one).size() > 0) {
				return false;
			} else {
				return true;
			}
		} else if (one instanceof Map) {
			if (((Map<?, ?>) one).size() > 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Uses the device's SN, or its ID in padded hex when the SN is empty. An empty SN with ID 2748
	 * matches "0abc". The match is case-sensitive, and an empty serialNumber never matches.
	 */
	private static boolean isSameDevice(LocalDeviceInfo device, String serialNumber) {
		if (device == null || isEmpty(serialNumber)) {
			return false;
		}
		String sn = null;
		if (isEmpty(device.getSN())) {
			sn = IntegerToHexString(device.getDeviceID());
		} else {
			sn = device.getSN();
		}
		if (sn.equals(serialNumber)) {
			return true;
		}
		return false;
	}

	/**
	 * Compares SN to SN when both have one and ID to ID when neither has one. Otherwise it
	 * compares the one SN to the other device's padded-hex ID.
	 */
	private static boolean isSameDevice(LocalDeviceInfo one, LocalDeviceInfo two) {
		if (one == null || two == null) {
			return false;
		}
		if (isEmpty(one.getSN()) == false && isEmpty(two.getSN()) == false) {
			if (one.getSN().equals(two.getSN())) {
				return true;
			}
		} else if (isEmpty(one.getSN()) && isEmpty(two.getSN())) {
			if (one.getDeviceID() == two.getDeviceID()) {
				return true;
			}
		} else if (isEmpty(one.getSN())) {
			if (two.getSN().equals(IntegerToHexString(one.getDeviceID()))) {
				return true;
			}
		} else {
			if (one.getSN().equals(IntegerToHexString(two.getDeviceID()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null instead of throwing, for example when the list itself is null, because
	 * ArrayList.addAll rejects a null collection.
	 */
	private static List<LocalDeviceInfo> listCopy(List<LocalDeviceInfo> one) {
		try {
			List<LocalDeviceInfo> two = new ArrayList<LocalDeviceInfo>();
			two.addAll(one);
			return two;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Guards onlineDevices. Every callback, the query and the send take it before reading or
	 * replacing the list.
	 */
	private Lock onLineLock = new ReentrantLock();

	private void lock(String msg) {
		Log.v(TAG, msg + " lock.waiting");
		onLineLock.lock();
		Log.v(TAG, msg + " lock.successfully");
	}

	private void unlock(String msg) {
		Log.v(TAG, msg + " unlock.waiting");
		onLineLock.unlock();
		Log.v(TAG, msg + " unlock.successfully");
	}

	private Context mContext = null;
	private BroadcastReceiver networkReceiver;
	private IPPDeviceEventListener mDeviceListener = null;
	private boolean isRalleraStarted = false;
	/**
	 * Mutated by the callbacks and replaced wholesale by getAllDeviceList.
	 */
	private List<LocalDeviceInfo> onlineDevices = new ArrayList<LocalDeviceInfo>();
	private Thread ralleraThread;

	private IPPControlManager(Context context) {
		this.mContext = context;
		// The receiver is registered before the RalleRa thread starts, so a restart triggered by a
		// broadcast only acts once isRalleraStarted is set.
		register();
		startRallera();
	}

	/**
	 * With no context nothing is registered and networkReceiver stays null, which unregister
	 * checks before unregistering.
	 */
	private void register() {
		if(mContext == null)
			return;
		networkReceiver = new NetworkConnectChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		mContext.registerReceiver(networkReceiver, filter);
	}

	/**
	 * The thread is created only once per manager. isRalleraStarted is still set on every call,
	 * and it is the gate restartRallera checks.
	 */
	private void startRallera() {
		if (ralleraThread == null) {
			ralleraThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ServiceRallera.start(new LocalService(new MLocalDeviceListener()));
				}
			});
			ralleraThread.start();
		}
		isRalleraStarted = true;
	}

	private void unregister() {
		if (networkReceiver != null) {
			mContext.unregisterReceiver(networkReceiver);
		}
	}

	@Deprecated
	private void stopRallera() {
	}

	public void setIPPDeviceEventListener(IPPDeviceEventListener listener) {
		this.mDeviceListener = listener;
	}

	/**
	 * Does nothing until startRallera has run, and any exception from the restart is dropped.
	 */
	public void restartRallera() {
		try {
			if (isRalleraStarted) {
				ServiceRallera.reStart();
			}
		} catch (Exception e) {
		}
	}

	public void close() {
		unregister();
		stopRallera();
		// stopRallera has an empty body, so this releases only the receiver and the singleton
		// reference.
		mIPPControlManager = null;
	}

	/**
	 * Each callback changes onlineDevices under the lock and releases it before calling
	 * mDeviceListener, so listener code runs outside the lock.
	 */
	private class MLocalDeviceListener implements LocalDeviceListener {

		@Override
		public void localDeviceEvent(String serialNumber, int type, byte[] data) {
			Log.i(TAG, "【DEVICE_EVENT】: serialNumber:" + serialNumber);
			IPPProtocolBuffer buffer = new IPPProtocolBuffer(data);
			try {
				lock("[deviceEvent]");
				// A serial found in the snapshot returns early, but the finally block still runs,
				// so the listener gets the event either way.
				List<LocalDeviceInfo> localDeviceInfos = listCopy(onlineDevices);
				unlock("[deviceEvent]");
				if (localDeviceInfos != null && localDeviceInfos.size() > 0) {
					for (LocalDeviceInfo localDev : localDeviceInfos) {
						if (isSameDevice(localDev, serialNumber)) {
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mDeviceListener != null) {
					IPPEvent event = new IPPEvent(serialNumber, buffer,
							IPPEvent.EVENT_TYPE_DEVICE_EVENT);
					mDeviceListener.handlerDeviceEvent(event);
				}
			}
		}

		@Override
		public void localDeviceInfoUpdateCB(LocalDeviceInfo deviceInfo) {
			Log.i(TAG, "【DeviceInfoUpdate】 serialNumber:" + deviceInfo.getSN());
			try {
				lock("[deviceInfoUpdate]");
				LocalDeviceInfo one = null;
				List<LocalDeviceInfo> all_ld = new ArrayList<LocalDeviceInfo>();
				all_ld.addAll(onlineDevices);
				// Looks for an entry whose SN matches ignoring case, removes it and appends the
				// new info, or just appends when nothing matches.
				for (LocalDeviceInfo ld : all_ld) {
					if (deviceInfo.getSN().equalsIgnoreCase(ld.getSN())) {
						one = ld;
						break;
					}
				}
				if (one != null) {
					onlineDevices.remove(one);
				}
				onlineDevices.add(deviceInfo);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlock("[deviceInfoUpdate]");
				if (mDeviceListener != null) {
					IPPEvent event = new IPPEvent(deviceInfo,
							IPPEvent.EVENT_TYPE_DeviceInfoUpdate);
					mDeviceListener.handlerDeviceEvent(event);
				}
			}
		}

		@Override
		public void localDeviceOffline(String serialNumber) {
			Log.i(TAG, "【DEVICE_OFFLINE】 serialNumber:" + serialNumber);
			try {
				lock("[deviceOffline]");
				Log.i(TAG, "下线上报处理前 onlineDevices列表size: " + onlineDevices.size());
				if (onlineDevices != null && onlineDevices.size() > 0) {
					// Removes only the first entry matching by SN or padded-hex ID, then stops, so
					// the index loop never runs on over the shifted list. DEVICE_DOWN is sent even
					// when nothing matched.
					for (int i = 0; i < onlineDevices.size(); i++) {
						LocalDeviceInfo dev = onlineDevices.get(i);
						if (isSameDevice(dev, serialNumber)) {
							onlineDevices.remove(dev);
							break;
						}
					}
					Log.i(TAG, "下线上报处理后 onlineDevices列表size: "
							+ onlineDevices.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlock("[deviceOffline]");
				if (mDeviceListener != null) {
					IPPEvent event = new IPPEvent(serialNumber,
							IPPEvent.EVENT_TYPE_DEVICE_DOWN);
					mDeviceListener.handlerDeviceEvent(event);
				}
			}
		}

		@Override
		public void localDeviceOnline(LocalDeviceInfo deviceInfo) {
			Log.i(TAG, "【DEVICE_ONLINE】 serialNumber:" + deviceInfo.getSN());
			try {
				lock("[deviceOnline]");
				// getAllDeviceList stores whatever GetDeviceList returns, so the list is rebuilt
				// here if that was null.
				if (onlineDevices == null) {
					onlineDevices = new ArrayList<LocalDeviceInfo>();
				}
				if (onlineDevices.size() > 0) {
					for (LocalDeviceInfo localDev : onlineDevices) {
						// Returning on a duplicate skips the add, while the finally block still
						// unlocks and sends DEVICE_UP.
						if (isSameDevice(localDev, deviceInfo)) {
							return;
						}
					}
				}
				onlineDevices.add(deviceInfo);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlock("[deviceOnline]");
				if (mDeviceListener != null) {
					IPPEvent event = new IPPEvent(deviceInfo,
							IPPEvent.EVENT_TYPE_DEVICE_UP);
					mDeviceListener.handlerDeviceEvent(event);
				}
			}
		}
	}

	/**
	 * Synchronized, so only one request is sent at a time. The list is copied under onLineLock and
	 * the lock is released before ControlDevice, so callbacks can update the list meanwhile.
	 */
	public synchronized IPPService accessIPPDeviceService(IPPService request) {
		Log.i(TAG, "【SEND_MESSAGE】: ");
		try {
			if (request == null) {
				Log.i(TAG, "request 传入值为 null !");
				return null;
			}
			lock("[sendMessage]");
			List<LocalDeviceInfo> localDeviceInfos = listCopy(onlineDevices);
			unlock("[sendMessage]");
			Log.i(TAG, "试图控制设备的SN:" + request.getDeviceId());
			// Skips entries with no SN or a negative ID, and entries that do not match the
			// request. The first match whose ControlDevice call returns data produces the reply. A
			// null reply is logged as a time out and the loop moves on, so the method returns null
			// if no entry answers.
			for (LocalDeviceInfo localDev : localDeviceInfos) {
				if (request.getDeviceId() == null || localDev.getDeviceID() < 0
						|| localDev.getSN() == null) {
					Log.w(TAG, "accessIPPDeviceService: sn or deviceid is null");
					continue;
				}
				if (!isSameDevice(localDev, request.getDeviceId())) {
					continue;
				}
				Log.i(TAG, "正在控制的设备SN:" + request.getDeviceId());
				byte[] data = ServiceRallera.ControlDevice(request.getDeviceId(),
						request.getParamsBuffer());
				if (data != null) {
					IPPProtocolBuffer pb = new IPPProtocolBuffer(data);
					return new IPPService(request.getDeviceId(), pb,
							request.getServiceId());
				}
				Log.w(TAG, "accessIPPDeviceService: time out");
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public List<LocalDeviceInfo> getAllDeviceList() {
		Log.i(TAG, "【QUERY_DEVICE_LIST】: ");
		List<LocalDeviceInfo> devices = null;
		lock("[queryDeviceList]");
		try {
			// Replaces the cached list with whatever ServiceRallera returns. The caller gets a
			// snapshot of it, while the callbacks change the cached list.
			onlineDevices = ServiceRallera.GetDeviceList();
			// Returns null if GetDeviceList throws, and finally releases the lock either way.
			devices = listCopy(onlineDevices);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			unlock("[queryDeviceList]");
		}
		return devices;
	}

	private class NetworkConnectChangedReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(final Context context, Intent intent) {
			action = intent.getAction();
			// 监控屏幕灭屏或者点亮
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 屏幕点亮
				restartRallera();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 屏幕灭屏
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 屏幕解锁
				restartRallera();
			}

			// Home key or other system dialog closing restarts RalleRa only while the app is not
			// in the background.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// Home键
				intent.getStringExtra("reason");
				if (!isBackground(mContext)) {
					restartRallera();
				}
			}
			/**
			 * 判断网络状态
			 */
			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra("networkInfo");
			// When the intent carries a NetworkInfo extra, a CONNECTED state restarts the service
			// and DISCONNECTED is only logged.
			if (info != null) {
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					Log.e(TAG, "onReceive: Network.state1 : "
							+ NetworkInfo.State.CONNECTED.toString());
					restartRallera();
				}
				if (NetworkInfo.State.DISCONNECTED == info.getState()) {
					Log.e(TAG, "onReceive: Network.state: "
							+ NetworkInfo.State.DISCONNECTED.toString());
				}
			}
		}
	}
}
