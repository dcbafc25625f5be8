package com.syvovio.mscreensynergy.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.ippmodel.IppUser;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.messagecenter.MessageCenter;
import com.syvovio.mscreensynergy.messagecenter.MessageItem;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the older screens' sign-in and friends platform (a remote account service that is
 * not rebuilt), kept in memory. Accounts are registered with a code "sent by SMS" (printed and
 * kept, see lastCode); one account at a time is signed in on this phone. It keeps friend requests,
 * friends, what each account's TV is showing (notifyFriends) and the messages sent to each account
 * (friend requests, watch-together invitations), and hands a message to the app's message
 * database and message screen while its addressee is signed in here (at sign-in for those sent
 * before). Results are the platform's codes: "0" success, "100n" an error. Called members only.
 */
public class MyIppCoreService {

	private static class Account {
		String id;
		String phone;
		String password;
		String nickName;
		String channelInfo = "";
		final Set<String> friends = new LinkedHashSet<String>();
		final Set<String> requestsFrom = new LinkedHashSet<String>();
		final List<MessageItem> inbox = new ArrayList<MessageItem>();
	}

	private static final Map<String, Account> byPhone = new LinkedHashMap<String, Account>();
	private static final Map<String, Account> byId = new HashMap<String, Account>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static Account signedIn;

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null || wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getTime(String seconds) {
		try {
			return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static synchronized IppUser loginByUserName(String userName, String password, String mac, String deviceType) {
		Account a = byPhone.get(userName);
		if (a == null || !a.password.equals(password)) {
			return new IppUser(null, userName, null, "1003");
		}
		signedIn = a;
		deliver();
		return new IppUser(a.id, a.phone, a.nickName, "0");
	}

	public static synchronized void logout() {
		signedIn = null;
	}

	public static synchronized boolean isUserNameExist(String userName) {
		return byPhone.containsKey(userName);
	}

	/** "Sends" a code to the phone: printed, and kept for regist (see lastCode). */
	public static synchronized void getPhoneMD(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** The last code sent to the phone, as its owner would read it. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized String regist(String userName, String password, String identify, String nickName) {
		if (byPhone.containsKey(userName)) {
			return "1001";
		}
		if (identify == null || !identify.equals(codes.get(userName))) {
			return "1002";
		}
		codes.remove(userName);
		Account a = new Account();
		a.id = String.valueOf(10001 + byPhone.size());
		a.phone = userName;
		a.password = password;
		a.nickName = nickName;
		byPhone.put(userName, a);
		byId.put(a.id, a);
		return "0";
	}

	public static synchronized ArrayList<FriendTO> getFriendsList(String userId) {
		ArrayList<FriendTO> list = new ArrayList<FriendTO>();
		Account a = byId.get(userId);
		if (a != null) {
			for (String id : a.friends) {
				Account f = byId.get(id);
				FriendTO to = new FriendTO();
				to.friendid = f.id;
				to.firendnickname = f.nickName;
				to.friendphonenum = f.phone;
				to.onlinestate = f == signedIn ? "1" : "0";
				to.tvchannelinfo = f.channelInfo;
				list.add(to);
			}
		}
		return list;
	}

	public static synchronized String toBeFriendRequest(String userId, String phone) {
		Account from = byId.get(userId);
		Account to = byPhone.get(phone);
		if (from == null || to == null || from == to) {
			return "1003";
		}
		if (from.friends.contains(to.id)) {
			return "1004";
		}
		to.requestsFrom.add(from.id);
		send(from, to, MessageItem.REQUEST_FRIEND_MESSAGE_TYPE, from.nickName + "(" + from.phone + ")请求加你为好友",
				from.nickName + "(" + from.phone + ")请求加你为好友");
		return "0";
	}

	/** The signed-in account accepts the request of friendId. */
	public static synchronized boolean confirmFriendRequest(String friendId) {
		Account other = byId.get(friendId);
		if (signedIn == null || other == null || !signedIn.requestsFrom.remove(friendId)) {
			return false;
		}
		signedIn.friends.add(friendId);
		other.friends.add(signedIn.id);
		return true;
	}

	public static synchronized boolean unConfirmFriendRequest(String friendId) {
		return signedIn != null && signedIn.requestsFrom.remove(friendId);
	}

	public static synchronized boolean deleteFriend(String userId, String friendId) {
		Account a = byId.get(userId);
		Account f = byId.get(friendId);
		if (a == null || f == null || !a.friends.remove(friendId)) {
			return false;
		}
		f.friends.remove(userId);
		return true;
	}

	/** The signed-in account invites a friend to watch the channel it names. */
	public static synchronized void requestFriendWatchTogether(String friendId, String channelName) {
		Account to = byId.get(friendId);
		if (signedIn != null && to != null && signedIn.friends.contains(friendId)) {
			send(signedIn, to, MessageItem.REQUEST_WATCH_TOGETHER, signedIn.nickName + "邀请你同看" + channelName,
					channelName);
		}
	}

	/** What the signed-in account's TV is showing (the JSON its friends read as tvchannelinfo). */
	public static synchronized void notifyFriends(String watchingChannelJson) {
		if (signedIn != null) {
			signedIn.channelInfo = watchingChannelJson;
		}
	}

	public static void runBackgroundNotify(Context context, Class<?> cls) {
	}

	private static void send(Account from, Account to, int type, String title, String info) {
		MessageItem item = new MessageItem();
		item.setMessageID(String.valueOf(System.nanoTime()));
		item.setLoginName(to.phone);
		item.setMessageType(type);
		item.setMessageSenderUserID(from.id);
		item.setMessageSenderNum(from.phone);
		item.setMessageSenderName(from.nickName);
		item.setMessageReceiverNum(to.phone);
		item.setMessageReceiverName(to.nickName);
		item.setMessageTitle(title);
		item.setMessageInfo(info);
		item.setDateinfo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		to.inbox.add(item);
		deliver();
	}

	/** Hands the signed-in account's waiting messages to the app, once its message database is open. */
	private static void deliver() {
		if (signedIn == null || MainActivity.ippDataBaseAdapter == null) {
			return;
		}
		for (MessageItem item : signedIn.inbox) {
			MessageCenter.OnReceivedNewMessageUpdateUI(MainActivity.ippDataBaseAdapter.insertMessage(item));
		}
		signedIn.inbox.clear();
	}
}
