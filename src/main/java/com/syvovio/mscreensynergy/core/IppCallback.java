package com.syvovio.mscreensynergy.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.vodbroadcast.VideoInformation;
import com.syvovio.mscreensynergy.watchtogether.WatchTogetherActivity;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' register of handlers for what the TV reports.
 */
public class IppCallback {
	public static String TVPlayingChannel = "";
	private static IppCallback instance;
	private static Handler powerCallBackHandler;
	private Handler menuDataCallbackHandler;
	private Handler remoteControlHandler;
	private Handler leftFragmentHandler;
	private Handler leftLoginHandler;
	private Handler messageCenterHandler;
	private Handler watchTogetherHandler;
	private Handler selectRequestFriendHandler;
	private Handler friendsActivityHandler;
	private Handler contactActivityHandler;
	private Handler cifsCallbackHandler;

	public static synchronized IppCallback getInstants() {
		if (instance == null) {
			instance = new IppCallback();
		}
		return instance;
	}

	public static void registerPowerCallBackHandler(Handler handler) {
		powerCallBackHandler = handler;
	}

	public void registerMenuDataCallbackHandler(Handler handler) {
		menuDataCallbackHandler = handler;
	}

	/**
	 * The TV's settings change notice ({"name":..,"data":..}) goes to the menu's handler as what
	 * IPP_MENUDATA_CALLBACK.
	 */
	public void onTvSettingsChange(String json) {
		Handler handler = menuDataCallbackHandler;
		if (handler != null) {
			handler.obtainMessage(ConstantData.IPP_MENUDATA_CALLBACK, json).sendToTarget();
		}
	}

	/**
	 * The TV's DTV channel change ({"tv_name":..,"now":{"title","start_time","end_time"},"next":..})
	 * is what the older screens show as watched (LANTvControl.watchingChannelJson), and goes to the
	 * watch-together handler as REFRESH_MY_WATCHING_CHANNLE with the channel, programme and its times
	 * (no programme nor times where "now" is left out).
	 */
	public void onDtvChannelChange(String json) {
		LANTvControl.watchingChannelJson = json;
		Handler handler = watchTogetherHandler;
		if (handler != null) {
			try {
				JSONObject result = new JSONObject(json);
				JSONObject now = result.optJSONObject("now"); // none on a channel the guide has nothing on now
				Bundle data = new Bundle();
				data.putString(WatchTogetherActivity.channleNameKey, result.getString("tv_name"));
				if (now != null) {
					data.putString(WatchTogetherActivity.programmeNameKey, now.getString("title"));
					data.putString(WatchTogetherActivity.playTimeKey, MyIppCoreService.getTime(now.getString("start_time"))
							+ "-" + MyIppCoreService.getTime(now.getString("end_time")));
				}
				Message msg = handler.obtainMessage(WatchTogetherActivity.REFRESH_MY_WATCHING_CHANNLE);
				msg.setData(data);
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The TV's power mode (1 on, 0 off, as LANTvControl.getTvPowerMode gives it) goes to the
	 * remote's power handler as its what, and to the remote control's handler as what 0, arg1.
	 */
	public void onTvPowerModeChange(int mode) {
		Handler power = powerCallBackHandler;
		if (power != null) {
			power.sendEmptyMessage(mode);
		}
		Handler remote = remoteControlHandler;
		if (remote != null) {
			remote.obtainMessage(0, mode, 0).sendToTarget();
		}
	}

	/**
	 * What the TV's player tells of an official account's video (VideoInformation's player status,
	 * its length or its position; -1 where it tells none) goes to that video's play bar while it is
	 * open: the length or position it reads with its time events, else play, pause or stop.
	 */
	public void onOAVideoChange(int status, int duration, int position) {
		Handler bar = OAPlayControlBar.mHandler;
		if (OAPlayControlBar.isClosed() || bar == null) {
			return;
		}
		if (duration >= 0) {
			OAPlayControlBar.mTotalTime = duration;
		} else if (position >= 0) {
			OAPlayControlBar.mPlayTime = position;
		}
		toPlayBar(bar, status, duration, position);
	}

	/**
	 * Tells a play bar (the older on-demand one or an official account's, which share these codes)
	 * its new length or position, else play, pause or stop.
	 */
	private static void toPlayBar(Handler bar, int status, int duration, int position) {
		if (duration >= 0) {
			bar.sendEmptyMessage(PlayControlBar.EVENT_DMR_PLAY_TIME_TOTAL);
		} else if (position >= 0) {
			bar.sendEmptyMessage(PlayControlBar.EVENT_DMR_PLAY_TIME_UPDATE);
		} else if (status >= VideoInformation.PLAYER_PAUSED && status <= VideoInformation.PLAYER_WORKING) {
			bar.sendEmptyMessage(status == VideoInformation.PLAYER_WORKING ? PlayControlBar.SEND_MOBIL_STATUS_PLAY
					: status == VideoInformation.PLAYER_PAUSED ? PlayControlBar.SEND_MOBIL_STATUS_PAUSE : PlayControlBar.SEND_MOBIL_STATUS_STOP);
		}
	}

	public void registerRemoutControlHandler(Handler handler) {
		remoteControlHandler = handler;
	}

	public void registerLeftFragmentHandler(Handler handler) {
		leftFragmentHandler = handler;
	}

	public void registLeftLoginHandler(Handler handler) {
		leftLoginHandler = handler;
	}

	public void registerMessageCenterHandler(Handler handler) {
		messageCenterHandler = handler;
	}

	public void registerWatchTogetherHandler(Handler handler) {
		watchTogetherHandler = handler;
	}

	public void registerSelectRequestFriendHandler(Handler handler) {
		selectRequestFriendHandler = handler;
	}

	public void registerFriendsActivityHandler(Handler handler) {
		friendsActivityHandler = handler;
	}

	public void registerContactActivityHandler(Handler handler) {
		contactActivityHandler = handler;
	}

	public void registerCifsCallbackHandler(Handler handler) {
		cifsCallbackHandler = handler;
	}

	/**
	 * What the TV's player tells (as onOAVideoChange takes it) goes to the older on-demand play bar
	 * while it is open for a title of that player (its provider, 400, 401, 402 or 414).
	 */
	public void onVodVideoChange(String player, int status, int duration, int position) {
		Handler bar = PlayControlBar.mHandler;
		if (PlayControlBar.isClosed() || PlayControlBar.mType != 1 || bar == null || !PlayControlBar.getCurProviderStr().equals(player)) {
			return;
		}
		if (duration >= 0) {
			PlayControlBar.mTotalTime = duration;
		} else if (position >= 0) {
			PlayControlBar.mPlayTime = position;
		}
		toPlayBar(bar, status, duration, position);
	}
}
