/*
 * Keeps one process-wide view of the TVs reported by the IPP control manager, tracks which TV is
 * current, and routes commands to them. init wires the control manager's device events into a
 * Handler that refreshes or removes entries in a device map keyed by serial number. connectTv
 * selects a TV and saves its serial for reconnectLastTv. Synchronous sends block the caller and
 * wait out a running restart, while async sends, list refreshes and restarts run on an
 * eight-thread pool. Found, lost, connected and disconnected events reach registered ITvCallback
 * listeners on a new thread per event.
 */
package com.syvovio.mscreensynergy.ipp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.syvovio.chiq3.IppErrInfo;
import com.syvovio.chiq3.IppCmdPhoneOperation;
import com.syvovio.chiq3.IppMessage;
import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.ipp2.device.manager.IPPControlManager;
import com.syvovio.ipp2.device.manager.IPPService;
import com.syvovio.mscreensynergy.NetworkBroadcastReceiver;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.impl.IppEventDispatcher;
import com.syvovio.mscreensynergy.ipp.impl.IppListener;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.PhonePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;

/**
 * 对IPP提供的接口进行抽象封装，提供统一接口操作
 */
public class IppManager {
	private static IppManager instance;
	private IPPControlManager controlManager = null;
	private IppListener eventListener = null;
	private Context context = null;
	private IppTvController tvController = null;
	private IppTvCallback listenerRegistry = null;

	/**
	 * Guards devices only. currentTv is read and written outside this lock.
	 */
	private final Object devicesLock = new Object();

	/**
	 * Keyed by serial. addDevice always stores its entry, while updateDevice only overwrites
	 * serials that are already present.
	 */
	private Map<String, IppTvInfo> devices = new HashMap<String, IppTvInfo>();
	private IppTvInfo currentTv;
	//for tv state changed callback
	private final Object callbacksLock = new Object();
	/**
	 * Added to and removed from only by tasks on callbackExecutor, so registrations apply in the
	 * order they were requested. Each dispatch iterates the list under callbacksLock.
	 */
	private List<ITvCallback> statusCallbacks = new ArrayList<ITvCallback>();
	private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
	private Handler messageHandler;

	/**
	 * Stays -1 until init finds Wi-Fi connected and sets it to 1. After that it holds whatever
	 * state the network receiver last reported.
	 */
	private int networkState = -1;
	private String lastNetworkName;
	private long lastRestartTime = 0;
	/**
	 * While restarting is true, sendMessage waits up to ten 500 ms sleeps. lastRestartTime holds
	 * the request time of the last finished restart and is used to drop calls that come within
	 * 2000 ms of it.
	 */
	private volatile boolean restarting = false;
	private int restartAttempts = 0;

	private PhonePreferences preferences;
	private Timer restartTimer;

	private IppEventDispatcher deviceEventHandler;

	public interface ConnectCallback {
		void onConnected(IppTvInfo tv);
	}

	public interface NetworkChangeListener {
		void onNetworkChanged(int newState, String name);
	}

	/**
	 * The first getInstance call decides which thread's Looper receives device events, because
	 * MessageHandler uses the no-argument Handler constructor. That thread must therefore have a
	 * Looper.
	 */
	private IppManager() {
		listenerRegistry = new IppTvCallback();
		messageHandler = new MessageHandler();
		eventListener = new IppListener(messageHandler);
		tvController = new IppTvController(this);
		deviceEventHandler = new IppEventDispatcher(listenerRegistry, this);
		executor = Executors.newFixedThreadPool(8);
	}

	public static IppManager getInstance() {
		if (instance == null) {
			synchronized (IppManager.class) {
				if (instance == null) {
					instance = new IppManager();
				}
			}
		}
		return instance;
	}

	public IppTvInfo getDeviceBySn(String sn) {
		synchronized (devicesLock) {
			return devices.get(sn);
		}
	}

	/**
	 * Must run before any send or refresh, because controlManager and preferences stay null until
	 * it runs. The network fields are seeded here for the receiver's comparison. For example, if
	 * Wi-Fi is connected to network X now, a later report of state 1 with the same name X leaves
	 * the TVs alone.
	 */
	public void init(Context context) {
		this.context = context;
		preferences = PhonePreferences.getInstance(this.context);
		controlManager = IPPControlManager.getInstance(this.context);
		controlManager.setIPPDeviceEventListener(this.eventListener);
		NetworkBroadcastReceiver.addListener(new NetworkChangeReceiver());
		refreshDeviceList(true);
		if (isWifiConnected(this.context)) {
			networkState = 1;
			lastNetworkName = CommonUtil.getWifiSsid(this.context);
		}
	}

	/**
	 * Compares tv with currentTv using equals. If tv is already current, the callback runs
	 * synchronously on the caller's thread. Otherwise the TV's serial must be in the device map;
	 * if it is absent, nothing happens and the callback is never called. When the serial is found,
	 * the map's instance becomes current, its serial is saved, and the callback runs on the
	 * dispatcher thread after the listeners have received event 259.
	 */
	public void connectTv(IppTvInfo tv, ConnectCallback callback) {
		if (currentTv == null || !currentTv.equals(tv)) {
			IppTvInfo found = getDeviceBySn(tv.getSN());
			if (found != null) {
				currentTv = found;
				// Runs on its own thread, so the caller does not wait for the description. This
				// thread can finish after event 259 has already been dispatched.
				new Thread(new Runnable() {
					@Override
					public void run() {

						TvDescriptionInfo tvd = getTvController().getTvDescription();
						if (tvd != null) {
							preferences.putString("last_connected_tv_eth_mac", TvDescriptionInfo.toJsonString(tvd));
						} else {
							FileLogger.warn("IppManager", "connectTv get tv description is null!");
						}
					}
				}).start();
				preferences.putString("last_connected_tv_sn", currentTv.getSN());
				getTvController().showPhoneConnected(CommonUtil.getDeviceName(), null);
				dispatchEventWithCallback(259, currentTv, callback);
				FileLogger.info("IppManager", "connected tv: " + currentTv);
			}
		} else {
			if (callback != null) {
				callback.onConnected(tv);
			}
		}
	}

	private void cancelRestartTimer() {
		if (restartTimer != null) {
			restartTimer.cancel();
			restartTimer = null;
		}
	}

	void updateCurrentTvName(String name) {
		// Only a non-null name that differs from the current one leads to a map update, and that
		// update sends no found event.
		if (currentTv != null && (name != null && !name.equals(currentTv.getTvName()))) {
			currentTv.setTvName(name);
			updateDevice(currentTv, false);
		}
	}

	/**
	 * Only replaces entries whose serial is already in the map, so an unknown TV is never added.
	 * When notify is set, 257 is still dispatched even for such an unknown TV.
	 */
	void updateDevice(IppTvInfo tv, boolean notify) {
		if (tv == null) {
			return;
		}
		//如果是当前的电视，同步更新
		if (isCurrentTvSn(tv.getSN())) {
			currentTv = tv;
		}

		synchronized (devicesLock) {
			if (devices.containsKey(tv.getSN())) {
				devices.remove(tv.getSN());
				devices.put(tv.getSN(), tv);
			}
		}

		if (notify) {
			dispatchEvent(257, tv);
		}
	}


	public void addListener(ITvCallback cb) {
		// Queues the registration and returns at once. A dispatch that starts right after this
		// call may not include cb yet.
		callbackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (callbacksLock) {
					Log.d("IppManager", "addTvStatusCallback()---");
					statusCallbacks.add(cb);
				}
			}
		});
	}

	public void addListener(NetworkChangeListener listener) {
		listenerRegistry.addListener(listener);
	}

	/**
	 * Runs on the pool. With clear set, the map is emptied first, so serials that are no longer
	 * reported disappear without a 258 event. Every reported TV goes through addDevice with notify
	 * true, so each refresh dispatches 257 for every TV, not just new ones.
	 */
	public void refreshDeviceList(final boolean clear) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (clear) {
					clearDevices();
				}
				List<LocalDeviceInfo> list = getIppDeviceList();
				try {
					for (LocalDeviceInfo device : list) {
						Log.d("IppManager", "refreshDeviceList: " + device.getSN() + " type: " + device.getType() + " name: " + device.getName());
						IppTvInfo tv = new IppTvInfo(device);
						addDevice(tv, true);
					}
				} catch (Exception e) {
					FileLogger.logThrowable(e);
				}
			}
		});
	}

	/**
	 * 获取连接的TV列表
	 *
	 * @return 列表
	 */
	private List<LocalDeviceInfo> getIppDeviceList() {

		// Keeps only IPP_DEVICE_TYPE_TV entries. A null list from the control manager gives an
		// empty result, never null.
		List<LocalDeviceInfo> list = controlManager.getAllDeviceList();
		ArrayList<LocalDeviceInfo> res = new ArrayList<LocalDeviceInfo>();
		if (list != null) {
			try {
				Log.d("IppManager", "getIppDeviceList()---size:" + list.size());
				for (LocalDeviceInfo device : list) {
					if (device.getType() == IppTvInfo.IPP_DEVICE_TYPE_TV) {
						res.add(device);
					} else {
						Log.i("IppManager", "Other type device sn:" + device.getSN() + " Type:" + device.getType());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 向所有TV异步发送布尔参数
	 */
	public void showTvName(boolean show) {
		IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_OPT_SHOW_NAME);
		// The boolean is sent as the string "true" or "false" in arg1.
		msg.setArg1(String.valueOf(show));
		sendMessageToAllTv(msg);
	}

	/**
	 * 发送命令
	 *
	 * @param tv  TV信息
	 * @param cmd 命令值
	 * @return 服务器返回
	 */
	private Object sendCommand(IppTvInfo tv, int cmd) {
		// A null TV returns an IppErrInfo with code 2 instead of throwing.
		if (tv == null) {
			return new IppErrInfo(0, cmd, 2, getResourceString(R.string.invalid_cmd));
		}
		return sendMessage(tv, new IppMessage(cmd));
	}

	/**
	 * 异步发送命令消息
	 *
	 * @param tv  TV
	 * @param cmd 不需要返回值的命令
	 */

	private void sendCommandCode(IppTvInfo tv, int cmd) {
		sendMessageAsync(tv, new IppMessage(cmd));
	}

	/**
	 * 向当前连入TV发送命令
	 *
	 * @param cmd 命令
	 * @return 服务器返回
	 */
	public Object sendCommandToCurrentTv(int cmd) {
		if (currentTv == null) {
			return new IppErrInfo(0, cmd, 2, getResourceString(R.string.invalid_cmd));
		}
		return sendCommand(currentTv, cmd);
	}

	/**
	 * 异步向当前TV发送无返回命令
	 *
	 * @param cmd 命令
	 */
	public void sendCodeToCurrentTv(int cmd) {
		// currentTv may be null here. In that case sendMessageAsync logs the call and drops the
		// command.
		sendCommandCode(currentTv, cmd);
	}

	/**
	 * 发送消息包
	 *
	 * @param tv  TV
	 * @param msg 消息对象
	 * @return 服务器响应
	 */
	private Object sendMessage(IppTvInfo tv, IppMessage msg) {
		// Rejects a null message, or a command of zero or below, with code 2 before anything is
		// sent.
		if (msg == null || msg.getCmd() <= 0) {
			Log.w("IppManager", "Invalid Operation: " + msg);
			return new IppErrInfo(msg == null ? 0 : msg.getCmd(), msg == null ? 0 : msg.getId(), 2
					, getResourceString(R.string.invalid_cmd));
		}
		long startTime = System.currentTimeMillis();

		IPPService ippSrv = new IPPService(tv.getSN(), msg.getId());
		String jsonString = IppMessage.toJsonString(msg);
		ippSrv.getParams().putValue(jsonString);
		IPPService result;
		boolean isAccessSuccess;
		boolean isTvOptSuccess;
		Object data = null;

		// each sender counts its own waits: a count shared by all let concurrent senders cut each other's wait short
		int restartAttempts = 0;
		// Polls every 500 ms while a restart runs and gives up with code -1 after ten sleeps,
		// about five seconds. An interrupted sleep is ignored and still counts as one wait.
		while (restarting) {
			if (restartAttempts >= 10) {
				FileLogger.warn("IppManager", "IPP Wait restart timeout!");
				return new IppErrInfo(msg.getId(), msg.getCmd(), -1, getResourceString(R.string.wait_restart_timeout));
			}
			try {
				Log.d("IppManager", "IPP Wait restart finish...");
				Thread.sleep(500);
			} catch (InterruptedException ignored) {
			}
			restartAttempts += 1;
		}

		Log.d("IppManager", "sendMessage sn:" + tv.getSN() + ",msg:" + msg);
		// This is a synchronous call, so the caller's thread waits for the result.
		result = controlManager.accessIPPDeviceService(ippSrv);
		if (result != null && result.getParams() != null) {
			isAccessSuccess = result.getParams().getBoolValue();
			FileLogger.debug("IppManager", "IPP accessIPPDeviceService isAccessSuccess=" + isAccessSuccess + " sn: " + tv.getSN());
		} else {
			isAccessSuccess = false;
			FileLogger.warn("IppManager", "IPP accessIPPDeviceService back=" + result + " sn: " + tv.getSN());
		}
		// When access succeeds, the string payload is parsed as an IppMessage, or as an IppErrInfo
		// if the second flag read is false. An IppErrInfo parse that yields null falls back to
		// code -1. When access fails, the result is code 1 with the network-error text.
		if (isAccessSuccess) {
			isTvOptSuccess = result.getParams().getBoolValue();
			String params = result.getParams().getStringValue();
			int size = 0;
			size = params.length();
			Log.d("IppManager", "IPP back: isTvOptSuccess: " + isTvOptSuccess + "  size: " + size);
			FileLogger.debug("IppManager", "IPP back: params: " + params);
			if (isTvOptSuccess) {
				data = IppMessage.toJsonObject(params);
			} else {
				data = IppErrInfo.toJsonObject(params);
				if (data == null) {
					data = new IppErrInfo(msg.getId(), msg.getCmd(), -1, getResourceString(R.string.unknown_error));
				}
			}
		} else {
			data = new IppErrInfo(msg.getId(), msg.getCmd(), 1, getResourceString(R.string.ipp_network_error));
		}
		long endTime = System.currentTimeMillis();
		FileLogger.debug("IppManager", "IPP cmd is " + msg.getCmd() + "IPP cast: " + (endTime - startTime) + "ms result: " + data);
		return data;
	}

	/**
	 * Synchronous, so it also waits out a running restart. Returns arg1 of an IppMessage reply,
	 * and null for an error object.
	 */
	private String queryTvName(IppTvInfo tv) {
		Object result = instance.sendCommand(tv, IppCmdPhoneOperation.IPP_GET_TV_NAME);
		if (result instanceof IppMessage) {
			IppMessage msg = (IppMessage) result;
			return msg.getArg1();
		}
		return null;
	}

	/**
	 * A serial that is not yet in the map counts as new. A known serial counts as new only if its
	 * stored name is non-null and differs from the incoming one. For example, stored "A" with
	 * incoming "B" re-queries the name from the TV and dispatches 257 even without notify. A
	 * stored null name never counts as a change. The query runs while devicesLock is held, so
	 * every other map user waits for that round trip.
	 */
	private void addDevice(IppTvInfo tv, boolean notify) {
		if (tv == null) {
			return;
		}
		String SN = tv.getSN();
		boolean newDevice;
		synchronized (devicesLock) {
			boolean nameChanged = false;
			newDevice = true;
			if (devices.containsKey(SN)) {
				IppTvInfo oldTv = devices.get(SN);
				if (oldTv != null) {
					String oldName = oldTv.getTvName();
					if (oldName == null || oldName.equals(tv.getTvName())) {
						nameChanged = false;
					} else {
						nameChanged = true;
					}
				}
				newDevice = nameChanged;
				if (nameChanged) {
					//TV名称变化时重新查询名称
					tv.setTvName(queryTvName(tv));
				}
				devices.remove(SN);
			}
		}
		// Points currentTv at the new instance so that later sends use the replaced object.
		if (currentTv != null && currentTv.getSN().equals(tv.getSN())) {
			currentTv = tv;
		}
		synchronized (devicesLock) {
			devices.put(SN, tv);
		}
		if (notify || newDevice) {
			dispatchEvent(257, tv);
			Log.i("IppManager", "IppManager::addDevice() TV add: " + tv);
		}
	}

	private void removeDevice(String SN) {
		// Null, empty and unknown serials are ignored. 258 is dispatched only for a serial that
		// was actually in the map.
		if (SN == null || SN.isEmpty()) {
			return;
		}
		synchronized (devicesLock) {
			if (devices.containsKey(SN)) {
				IppTvInfo tv = devices.get(SN);
				devices.remove(SN);
				dispatchEvent(258, tv);
				Log.i("IppManager", "IppManager::removeDevice() TV remove: " + SN);
			}
		}
	}

	private boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = wifiNInfo.getState();
		return wifiState == NetworkInfo.State.CONNECTED;
	}

	public boolean isCurrentTv(IppTvInfo tvInfo) {
		return currentTv != null && tvInfo != null && currentTv.equals(tvInfo);
	}

	private class NetworkChangeReceiver implements NetworkBroadcastReceiver.NetworkListener {
		@Override
		public void onNetworkChanged(int state, String name) {
			FileLogger.debug("IppManager", "onNetworkChanged: state=" + state + "name=" + name);
			// Any state other than 1, or state 1 with a different or first-seen network name,
			// drops the current TV, empties the map, restarts the IPP stack and sends 258 with a
			// null TV. State 1 with the same name as lastNetworkName only records that state and
			// name.
			if (state != 1 || lastNetworkName == null || !lastNetworkName.equals(name)) {
				if (hasCurrentTv()) {
					disconnectCurrentTv();
				}
				clearDevices();
				// The restart can still be skipped here by its own throttle check.
				IppManager.getInstance().restartConnection();
				dispatchEvent(258, null);
			}
			networkState = state;
			lastNetworkName = name;
		}

	}

	private String getResourceString(int id) {
		if (this.context == null) return null;
		return this.context.getResources().getString(id);
	}

	public void destroy() {
		// After this, only restartConnection recreates controlManager and eventListener.
		// tvController and listenerRegistry stay null.
		cancelRestartTimer();
		statusCallbacks.clear();
		controlManager.close();
		eventListener = null;
		controlManager = null;
		tvController = null;
		listenerRegistry = null;
	}

	public void disconnectCurrentTv() {
		if (currentTv != null) {
			IppTvInfo tvInfo = currentTv;
			// currentTv is cleared before 260 is dispatched, so listeners already see that no TV
			// is current.
			currentTv = null;
			dispatchEvent(260, tvInfo);
		}
	}

	//TV callback events: 257 发现, 258 丢失, 259 连接, 260 断开
	private void dispatchEvent(int event, IppTvInfo tvInfo) {
		// No thread is started when no listener is registered. Otherwise each event gets its own
		// thread, so the order in which two events are delivered is not fixed by the order of the
		// calls.
		if (statusCallbacks.size() > 0) {
			new CallbackDispatcher(event, tvInfo).start();
		}
	}

	private void dispatchEventWithCallback(int event, IppTvInfo tvInfo, ConnectCallback callback) {
		// Also starts a thread when only the connect callback is present.
		if (statusCallbacks.size() > 0 || callback != null) {
			new CallbackDispatcher(event, tvInfo, callback).start();
		}
	}

	/**
	 * 发送异步消息到TV，消息对象不需要有返回值
	 *
	 * @param tv  TV
	 * @param msg 消息对象
	 */
	public void sendMessageAsync(final IppTvInfo tv, final IppMessage msg) {
		// Fire and forget: the reply is discarded and no restart wait is applied. An invalid
		// command, or a TV that is null or has an empty serial, is dropped with a log.
		if (msg == null || msg.getCmd() <= 0) {
			Log.w("IppManager", "sendMessageAsync Invalid Operation: " + msg);
			return;
		}
		if (tv == null || tv.getSN().isEmpty()) {
			Log.w("IppManager", "sendMessageAsync Invalid tv: " + tv);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				IPPService ippSrv = new IPPService(tv.getSN(), msg.getId());
				String jsonString = IppMessage.toJsonString(msg);
				ippSrv.getParams().putValue(jsonString);
				Log.d("IppManager", "sendMessageAsync sn:" + tv.getSN() + ",msg:" + msg);
				controlManager.accessIPPDeviceService(ippSrv);
			}
		});
	}

	private class CallbackDispatcher extends Thread {
		private int eventType;
		private IppTvInfo tv;
		private ConnectCallback callback;

		CallbackDispatcher(int eventType, IppTvInfo tv) {
			this.eventType = eventType;
			this.tv = tv;
		}

		CallbackDispatcher(int eventType, IppTvInfo tv, ConnectCallback callback) {
			this.eventType = eventType;
			this.tv = tv;
			this.callback = callback;
		}

		private void dispatchTo(ITvCallback callback) throws RemoteException {
			// Event 259 reaches listeners as onTvChanged and event 260 as onTvStateChanged.
			switch (eventType) {
				case 257:
					callback.onTvFound(tv);
					break;
				case 258:
					callback.onTvLost(tv);
					break;
				case 259:
					callback.onTvChanged(tv);
					break;
				case 260:
					callback.onTvStateChanged(tv);
					break;
				default:
					Log.w("IppManager", "handleCallback Unkown event: " + eventType);
					break;
			}
		}

		@Override
		public void run() {
			super.run();
			// callbacksLock is held for the whole loop, so pending add and remove tasks wait until
			// every listener has returned. A RemoteException from one listener is logged and the
			// remaining listeners still run. The connect callback runs last, still under the lock,
			// and only for event 259.
			synchronized (callbacksLock) {
				for (ITvCallback cb : statusCallbacks) {
					try {
						dispatchTo(cb);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				if (eventType == 259 && callback != null) {
					callback.onConnected(tv);
				}
			}
		}
	}

	public void restartConnection() {
		final long currTime = System.currentTimeMillis();
		// Drops the call while a restart is running or within 2000 ms of the previous restart's
		// request time. The flag is set before submitting, so other callers are turned away at
		// once. restarting is cleared only after the 2000 ms sleep, so synchronous sends also wait
		// through that sleep.
		if (restarting || currTime - lastRestartTime <= 2000L) {
			return;
		}
		restarting = true;
		executor.submit(new Runnable() {
			@Override
			public void run() {
				restarting = true;
				long startTime = System.currentTimeMillis();
				FileLogger.debug("IppManager", "+ restartRallera()");
				if (controlManager == null) {
					FileLogger.debug("IppManager", "IPPCtrlManager is null");
					controlManager = IPPControlManager.getInstance(context);
					if (eventListener == null) {
						eventListener = new IppListener(messageHandler);
					}
					controlManager.setIPPDeviceEventListener(eventListener);
				}
				controlManager.restartRallera();
				long endTime = System.currentTimeMillis();
				FileLogger.debug("IppManager", "- restartRallera() cast:" + (endTime - startTime));

				try {
					Thread.sleep(2000L);
				} catch (InterruptedException ignored) {
				}
				// Queues a refresh that keeps the existing entries and returns without waiting for
				// it to finish.
				refreshDeviceList(false);
				restarting = false;
				FileLogger.warn("IppManager", "IPP restart");
				// Records the request time rather than the finish time. Because the task sleeps
				// 2000 ms, that window has normally passed by now, unless the sleep was
				// interrupted.
				lastRestartTime = currTime;
			}
		});
	}

	public void removeListener(ITvCallback cb) {
		callbackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (callbacksLock) {
					Log.d("IppManager", "removeTvStatusCallback()---");
					statusCallbacks.remove(cb);
				}
			}
		});

	}

	public void removeListener(NetworkChangeListener listener) {
		listenerRegistry.removeListener(listener);
	}

	public boolean isCurrentTvSn(String sn) {
		return currentTv != null && currentTv.equals(sn);
	}

	public IppTvController getTvController() {
		return tvController;
	}

	/**
	 * Returns a copy, so callers can iterate it without holding devicesLock.
	 */
	public ArrayList<IppTvInfo> getDeviceList() {
		synchronized (devicesLock) {
			return new ArrayList<IppTvInfo>(devices.values());
		}
	}

	public int getDeviceCount() {
		return devices.size();
	}

	public boolean hasCurrentTv() {
		return currentTv != null;
	}

	public void reconnectLastTv() {
		// Acts only when no TV is current, the map is not empty, and the saved serial is among the
		// known devices.
		if (!hasCurrentTv() && getDeviceCount() > 0) {
			String lastSN = preferences.getString("last_connected_tv_sn", null);
			if (lastSN != null) {
				IppTvInfo tv = getDeviceBySn(lastSN);
				if (tv != null) {
					connectTv(tv, null);
				}
			}
		}
	}

	public IppTvInfo getCurrentTv() {
		return currentTv;
	}

	private void clearDevices() {
		synchronized (devicesLock) {
			devices.clear();
		}
	}

	/**
	 * 发送异步消息到所有TV，消息对象不需要有返回值
	 *
	 * @param msg 消息对象
	 */
	private void sendMessageToAllTv(IppMessage msg) {
		if (msg == null) {
			Log.w("IppManager", "sendMessageToAllTv: Invalid msg!");
			return;
		}
		// Holds devicesLock only while the sends are queued. Each TV's send runs later on the
		// pool.
		synchronized (devicesLock) {
			for (IppTvInfo tvInfo : devices.values()) {
				sendMessageAsync(tvInfo, msg);
			}
		}
	}

	/**
	 * 向当前连入TV发送消息包
	 *
	 * @param msg 消息对象
	 * @return 服务器响应
	 */
	public Object sendMessageToCurrentTv(IppMessage msg) {
		// A missing current TV returns code 2 with the message's id and command.
		if (currentTv == null) {
			return new IppErrInfo(msg.getId(), msg.getCmd(), 2, getResourceString(R.string.invalid_cmd));
		}
		return sendMessage(currentTv, msg);
	}

	/**
	 * 异步向当前TV发送消息包，消息返回对象无返回值
	 *
	 * @param msg 消息对象
	 */
	public void sendAsyncToCurrentTv(IppMessage msg) {
		sendMessageAsync(currentTv, msg);
	}

	/**
	 * Runs on the Looper bound at construction. Messages 257 and 258 carry the serial in obj, and
	 * 355 is handed to the event dispatcher unchanged.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 257:
					handleDeviceAdd(msg);
					break;
				case 258:
					handleDeviceRemove(msg);
					break;
				case 355:
					deviceEventHandler.dispatchMessage(msg);
					break;
				default:
					Log.w("IppManager", "Unknown handler event: " + msg.what);
					break;
			}
		}

		private void handleDeviceRemove(Message msg) {
			String sn = (String) msg.obj;
			if (sn == null || sn.isEmpty()) {
				return;
			}
			IppTvInfo connectedTv = IppManager.getInstance().getCurrentTv();
			// Disconnects before removing, so 260 is dispatched before 258, though each is
			// delivered on its own thread.
			if (connectedTv != null && connectedTv.getSN().equals(sn)) {
				IppManager.getInstance().disconnectCurrentTv();
			}
			IppManager.getInstance().removeDevice(sn);
			Log.d("IppManager", "handleMsgDeviceRemove() " + sn);
		}

		private void handleDeviceAdd(Message msg) {
			// The refresh is only queued on the pool, so the lookup below sees the map as it was
			// before. For a new serial it can therefore log null.
			IppManager.getInstance().refreshDeviceList(false);
			String sn = (String) msg.obj;
			IppTvInfo device = IppManager.getInstance().getDeviceBySn(sn);
			Log.d("IppManager", "handleMsgDeviceAdd() " + device + ", sn:" + sn);
		}
	}

	/**
	 * Eight-thread pool created in the constructor and shared by list refreshes, async sends and
	 * restarts.
	 */
	private ExecutorService executor;

}
