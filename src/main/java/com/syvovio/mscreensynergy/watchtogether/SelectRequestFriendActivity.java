/*
 * Lets the user pick friends from their platform friend list and send each chosen friend an
 * invitation to watch the channel passed in the intent. onCreate builds the list screen, starts a
 * background thread that fetches friends and posts them to selectFriendHandler, and registers that
 * same handler with IppCallback. Tapping a row flips its selection and posts SELECT_FRIEND or
 * DELETE_FRIEND, which the handler applies to both the comma-joined name text and
 * friendUserIDList. The request button sends one request per collected user ID, shows a toast and
 * finishes.
 */
package com.syvovio.mscreensynergy.watchtogether;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectRequestFriendActivity extends Activity {
	private static final int REFRESH_FRIEND = 0x111;// 显示好友
	/**
	 * These codes are public, and the handler is also given to SelectFriendAdapter and
	 * IppCallback, so code outside this class can post them too.
	 */
	public static final int SELECT_FRIEND = 0x121;// 选中好友
	public static final int DELETE_FRIEND = 0x122;// 取消选中好友
	public static final int INNER_EXIT_SELECTE_ACTIVITY = 0x64;
	private TextView textTitle = null;
	private LinearLayout waitilng_linearlayout = null;
	private List<WatchTogetherItem> watchTogetherList = new ArrayList<WatchTogetherItem>();
	private SelectFriendAdapter selectFriendAdapter = null;
	private ListView watchTogetherListview = null;
	private TextView showSelectFriend = null;
	/**
	 * Holds the user IDs of selected friends in selection order, kept in step with the names in
	 * showSelectFriend; the request button reads it.
	 */
	private List<String> friendUserIDList = new ArrayList<String>();
	/**
	 * If the intent extra is missing or empty, the request button sends nothing but still shows
	 * the toast and finishes.
	 */
	private String requestWatchChannelName = "";
	LinearLayout layoutWaitingMirror;

	/**
	 * Created with no looper argument, so it binds to the thread creating the activity, the UI
	 * thread; the fetch thread posts here so views are only touched on that thread.
	 */
	Handler selectFriendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_FRIEND:
				// A null list is ignored, so the rows already shown stay as they are.
				ArrayList<FriendTO> friendList = (ArrayList<FriendTO>) msg.obj;
				if (friendList != null) {
					refreshFriendData(friendList);
				}

				break;
			case SELECT_FRIEND:

				WatchTogetherItem item = (WatchTogetherItem) msg.obj;
				String name = item.getUserName();
				String text = showSelectFriend.getText().toString();
				// The first name is written bare and later ones are appended after a comma, e.g.
				// "A(1)" then "A(1),B(2)".
				if (text == null || text.equals("")) {
					showSelectFriend.setText(name);
				} else {
					showSelectFriend.setText(showSelectFriend.getText() + ","
							+ name);
				}
				friendUserIDList.add(item.getUserID());
				selectFriendAdapter.notifyDataSetChanged();
				break;
			case DELETE_FRIEND:
				WatchTogetherItem deletItem = (WatchTogetherItem) msg.obj;
				String deleteName = deletItem.getUserName();
				String selectedName = showSelectFriend.getText().toString();
				if (selectedName != null) {

					// Tries ",name" first, then "name,", then the bare name, so a middle or last
					// entry loses its leading comma and a first entry its trailing one; e.g.
					// "A,B,C" minus B gives "A,C".
					if (selectedName.contains("," + deleteName)) {
						selectedName = selectedName.replace("," + deleteName,
								"");
						showSelectFriend.setText(selectedName);
					} else if (selectedName.contains(deleteName + ",")) {
						selectedName = selectedName.replace(deleteName + ",",
								"");
						showSelectFriend.setText(selectedName);
					} else if (selectedName.contains(deleteName)) {
						selectedName = selectedName
								.replace(deleteName, "");
						showSelectFriend.setText(selectedName);
					}
				}
				// remove(Object) drops the first matching ID, so an ID that was never added leaves
				// the list unchanged.
				friendUserIDList.remove(deletItem.getUserID());
				selectFriendAdapter.notifyDataSetChanged();
				break;
			// Code 1020 has no constant here; receiving it just closes the screen.
			case 1020:// 退出选择好友界面
				finishActivity();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWatchChannelName = getIntent().getStringExtra(
				"watchTogetherChannelName");
		setContentView(R.layout.select_request_friend);
		initUI();
		getFriendsFromPlatform();// 初始化好友
		// Messages routed through IppCallback are handled by the same switch as the ones posted
		// from this screen.
		IppCallback.getInstants().registerSelectRequestFriendHandler(
				selectFriendHandler);
	}

	private void initUI() {
		textTitle = (TextView) findViewById(R.id.textView_title);
		textTitle.setText(R.string.request_watch_together);
		waitilng_linearlayout = (LinearLayout) findViewById(R.id.waitilng_linearlayout);
		waitilng_linearlayout.setVisibility(View.GONE);
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		showSelectFriend = (TextView) findViewById(R.id.select_friend_text);
		watchTogetherListview = (ListView) findViewById(R.id.watch_together_listview);
		selectFriendAdapter = new SelectFriendAdapter(this, watchTogetherList,
				selectFriendHandler);
		watchTogetherListview.setAdapter(selectFriendAdapter);

		watchTogetherListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes watchTogetherList directly because it is the
						// adapter's backing list.
						WatchTogetherItem item = watchTogetherList
								.get(position);
						Message msg = selectFriendHandler.obtainMessage();
						// The flag is flipped here, before posting, so the item's state already
						// matches the message when the handler runs.
						if (item.isSelect()) {
							item.setSelect(false);
							msg.what = DELETE_FRIEND;
						} else {
							item.setSelect(true);
							msg.what = SELECT_FRIEND;
						}
						msg.obj = item;
						selectFriendHandler.sendMessage(msg);
					}
				});
		ImageButton returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();

			}
		});
		Button requsetWatchTogetherButton = (Button) findViewById(R.id.request_watch_together_btn);
		requsetWatchTogetherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (requestWatchChannelName != null
						&& !requestWatchChannelName.equals("")) {
					// One request goes out per ID in selection order; with no selection none is
					// sent.
					int SelectFriendSize = friendUserIDList.size();
					for (int i = 0; i < SelectFriendSize; i++) {
						MyIppCoreService.requestFriendWatchTogether(
								friendUserIDList.get(i), requestWatchChannelName);
					}
				}
				// Runs whether or not any request was sent.
				sendRequestWatchTogetherFinish();
			}
		});
		initBottomButton();
	}

	private void initBottomButton() {
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
		ImageButton remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
		ImageButton voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
		ImageButton takeAwayButton = (ImageButton) findViewById(R.id.take_away);
		remoteControlButton.setOnClickListener(new RemoteControl(SelectRequestFriendActivity.this,
				remoteControlButton));
		voiceSearchButton.setOnClickListener(new VoiceSearch(SelectRequestFriendActivity.this,
				bottomLayout, voiceSearchButton));
		takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(
				SelectRequestFriendActivity.this, ViewPageFragment.targetTelIp, layoutWaitingMirror));
	}

	// 从开放平台获取好友信息
	private void getFriendsFromPlatform() {
		// Login is checked here and again inside the thread, since it can change before the thread
		// runs.
		if (LeftFragment.getOwnerUser() != null&&LeftFragment.getLoginState()) {
			new Thread() {
				@Override
				public void run() {
					if(LeftFragment.getLoginState()&&LeftFragment.getOwnerUser() != null){
						ArrayList<FriendTO> friendList = MyIppCoreService
								.getFriendsList(LeftFragment.getOwnerUser().mUserId);
						Message msg = selectFriendHandler.obtainMessage();
						msg.what = REFRESH_FRIEND;
						msg.obj = friendList;
						selectFriendHandler.sendMessage(msg);
					}

					try {
						// The thread sleeps one second after posting and then ends; there is no
						// loop, so friends are fetched once per onCreate.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	private void refreshFriendData(ArrayList<FriendTO> friendList) {
		// Clearing first makes a repeated refresh replace the rows rather than append to them;
		// null entries are skipped.
		watchTogetherList.clear();
		int size = friendList.size();
		for (int i = 0; i < size; i++) {
			FriendTO friendObj = friendList.get(i);
			if (friendObj != null) {
				WatchTogetherItem item = new WatchTogetherItem();
				// The label is "nickname(phone)", e.g. Tom and 123 give "Tom(123)"; the handler
				// adds and removes this same text in the selected-names line.
				item.setUserName(friendObj.firendnickname
						+ "(" + friendObj.friendphonenum
						+ ")");
				String friendTvChannelInfo = friendObj.tvchannelinfo;
				item.setUserID(friendObj.friendid);
				// States "1", "2" and "3" count as online; any other value marks the friend
				// offline.
				if (friendObj.onlinestate.equals("1")
						|| friendObj.onlinestate.equals("2")
						|| friendObj.onlinestate.equals("3")) {
					item.setOnline(true);
				} else {
					item.setOnline(false);
				}
				insertProgrammeInfo(item, friendTvChannelInfo);
				watchTogetherList.add(item);
			}
		}
		selectFriendAdapter.notifyDataSetChanged();
	}

	// 从开放平台获取好友后，插入节目名称和播放时间
	private void insertProgrammeInfo(WatchTogetherItem item,
			String friendTvChannelInfo) {
		// Null or empty info leaves channel, programme and play time unset.
		if (friendTvChannelInfo != null && !friendTvChannelInfo.equals("")) {
			try {
				JSONObject result = new JSONObject(friendTvChannelInfo);
				String channelName = "";
				String playingProgramme = "";
				if (result.has("tv_name")) {
					channelName = result.getString("tv_name");
				}
				item.setChannelName(channelName);
				// A channel equal to the "not watching digital TV" marker gets programme "无节目" and
				// no play time.
				if (!channelName.equals("用户未观看数字电视节目")) {
					if (result.has("now")) {
						JSONObject nowObject = result.getJSONObject("now");
						if (nowObject.has("title")) {
							playingProgramme = nowObject.getString("title");
							item.setProgrammeName(playingProgramme);
						}
						// A time range is set only when both times exist and the title does not
						// end with "无节目"; otherwise it is "无". A missing "now" object leaves play
						// time unset.
						if (nowObject.has("start_time")
								&& nowObject.has("end_time")
								&& !playingProgramme.endsWith("无节目")) {
							String startTime = MyIppCoreService
									.getTime(nowObject.getString("start_time"));
							String endTime = MyIppCoreService
									.getTime(nowObject.getString("end_time"));
							item.setPlayTime(startTime + "-" + endTime);
						} else {
							item.setPlayTime("无");
						}

					}
				} else {
					item.setProgrammeName("无节目");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 发出同看邀请后，关闭选择好友界面
	private void sendRequestWatchTogetherFinish() {
		// The toast is shown before finish() so it appears over the closing screen.
		Toast.makeText(this, "已发出同看邀请！", Toast.LENGTH_LONG).show();
		finishActivity();
	}

	public void finishActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the screen and still passes the event on to super.
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
