/*
 * Shows the digital TV channel the TV is tuned to, alongside a list of friends and the programme
 * each is watching, and lets the user switch the TV to a friend's channel. A background thread
 * polls the platform's friend list once a second and posts it to watchTogetherHandler. The handler
 * rebuilds watchTogetherList on the main thread and notifies the adapter. The TV's own channel
 * comes from LANTvControl.watchingChannelJson at startup and later from
 * REFRESH_MY_WATCHING_CHANNLE bundles. Logos and covers come from programme-guide data that is
 * either cached in LANTvControl.huanChannelInfoMap or fetched through GetHuanChannelInfo. Tapping
 * a friend opens a confirm dialog and then calls LANTvControl.changeChannel.
 */
package com.syvovio.mscreensynergy.watchtogether;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.DownloadPicture;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchTogetherActivity extends Activity {
	/**
	 * Only the friend poll thread in this class sends this code. The next two codes are public, so
	 * code outside this class can post them to watchTogetherHandler.
	 */
	private final static int REFRESH_FRIEND_CHANNEL = 273;
	public final static int SEND_WATCH_TOGETHER_COMMAND_TO_TV = 274;
	public final static int REFRESH_MY_WATCHING_CHANNLE = 275;		//我在看的电视节目
	/**
	 * Intent extra key under which showSelectFriendUI passes the displayed channel name to
	 * SelectRequestFriendActivity.
	 */
	public final static String WACH_TOGETHER_CHANNLE_NAME = "watchTogetherChannelName";
	private TextView textTitle = null;
	private LinearLayout waitilng_linearlayout = null;
	LinearLayout layoutWaitingMirror;
	/**
	 * The adapter displays this same list instance. It is cleared and refilled only inside
	 * refreshFriendData, which runs on the handler's thread and then calls notifyDataSetChanged.
	 */
	private List<WatchTogetherItem> watchTogetherList = new ArrayList<WatchTogetherItem>();
	private WatchTogetherAdapter watchTogetherAdapter = null;
	private ListView watchTogetherListview = null;
	
	private ImageView channelLogImageview = null;
	private ImageView channelCoverImageView = null;
	private TextView channelNameTextView = null;
	private TextView programmeNameTextView = null;
	private TextView playTimeTextView = null;
	/**
	 * Volatile because the main thread writes it (getFriendsFromPlatform, finishActivity,
	 * onDestroy) while the poll thread reads it on every loop pass.
	 */
	private volatile boolean isActivityRunning = false;
	private GetHuanChannelInfo huanChannelInfo = null;
	/**
	 * Starts empty and is overwritten from the TV's channel JSON or a refresh bundle.
	 * freshChannelLog matches guide entries against this value, not against the text view.
	 */
	private String myWatchingChannelName = "";
	private DownloadPicture downloadPicture = null;
	//channelName, programmeName, playTime
	public final static String channleNameKey = "channelName";
	/**
	 * Together with channleNameKey, these name the Bundle entries that refreshMyWatchIngProgramme
	 * reads from a REFRESH_MY_WATCHING_CHANNLE message.
	 */
	public final static String programmeNameKey = "programmeName";
	public final static String playTimeKey = "playTime";
	/**
	 * SUCCESS is sent for a cached guide; a fetch's own codes (GetHuanChannelInfo) fall into these cases.
	 */
	private final static int MSG_GET_EPG_SUCCESS = 0x181;
	private final static int MSG_GET_EPG_FAIL = 0x182;
	private final static int INNER_LOGOUT = 1020;		//注销消息

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * case below runs on the main thread and may touch views directly.
	 */
	Handler watchTogetherHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_FRIEND_CHANNEL:
					// The poll thread puts the ArrayList returned by getFriendsList in obj. A null
					// result skips the refresh, so the previously shown friends stay on screen.
					ArrayList<FriendTO> friendList = (ArrayList<FriendTO>) msg.obj;
					if (friendList != null) {
						refreshFriendData(friendList);
					}
					
					break;
				case SEND_WATCH_TOGETHER_COMMAND_TO_TV:
					if (msg.obj instanceof WatchTogetherItem) {
						WatchTogetherItem selectItem = (WatchTogetherItem)msg.obj;
						if (selectItem != null) {
							String friendName = selectItem.getUserName();
							String channelName = selectItem.getChannelName();			//选择的频道名称
														
							showWatchTogetherDialog(friendName, channelName);									
						}
					}
					break;
					
				case REFRESH_MY_WATCHING_CHANNLE:
					// The sender is expected to fill the three key constants. A missing key yields
					// null, which setText shows as empty.
					refreshMyWatchIngProgramme(msg.getData());
					
					break;
				// Handled exactly like MSG_GET_EPG_SUCCESS, so these codes also trigger the logo
				// and cover lookup.
				case 131073:
				case MSG_GET_EPG_SUCCESS:
					freshChannelLog();
					break;
				// These codes share the failure toast with MSG_GET_EPG_FAIL.
				case 2097154:
				case 2097156:
				case 2097157:
				case MSG_GET_EPG_FAIL:
					toastMessage("获取台标失败！");
					break;
				case INNER_LOGOUT://此处接收注销消息
					System.out.println("同看 收到 ---- LeftFragment.INNER_LOGOUT");
			    	finishActivity();
					break;
				default :
					break;
			}
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_together);
		
		// Views and the adapter must exist before the poll thread starts, because its messages
		// touch them. Messages posted during onCreate are only handled after it returns, since the
		// handler runs on this same thread.
		initUI();
		getFriendsFromPlatform();							//获取好友列表
		registerHandlerToCallback();
		
		// Both helpers must be created before startShowDTVProgramme, which calls downloadPicture
		// and getEPGData.
		huanChannelInfo = new GetHuanChannelInfo(watchTogetherHandler);
		downloadPicture = new DownloadPicture();
		
		//显示收听的数字电视节目
		startShowDTVProgramme();
		
		
	}
	
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		textTitle = (TextView)findViewById(R.id.textView_title);
		textTitle.setText(R.string.watch_together);

		waitilng_linearlayout = (LinearLayout)findViewById(R.id.waitilng_linearlayout);
		layoutWaitingMirror = (LinearLayout)findViewById(R.id.waitingMirror_Layout);
		// The waiting panel starts hidden. layoutWaitingMirror is handed to the take-away button
		// listener instead.
		waitilng_linearlayout.setVisibility(View.GONE);
		
		channelLogImageview =  (ImageView)findViewById(R.id.channel_log_imageview);
		channelCoverImageView = (ImageView)findViewById(R.id.channel_cover_imageview);
		channelNameTextView = (TextView)findViewById(R.id.channel_name);
		programmeNameTextView = (TextView)findViewById(R.id.programme_name);
		playTimeTextView = (TextView)findViewById(R.id.play_time);
		
		initButton();
		initListView();
		initBottomButton();
	}
	


	/**
	 * 初始化好友列表
	 */
	private void initListView() {
		watchTogetherListview = (ListView)findViewById(R.id.watch_together_listview);
		
		watchTogetherAdapter = new WatchTogetherAdapter(WatchTogetherActivity.this,
				watchTogetherList, watchTogetherHandler);
		watchTogetherListview.setAdapter(watchTogetherAdapter);
		
		
		//item事件监听器
		watchTogetherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes watchTogetherList directly, which works because the adapter
				// is backed by that same list.
				WatchTogetherItem selectItem = watchTogetherList.get(position);
				
				//好友未观看数字电视节目时不生效
				if (selectItem.getChannelName() != null && !selectItem.getChannelName().equals("")
						&& !selectItem.getChannelName().equals("用户未观看数字电视节目")) {
					// The tap is routed through the handler, so it reaches the same
					// SEND_WATCH_TOGETHER_COMMAND_TO_TV case as any other sender of that code.
					Message msg = watchTogetherHandler.obtainMessage();
					msg.obj = watchTogetherList.get(position);
					msg.what = SEND_WATCH_TOGETHER_COMMAND_TO_TV;//手机跟电视发送同看频道的命令
					watchTogetherHandler.sendMessage(msg);
				} 
			}
		});
	}
	
	private void initBottomButton() {
		LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottom_button_layout);
		ImageButton remoteControlButton = (ImageButton)findViewById(R.id.remote_control);
		ImageButton voiceSearchButton = (ImageButton)findViewById(R.id.voice_search);
		ImageButton takeAwayButton = (ImageButton)findViewById(R.id.take_away);
		remoteControlButton.setOnClickListener(new RemoteControl(WatchTogetherActivity.this, remoteControlButton));
		voiceSearchButton.setOnClickListener(new VoiceSearch(WatchTogetherActivity.this, bottomLayout, voiceSearchButton));
		// ViewPageFragment.targetTelIp is read once here, so a later change to it is not seen by
		// this listener.
		takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(WatchTogetherActivity.this, ViewPageFragment.targetTelIp, layoutWaitingMirror));
	
	}
	
	private void initButton() {
		//全局同看按钮
		ImageButton requestWatchTogetherBtn = (ImageButton)findViewById(R.id.request_watch_together_btn);
		requestWatchTogetherBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectFriendUI();
			}
		});
		
		//返回按钮
		ImageButton returnButton = (ImageButton)findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		    	finishActivity();

			}
		});
	}
	
	/**
	 * The cached guide is reused while its age is within updateEPGTime. For example, a time tag of
	 * 10:00 with a 30-minute window gives an age of 20 minutes at 10:20, which sends
	 * MSG_GET_EPG_SUCCESS. At 10:40 the age is 40 minutes, which refetches. A negative age, from a
	 * clock set back, also refetches.
	 */
	private void getEPGData() {
		HuanChannelInfo info = LANTvControl.huanChannelInfoMap.get("epgTimeTag");
		
		if (info != null) {
			long epgGetTime = info.getTimeTag();
			long updateEPGTime = info.getUpdateEPGTime();
			
			Calendar nowTime = Calendar.getInstance();
			long time = (nowTime.getTimeInMillis() - epgGetTime);
			
			if (time >= 0 && time <= updateEPGTime) {
				System.out.println("使用缓存的数据....");
				watchTogetherHandler.sendEmptyMessage(MSG_GET_EPG_SUCCESS);
			} else {
				getEPGFromHW();
			}
		} else {
			getEPGFromHW();		//重新获取数据
		}
	}
	
	/**
	 * 从欢网获取最新的EPG
	 */
	private void getEPGFromHW() {
		System.out.println("重新获取数据...");
		huanChannelInfo.getChannelInfoSyn();
	}
	
	
	/**
	 * 注册到Callback
	 */
	private void registerHandlerToCallback() {
		IppCallback.getInstants().registerWatchTogetherHandler(watchTogetherHandler);	
	}
	
	/**
	 * 显示"选择好友"的界面
	 */
	private void showSelectFriendUI() {
		// The decision uses the text currently displayed, not myWatchingChannelName, and the same
		// text is forwarded in the Intent.
		String watchingChannel = channelNameTextView.getText().toString();
		
		if (watchingChannel == null || watchingChannel.equals("") || watchingChannel.equals("用户未观看数字电视节目")) {
			//您还没有收听任何电视节目
			new MyAlertDialog().alertTvUnWatchingDTV(this);		
		} else {
			Intent intent_tvControl = new Intent();	
			intent_tvControl.setClass(WatchTogetherActivity.this, SelectRequestFriendActivity.class);
			intent_tvControl.putExtra(WACH_TOGETHER_CHANNLE_NAME, channelNameTextView.getText());
	
			startActivity(intent_tvControl);
	    
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); 
		}
	}
	
	/**
	 * 获取好友列表
	 */
	private void getFriendsFromPlatform() {
		// The flag is raised even when the login check below fails. In that case no thread starts
		// and the friend list stays empty for this activity instance.
		isActivityRunning = true;
		if(LeftFragment.getOwnerUser() != null && LeftFragment.getLoginState()) {
			//获取好友列表
			new Thread() {
				public void run() {
					// Polls the friend list once a second until finishActivity or onDestroy clears
					// isActivityRunning. The flag is set before the thread starts, and the login
					// is checked again on every pass, so after a logout the loop keeps sleeping
					// without fetching.
					while (isActivityRunning) {
						if (LeftFragment.getLoginState() && LeftFragment.getOwnerUser() != null) {
							// This is a blocking network call, which is why it runs here and not
							// on the main thread. Only the resulting list crosses to the UI
							// through the message.
							ArrayList<FriendTO> friendList = MyIppCoreService.getFriendsList(LeftFragment.getOwnerUser().mUserId);
							
							Message msg = watchTogetherHandler.obtainMessage();
							msg.what = REFRESH_FRIEND_CHANNEL;
							msg.obj = friendList;
							watchTogetherHandler.sendMessage(msg);
						} 
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} 
	}
	
	/**
	 * 刷新好友数据
	 * @param friendList
	 */
	private void refreshFriendData(ArrayList<FriendTO> friendList) {
		// The whole list is rebuilt on every poll tick. Clearing it first keeps friends from being
		// duplicated across ticks.
		watchTogetherList.clear(); 
		int size = friendList.size();
		
		for (int i = 0; i < size; i ++) {
			FriendTO friendObj = friendList.get(i);
			if (friendObj != null) {
				WatchTogetherItem item = new WatchTogetherItem();
				// The display name is the nickname followed by the phone number in parentheses,
				// for example "nick(12345)".
				item.setUserName(friendObj.firendnickname + "(" + friendObj.friendphonenum + ")");				
				String friendTvChannelInfo = friendObj.tvchannelinfo;		//现在还看什么节目
				
				//在线状态
				if(friendObj.onlinestate.equals("1") 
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
		
		watchTogetherAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加节目信息
	 */
	private void insertProgrammeInfo(WatchTogetherItem item, String friendTvChannelInfo) {
		// When the info is null or empty the item keeps no channel, programme or play time, so
		// tapping it does nothing.
		if (friendTvChannelInfo != null && !friendTvChannelInfo.equals("")) {
			
			try {
				JSONObject result = new JSONObject(friendTvChannelInfo);
				// These defaults mean a JSON object without tv_name sets an empty channel name,
				// which the click handler ignores.
				String channelName = "", playingProgramme ="", startTime = "", endTime = "";
				
				if (result.has("tv_name")) {
					channelName = result.getString("tv_name");
					
				}
				
				item.setChannelName(channelName);
				
					// Programme details are read only for a real channel. The placeholder name
					// gets a fixed "no programme" label.
					if (!channelName.equals("用户未观看数字电视节目")) {
						if (result.has("now")) {
							JSONObject nowObject = result.getJSONObject("now");
							if (nowObject.has("title")) {
								playingProgramme = nowObject.getString("title");
								
								item.setProgrammeName(playingProgramme);
							}
					
						    // The range is built only when both times exist and the title does not
						    // end with the "no programme" marker. If there is no title,
						    // playingProgramme stays "" and the range is still shown, for example
						    // start "a" and end "b" become "a-b".
						    if (nowObject.has("start_time") && nowObject.has("end_time")
						    		&& !playingProgramme.endsWith("无节目")) {	//无节目 单独处理
								startTime = MyIppCoreService.getTime(nowObject.getString("start_time"));					
								endTime = MyIppCoreService.getTime(nowObject.getString("end_time"));
								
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
	
	
	/**
	 * 刷新我目前的节目信息	 
	 */
	private  void refreshMyWatchIngProgramme(Bundle myBundle) {
		if (myBundle != null) {
			 // The field is updated even if the text view is missing, so a later freshChannelLog
			 // uses the new channel name.
			 myWatchingChannelName = myBundle.getString(channleNameKey);
			 String programmeName = myBundle.getString(programmeNameKey);
			 String playTime = myBundle.getString(playTimeKey);
			
			if (channelNameTextView != null) {
				channelNameTextView.setText(myWatchingChannelName);
				//更换台标
				Bitmap channelLog =  downloadPicture.getLocalChannelLog(myWatchingChannelName);
				if(channelLog != null) {
					channelLogImageview.setImageBitmap(channelLog);
				}
				//获取EPG
				getEPGData();	
				
			}
			
			if (programmeNameTextView != null) {
				programmeNameTextView.setText(programmeName);
			}
			
			if (playTimeTextView != null) {
				playTimeTextView.setText(playTime);
			}
			
		}
		
	}
	
	/**
	 * 刷新台标和封面
	 */
	private void freshChannelLog() {
		// The placeholder channel name resets both the cover and the logo to the default cover
		// image.
		if (myWatchingChannelName.equals("用户未观看数字电视节目")) {
			channelCoverImageView.setImageResource(R.drawable.defaud_cover);
			channelLogImageview.setImageResource(R.drawable.defaud_cover);
		}  else {
			//更换台标
			List<HuanChannelInfo > tmpList =  huanChannelInfo.getChannelInfoListByType("all_type");
			if (tmpList != null && tmpList.size() > 0) {
				int size = tmpList.size();
				for (int i = 0; i < size; i ++) {
					if (tmpList.get(i).getChannelName().equals(myWatchingChannelName)) {
			
						// A new task is created for each refresh. Its target views and paths must
						// be assigned before execute.
						WatchtogetherAsyncTask task = new WatchtogetherAsyncTask();
						task.channelCoveImageView = channelCoverImageView;
						task.channelLogImageview = channelLogImageview;
						task.channelName = myWatchingChannelName;
						task.logPath = tmpList.get(i).getChannelLogoPath();
						task.coverPath = tmpList.get(i).getWikiCover();
						task.execute(0);
						break;
					}
				}
			}
		}
	}
	
	public void toastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	

	
	/**
	 *  显示同看对话框
	 */
	public void showWatchTogetherDialog(String friendName, final String channelName) {
		// The guard repeats the click handler's check because this method is public and can be
		// reached with other input.
		if (channelName != null && !channelName.equals("")
				&& !channelName.equals("用户未观看数字电视节目")) {
			try {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定和好友 " 
						+ friendName + " 同看 " + channelName + " 吗？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
				
								//告诉电视节目
								changeChannel(channelName);
				
								arg0.dismiss();
							} 
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showDialog("没有获取到好友在看的频道！");
		}

	}
	
	private void changeChannel(final String channelName) {
		System.out.println("channelName===" + channelName);
		// A channel the TV lists is switched immediately by its index. An unknown name asks for
		// confirmation first and then switches with index -1.
		if (LANTvControl.channelNameToIndexMap.containsKey(channelName)) {
			int channelIndex = LANTvControl.channelNameToIndexMap.get(channelName);
			LANTvControl.changeChannel(channelName, channelIndex);
		} else {
				try {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("当前电视没找到 " 
							+ channelName + " 频道，可能会切台失败，是否仍要切台？").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									
									//告诉电视节目
									LANTvControl.changeChannel(channelName, -1);
										
									arg0.dismiss();
								} 
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	//显示对话框
	public void showDialog(String msg){
		try {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								} 
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取电视当前正在收听的数字电视节目
	 */
	private void startShowDTVProgramme() {
		
		// An empty JSON string is replaced with the default, and the default is written back to
		// the shared static so later readers see it too.
		if (LANTvControl.watchingChannelJson.equals("")) {				//作检查，防止些误解
			LANTvControl.watchingChannelJson = LANTvControl.defaultWatchingChannelJson;
		}
		String DTVProgrammeInfo =  LANTvControl.watchingChannelJson;
		try {
			JSONObject result = new JSONObject(DTVProgrammeInfo);
			String playingProgramme = "", startTime = "", endTime = "";
			// The tv_name value is stored in the field before any view is updated. If a later
			// getString throws, the field holds the new name while the views keep their old text.
			if (result.has("tv_name")) {
				myWatchingChannelName = result.getString("tv_name");			
			}
			
			if (result.has("now")) {
				JSONObject nowObject = result.getJSONObject("now");
				// Unlike insertProgrammeInfo, these reads use getString without has checks. A
				// "now" object missing title, start_time or end_time throws and skips all the view
				// updates below.
				playingProgramme = nowObject.getString("title");
				startTime = MyIppCoreService.getTime(nowObject.getString("start_time"));
				endTime = MyIppCoreService.getTime(nowObject.getString("end_time"));
			}
						
			//底部节目列表
			if (channelNameTextView != null) {
				channelNameTextView.setText(myWatchingChannelName);
			}
			
			if (!myWatchingChannelName.equals("用户未观看数字电视节目")) {
				if (programmeNameTextView != null) {
					programmeNameTextView.setText(playingProgramme);
				}
				
				if (playTimeTextView != null) {
					playTimeTextView.setText(startTime + "-" + endTime);
				}
				
				//更换台标
				
				Bitmap channelLog =  downloadPicture.getLocalChannelLog(myWatchingChannelName);
				if(channelLog != null) {
					channelLogImageview.setImageBitmap(channelLog);
				}
				
				getEPGData();
			} else {
				// For the placeholder channel, fixed labels are shown and the TV's attributes are
				// requested again through LANTvControl.getTvAttribute.
				programmeNameTextView.setText("无节目");
				playTimeTextView.setText("无");
				
				LANTvControl.getTvAttribute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

public void finishActivity() {
		
		// Clearing the flag ends the friend poll thread after its current sleep. onDestroy
		// clears it as well.
		isActivityRunning = false;

		finish();	
	}
	
	@Override
	protected void onDestroy() {
		// This also covers finishes that do not go through finishActivity, so the poll loop ends
		// after its current one-second sleep.
		isActivityRunning = false;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		
		case  KeyEvent.KEYCODE_BACK:
			// super.onKeyDown still receives the back key after the flag is cleared and finish has
			// been called.
			finishActivity();
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}



}
