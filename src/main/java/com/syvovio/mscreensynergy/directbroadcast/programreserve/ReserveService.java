/*
 * Background service that polls the shared reservation list LANTvControl.hwOrderList and raises a
 * reminder for a programme that starts within the next few minutes. A Timer task runs
 * findAlertReserveItem off the main thread every two minutes. It posts the first due, not yet
 * alerted item to the static reserveServiceHandler, which is bound to the thread that ran
 * onCreate. The handler calls checkIsProgrammeHasChange, which asks the EPG service what is airing
 * at the reserved start time. Both the Volley success and error callbacks end in doAlertOrder,
 * which flags the item, persists the whole list through MainActivity.datacache and shows either an
 * in-app bar or a system notification.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.huanwang.HuanParser;
import com.syvovio.mscreensynergy.huanwang.HuanRequst;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.NotifyMessage;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.volley.RequestManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveService extends Service {
	public static String classname = "com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveService";
	/**
	 * Static so the Timer task can reach it; it is set in onCreate and cleared in onDestroy, and
	 * the task posts nothing while it is null.
	 */
	public static Handler reserveServiceHandler = null;

	private static final int BASE = 7000;

	public static final int ALERT_ORDER = BASE + 1;
	
	private Timer timer = null;
	/**
	 * Alert window in minutes: an item is due when its start is 0 to this many minutes after the
	 * current minute.
	 */
	private int alertPreMinites = 3;
	private Context reserveServiceContext = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Config.debugPrint("ReserveService", "预约服务 onCreate");
		reserveServiceContext = this;
		// Only created when none exists; onDestroy clears it, so a restarted service gets a fresh
		// handler bound to itself.
		if (reserveServiceHandler == null) {
			reserveServiceHandler = new ReserveServiceHandler(this);
		}
		// saveOrder writes through this cache, so it must exist even when the service runs without
		// the activity having created it.
		if(MainActivity.datacache == null){
			MainActivity.datacache = new DataCache(this);
		}
		doFindAlert();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Config.debugPrint("ReserveService", "预约服务 onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Config.debugPrint("ReserveService", "onDestroy");
		// A tick still running after the cancel sees the null handler at its check and skips
		// posting.
		reserveServiceHandler = null;
		cancelTime();
	}

	public void doFindAlert() {
		// Only one Timer may poll at a time; a repeated call replaces the old schedule instead of
		// adding a second one.
		if(timer != null){
			cancelTime();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; the message moves the network check onto the handler's
				// thread.
				ReserveProgamItem item = findAlertReserveItem();
				if (item != null && reserveServiceHandler != null) {
					Message msg = reserveServiceHandler.obtainMessage();
					msg.obj = item;
					msg.what = ALERT_ORDER;
					reserveServiceHandler.sendMessage(msg);
				}
			}
		};

		timer = new Timer();
		timer.schedule(task, 1 * 1000, 2 * 60 * 1000); // 延时1000ms后执行，2分钟（120000ms）执行一次
	}
	
	public void cancelTime() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns the first item in list order that starts today within the alert window and has not
	 * been alerted yet, or null. At most one reminder comes from each tick, so further due items
	 * wait for later ticks.
	 */
	private ReserveProgamItem findAlertReserveItem() {
		if (LANTvControl.hwOrderList != null) {
			Config.debugPrint("ReserveService", "task == start --- order.size== "
					+ LANTvControl.hwOrderList.size());
		}
		ReserveProgamItem item = null;
		if (LANTvControl.hwOrderList != null) {
			// Removals and reloads of the list hold the same lock, so it does not shrink between a
			// size check and the get below.
			synchronized (LANTvControl.hwOrderList) {
				int size = LANTvControl.hwOrderList.size();
				for (int i = 0; i < size; i++) {
					int tmpSize = LANTvControl.hwOrderList.size();
					// Equivalent to i < tmpSize.
					if (i <= tmpSize && tmpSize != i) {
						ReserveProgamItem tmp = LANTvControl.hwOrderList.get(i);
						String startTime = tmp.startTime;
						String date = tmp.date;
						if (isPrePlay(date, startTime)) {
							if (tmp.isHaveAlert == false) {
								item = tmp;
								break;
							}
						}
					} else {
						// 列表在遍历期间变短，按新长度重新遍历
						i = -1;
						size = tmpSize;
					}
				}
			}
		} else {
			if (LANTvControl.hwOrderList == null) {
				// With no list loaded yet, request the locally stored one; this tick still returns
				// null.
				ReserveProManager.getInstance().getLocalOrderList(this);
			}
		}

		return item;
	}

	/**
	 * Example with the 3-minute window: a start of 20:30 on today's date gives true from 20:27 to
	 * 20:30, false at 20:26 (diff 4) and at 20:31 (diff -1). That span of four whole minutes is
	 * wider than the two-minute timer period, so a tick normally lands inside it. Only hours and
	 * minutes are compared, so seconds are ignored.
	 */
	private boolean isPrePlay(String date, String time) {
		boolean isPre = false;
		String currentDate = CHUtil.getCurrDateToString();
		// The date must equal today's string exactly, so items for other days never match and no
		// window crosses midnight.
		if (!currentDate.equals(date)) {
			return isPre;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date startTime = sdf.parse(time);
			int hours = startTime.getHours();
			int minutes = startTime.getMinutes();
			
			Calendar nowCalendar = Calendar.getInstance();
			int nowHours = nowCalendar.get(Calendar.HOUR_OF_DAY);
			int nowMinit = nowCalendar.get(Calendar.MINUTE);
			int startMinutes = hours*60+minutes;
			int nowMinutes = nowHours*60+nowMinit;
			int timeDiff = startMinutes-nowMinutes;
			if(timeDiff<0)
				return isPre;
			if(timeDiff<=alertPreMinites)
				isPre = true;
		} catch (ParseException e) {
			// An unparsable time leaves the result false.
			e.printStackTrace();
		}
		return isPre;
	}
	/**
	 * Posts the reserved channel code and the full start and end times to the EPG endpoint,
	 * passing the item into both listeners so either outcome reaches doAlertOrder. If building the
	 * JSON params fails, no request is sent and the item stays unflagged, so a later tick inside
	 * the window can pick it again.
	 */
	private void checkIsProgrammeHasChange(final ReserveProgamItem item) {
		try {
			Config.debugPrint("ReserveService ", "checkIsProgrammeHasChange item.code==" + item.code);
			HuanRequst huanRequst = new HuanRequst();
			String tmp = huanRequst.getProgramsByChannelParam(item.code, item.startTimeFullFormat, item.endTimeFullFormat);
			Config.debugPrint("ReserveService ", "tmp==" + tmp.toString());
			JSONObject paramJosn = new JSONObject(tmp);
			JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://www.epg.huan.tv/json2",
					paramJosn, responseListener(item), errorListener(item));
			RequestManager.addRequest(mJsonObjectRequest, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks for the returned programme whose span covers the reserved start, meaning it starts
	 * before it and ends after it. If that programme's name differs, item.programName is rewritten
	 * with a change notice before alerting, and the loop stops at the first covering programme.
	 * Alerting still happens when the item has no code or the list is empty.
	 */
	private Response.Listener<JSONObject> responseListener(final ReserveProgamItem item) {
		
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (item != null && item.code != null && !item.code.equals("")) {
					HuanParser huanParser = new HuanParser();
					List<HWProgrammeItem> programmeItemList = huanParser.parseDayProgramsByChannel(item.channelName,
							item.code, item.channelIndex, response, "");
					if (programmeItemList != null && programmeItemList.size() > 0) {
						for (int i = 0; i < programmeItemList.size(); i++) {
							HWProgrammeItem hwPrograme = programmeItemList.get(i);
							boolean programStartsBefore = CHUtil.isTime1BeforeTime2(hwPrograme.getStartTimeFullFormat(),
									item.startTimeFullFormat); //判断该节目开始时间是否早于预定节目开始时间
							boolean programEndsAfter = CHUtil
									.isTime1BeforeTime2(item.startTimeFullFormat, hwPrograme.getEndTimeFullFormat()); //判断预定节目开始时间是否早于该节目结束时间
							if (programStartsBefore && programEndsAfter) {
								Config.debugPrint("ReserveService", "当前播放预约时间的节目名字：" + hwPrograme.getProgrammeName());
								Config.debugPrint("ReserveService", " 预约节目名字：" + item.programName);
								if (!item.programName.equals(hwPrograme.getProgrammeName())) {
									Config.debugPrint("ReserveService", "预约的节目发生变化！！！");
									item.programName = "预约的节目变更为：" + hwPrograme.getProgrammeName();
									break;
								}else{
									Config.debugPrint("ReserveService", "预约的节目没有发生变化");
									break;
								}
							}
						}
					}
				}
				doAlertOrder(item);
			}
		};
	}
	
	/**
	 * Serializes the whole shared list, including the isHaveAlert flags, under a key per user part
	 * id, falling back to a default key when there is none. An empty list or a missing cache
	 * writes nothing.
	 */
	private void saveOrder(){
		
		if(LANTvControl.hwOrderList != null && LANTvControl.hwOrderList.size() > 0){
			if(MainActivity.datacache != null){
				String actionRole = UserInstantInfoFrac.getInfoFrac(reserveServiceContext).getUserPartId();
				if (!TextUtils.isEmpty(actionRole)){
					MainActivity.datacache.putJson(Config.reservation+actionRole,
							HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
				}else{
					MainActivity.datacache.putJson(Config.reservation+"default",
							HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
				}
				
			}
		}
	}
	
	/**
	 * A failed request still alerts with the unchanged programme name after showing a
	 * network-failure toast.
	 */
	protected Response.ErrorListener errorListener(final ReserveProgamItem item) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ChToast.makeTextAtMiddleScreen(reserveServiceContext, "访问网络失败！", Toast.LENGTH_LONG);
				doAlertOrder(item);
			}
		};
	}
	
	
	private void doAlertOrder(ReserveProgamItem item){
		if (item != null) {
			// Flag first so later ticks skip this item, then persist the list so the flag survives
			// a restart.
			item.isHaveAlert = true;
			/** 保存被更改过的预定列表，这样退出系统会保留更改记录 **/
			saveOrder();
			// Inside the app a bar is shown; otherwise a system notification carries the programme
			// name.
			if (MainActivity.isInApp) {
				new AlertDirectOrderBar(this, item);
				AlertDirectOrderBar.show();
			} else {
				Config.debugPrint("ReserveService", "预约提醒notifyOrderMessage");
				NotifyMessage.notifyOrderMessage(this, item.programName);
			}
		}
	}

	/**
	 * Holds the service weakly so a queued message does not keep a destroyed service alive.
	 */
	private static class ReserveServiceHandler extends Handler {

		WeakReference<ReserveService> myReserveService;

		/**
		 * 不要在handler里面创建对象,如果需要使用对象都通过构造函数传递.
		 */
		ReserveServiceHandler(ReserveService service) {
			myReserveService = new WeakReference<ReserveService>(service);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// If the service has been collected, mService is null and the call below throws, which
			// the catch prints.
			ReserveService mService = myReserveService.get();
			switch (msg.what) {
			case ALERT_ORDER:
				try {
					ReserveProgamItem onediOrder = ((ReserveProgamItem) msg.obj);
						mService.checkIsProgrammeHasChange(onediOrder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
