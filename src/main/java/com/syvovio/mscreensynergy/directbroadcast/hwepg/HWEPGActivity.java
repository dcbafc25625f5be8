/*
 * Shows the channels of one programme type, taken from the "programmeType" extra, as a list, and
 * opens ProgramActivity for a tapped channel. The channel list comes from a cache entry when it is
 * still fresh, or else from a fresh fetch through GetHuanChannelInfo. Channel logos download eight
 * rows at a time as scrolling reaches them. The single handler epghandler drives most of the flow:
 * fetch success or failure, channel-change requests, wiki results shown after a channel change,
 * and voice-search requests. A static handler lets other code close the screen through
 * finishActivity, which stops downloads and reports the exit.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.huanwang.ChannelWikiInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.WiKiAppInfo;
import com.syvovio.mscreensynergy.mainui.DirectBroadcastSynergy;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;
import com.syvovio.mscreensynergy.service.HelpNagDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HWEPGActivity extends Activity {

	/**
	 * Message codes that epghandler and closeHWEPGHandler switch on; getHWEPG also sends
	 * GET_HW_EPG to itself when the cached list is still fresh.
	 */
	public static final int GET_HW_EPG = 131073;
	public static final int GET_HW_EPG_FAILE = 386;
	public static final int GET_WIKIID = 387;
	public static final int CHANGE_CHANNEL = 388;
	public static final int INNER_OPEN_VOICE_SEARCH = 389;
	public static final int CLOSE_HWEPG_ACTIVITY = 390;

	public static final String WHICH_DAY_EPG = "whichDayEPG";
	public static final String ORDER_CHANNEL_INDEX = "orderChannelNameIndex";
	public static final String GET_EPG_ERROR_RESEAN = "errorReseam";
	/**
	 * Bundle keys read from CHANGE_CHANNEL messages; wikiID is also the key under which play adds
	 * the wiki id to JSON channel names.
	 */
	public static final String EPGChannelName = "epgchannelname";
	public static final String wikiID = "wikiid";
	
	/**
	 * Static so that other classes can reach the latest instance. initCloseHandler sets it and
	 * finishActivity clears it, so a sender must check it for null before posting
	 * CLOSE_HWEPG_ACTIVITY.
	 */
	public static Handler closeHWEPGHandler = null;

	private HWEPGActivity hActivity;
	private ListView epgListview = null;
	/**
	 * Shared with HWEPGAdapter and with each HwDownloadAsyncTask. getHWEPGInfo refills it in place
	 * rather than replacing it, so the adapter keeps seeing the same list.
	 */
	private List<HuanChannelInfo> hwEpgInfosList = null;
	private HWEPGAdapter epgInfoAdapter = null;
	private LayoutInflater inflater = null;
	private LinearLayout direct_broadcast_layout = null;
	private TextView textTitle = null;
	private ImageButton returnButton = null;
	private LinearLayout waitilngLinearlayout = null;

	private String programmeType = "";
	private GetHuanChannelInfo huanChannelInfo = null;
	/**
	 * End index (exclusive) of the last logo batch requested; downloadChannelImage sets it and the
	 * scroll listener compares the last visible row against it.
	 */
	private int downLoadImageItemSize = 0;
	private final int getImageSizeOneTime = 8;
	/**
	 * Created lazily the first time a wiki with a description arrives, then reused for later
	 * channel changes.
	 */
	private DirectBroadcastSynergy broadcastSynergy = null;

	// 按键区域
	private LinearLayout bottomLayout = null;
	private ImageButton remoteControlButton = null;
	private ImageButton voiceSearchButton = null;
	private ImageButton takeAwayButton = null;
	LinearLayout layoutWaitingMirror;
	// 语音搜索的常量

	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initUI, which uses it to pick the title and the report label.
		programmeType = getIntent().getStringExtra("programmeType");
		setContentView(R.layout.hw_epg_mian);

		inflater = LayoutInflater.from(HWEPGActivity.this);
		hActivity = HWEPGActivity.this;
		initUI();
		// The list must exist before getFrameLayout builds the adapter over it.
		hwEpgInfosList = new ArrayList<HuanChannelInfo>();

		FrameLayout myFrame = getFrameLayout();
		direct_broadcast_layout.removeAllViews();
		direct_broadcast_layout.addView(myFrame);
		// Created before getHWEPG, because a stale or missing cache makes getEPGFromHW call it
		// straight away.
		huanChannelInfo = new GetHuanChannelInfo(epghandler);
		getHWEPG();
		initCloseHandler();
	}

	/**
	 * Looks up the title and layouts. A type ending in "all_type" shows "频道列表" and reports "全部";
	 * any other type shows and reports its own name, and finishActivity reports the exit with the
	 * same label.
	 */
	private void initUI() {
		textTitle = (TextView) ((RelativeLayout) findViewById(R.id.title1))
				.findViewById(R.id.textView_title);
		if (programmeType.endsWith("all_type")) {
			textTitle.setText("频道列表");
			ReportInfo.reportInSubclassWatch("全部");
		} else {
			textTitle.setText(programmeType);
			ReportInfo.reportInSubclassWatch(programmeType);
		}
		waitilngLinearlayout = (LinearLayout) findViewById(R.id.waitilng_linearlayout);
		direct_broadcast_layout = (LinearLayout) findViewById(R.id.direct_broadcast_layout);
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		// 返回按钮及底部按键
		initButton();
	}

	private void initButton() {
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});
		// 按键
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
		remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
		voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
		takeAwayButton = (ImageButton) findViewById(R.id.take_away);

		remoteControlButton.setOnClickListener(new RemoteControl(
				HWEPGActivity.this, remoteControlButton));
		// VoiceSearch is given epghandler, the handler that processes INNER_OPEN_VOICE_SEARCH.
		voiceSearchButton.setOnClickListener(new VoiceSearch(HWEPGActivity.this,
				bottomLayout, voiceSearchButton, epghandler));
		// ViewPageFragment.targetTelIp is read once here, when the screen is built.
		takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(HWEPGActivity.this, ViewPageFragment.targetTelIp,layoutWaitingMirror));
	}

	/**
	 * 打开Dialog 提示用户
	 * 
	 * @param info
	 */
	public void displayDialog(String info) {
		new MyAlertDialog().alertMessage(HWEPGActivity.this, info);
	}

	/**
	 * 取出存储节目单的框图
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private FrameLayout getFrameLayout() {
		// Inflates epg_frame and wires the list, adapter, click listener and scroll listener onto
		// views inside it.
		LinearLayout myEPGFrame = (LinearLayout) inflater.inflate(
				R.layout.epg_frame, null);
		FrameLayout broadcastFrameLayout = (FrameLayout) myEPGFrame
				.findViewById(R.id.direct_broadcast);

		epgListview = (ListView) myEPGFrame
				.findViewById(R.id.programme_listview);
		epgListview.setTextFilterEnabled(true);
		epgInfoAdapter = new HWEPGAdapter(HWEPGActivity.this, hwEpgInfosList,
				epghandler);
		epgListview.setAdapter(epgInfoAdapter);
		// 监听事件
		epgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's channel name and index are passed on to ProgramActivity.
				HuanChannelInfo selectEPGInfo = (HuanChannelInfo) epgInfoAdapter
						.getItem(position);
				int channelIndex = selectEPGInfo.getChannelIndex();
				String channelName = selectEPGInfo.getChannelName();
				startProgrammeActivity(channelName, channelIndex);

			}
		});

		epgListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisiblePosition = view.getLastVisiblePosition();

				// Logos load in batches. downLoadImageItemSize is the end index of the last batch
				// requested. After the first batch (0..7) it is 8. Stopping a scroll with the last
				// visible index at 8 or more starts 8..15 and moves the mark to 16. This check runs
				// only on scroll state changes.
				if (lastVisiblePosition >= downLoadImageItemSize) {
					downloadChannelImage(downLoadImageItemSize,
							getImageSizeOneTime);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Detaching the children from the inflated wrapper lets onCreate add the returned
		// FrameLayout to direct_broadcast_layout; Android refuses to add a view that still has a
		// parent.
		myEPGFrame.removeAllViews();
		return broadcastFrameLayout;
	}

	/**
	 * 启动节目详情
	 * 
	 * @param channelName
	 * @param channelIndex
	 */
	private void startProgrammeActivity(String channelName, int channelIndex) {
		// Extras carry the channel name, the index and the "comeFromHWEPG" origin tag; the slide
		// transition is applied after startActivity.
		Intent channelDetailIntent = new Intent();
		channelDetailIntent.putExtra("ChannelName", channelName);
		channelDetailIntent.putExtra("ChannelIndex", channelIndex);
		channelDetailIntent.putExtra("fromActivity", "comeFromHWEPG");
		channelDetailIntent.setClass(HWEPGActivity.this,
				ProgramActivity.class);
		startActivity(channelDetailIntent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// 初始化数据
	// 首先从缓存中取，
	// 如果缓存为空，或者超过了更新的时间
	// 就去网上下载内容
	private void getHWEPG() {
		// A null or empty type returns before any fetch, so the list stays empty and no toast is
		// shown.
		if (programmeType == null || programmeType.equals("")) {
			return;
		}
		// The "epgTimeTag" entry holds the last fetch time and how long that data stays valid.
		// Example: fetched at T with a span of 3600000 ms; at T+1000000 the elapsed time is within
		// range and the cache is used; at T+4000000, or with negative elapsed time, a new fetch
		// starts.
		HuanChannelInfo info = LANTvControl.huanChannelInfoMap.get("epgTimeTag");
		if (info != null) {
			long epgGetTime = info.getTimeTag();
			long updateEPGTime = info.getUpdateEPGTime();
			Calendar nowTime = Calendar.getInstance();
			long time = nowTime.getTimeInMillis() - epgGetTime;
			if (time >= 0 && time <= updateEPGTime) // time >=0 加此判断事为防现实本地时间大于服务器
			{
				System.out.println("使用缓存的数据....");
				// Posting instead of calling getHWEPGInfo directly defers the fill until after
				// onCreate has returned, and the work follows the same path as a fresh fetch.
				epghandler.sendEmptyMessage(GET_HW_EPG);
			} else {
				getEPGFromHW();
			}
		} else {
			getEPGFromHW();
		}
	}

	/**
	 * 从互网络中获取节目单
	 */
	private void getEPGFromHW() {
		System.out.println("重新获取数据...");
		// The waiting layout stays visible until epghandler handles GET_HW_EPG or one of the
		// failure codes, which both hide it.
		waitilngLinearlayout.setVisibility(View.VISIBLE);
		huanChannelInfo.getChannelInfoSyn();
	}

	/**
	 * 从保存好的数据中取出节目信息
	 * 
	 * @param programmeType
	 */
	private void getHWEPGInfo(String programmeType) {
		// Copies the type's channels into the shared list. A null or empty result leaves the
		// previous contents in place.
		if (huanChannelInfo != null) {
			List<HuanChannelInfo> tmpList = huanChannelInfo
					.getChannelInfoListByType(programmeType);
			if (tmpList != null && tmpList.size() > 0) {
				hwEpgInfosList.clear();
				int size = tmpList.size();
				for (int i = 0; i < size; i++) {
					hwEpgInfosList.add(tmpList.get(i));
				}
			}
		}
		// 下载图片
		downloadChannelImage(0, getImageSizeOneTime);
		epgInfoAdapter.notifyDataSetChanged();

		// 提醒
		if (hwEpgInfosList.size() == 0) {
			if (programmeType.equals("all_type")) {
				toastMessage("没有获取到节目频道");
			} else {
				toastMessage("没有" + programmeType + "频道");
			}
		}
		// 显示节目单的帮助
		else {
			new HelpNagDialogView(hActivity, R.drawable.help_classiry_epg);
		}
	}

	/**
	 * 下载本地没有的图片
	 * 
	 * @param startIndex
	 */
	private void downloadChannelImage(int startIndex, int size) {
		// The mark moves before the loop, so a batch that starts past the end still advances it.
		// Example: with 20 rows, start 16 and size 8 queue rows 16 to 19 and set the mark to 24.
		downLoadImageItemSize = startIndex + size;
		HwDownloadAsyncTask downloadAsyTask = new HwDownloadAsyncTask(
				epgInfoAdapter, hwEpgInfosList);
		for (int i = startIndex; (i < startIndex + size)
				&& (i < hwEpgInfosList.size()); i++) {
			HuanChannelInfo tmp = hwEpgInfosList.get(i);
			DownloadImageItem item = new DownloadImageItem();
			item.setChannelName(tmp.getChannelName());
			item.setChannelLogPath(tmp.getChannelLogoPath());
			item.setChannelCoverPath(tmp.getWikiCover());
			downloadAsyTask.setDownloadImageItem(item);
		}
		// The flag is static and finishActivity sets it to true, so it is cleared here before each
		// new task runs.
		HwDownloadAsyncTask.isCancelDownload = false;
		downloadAsyTask.execute(0);
	}


	/**
	 * Runs on the main thread. It handles results from GetHuanChannelInfo, the adapter and
	 * VoiceSearch, and updates views directly.
	 */
	Handler epghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_HW_EPG:
				waitilngLinearlayout.setVisibility(View.GONE);
				getHWEPGInfo(programmeType);
				break;
			// Failure codes all hide the waiting layout. If no Bundle came with the message,
			// nothing else is shown.
			case 2097154:
			case 2097156:
			case 2097157:
			case GET_HW_EPG_FAILE:
				waitilngLinearlayout.setVisibility(View.GONE);
				// peekData returns null instead of creating an empty Bundle, which is why the null
				// check is needed.
				Bundle reseanBundle = msg.peekData();
				if (reseanBundle != null) {
					String resean = reseanBundle
							.getString(GET_EPG_ERROR_RESEAN);
					// If the reason matches MainActivity.getTvChannelNameError and the TV supports
					// auto-search, the user is offered a channel search instead of a toast.
					if (MainActivity.getTvChannelNameError.equals(resean)) {
						if (LANTvControl
								.isTvSuportThisFunction("key_auto_search_channel")) 
						{
							alertSearchTvProgrammeDialog();
							break;
						}
					}
					toastMessage(resean);
				}
				break;
			case 38001: // the wiki that play() fetches (getWikiInfoSyn)
				// Only the description is copied into a new WiKiAppInfo, since that is the only
				// field directBroadCastMScreenSynergy checks before showing the wiki.
				WiKiAppInfo fetchedWiki = new WiKiAppInfo();
				fetchedWiki.setdspcription(((ChannelWikiInfo) msg.obj).getdspcription());
				directBroadCastMScreenSynergy(fetchedWiki);
				break;
			case GET_WIKIID:
				WiKiAppInfo wikiInfo = (WiKiAppInfo) msg.obj;
				directBroadCastMScreenSynergy(wikiInfo);
				break;
			case CHANGE_CHANNEL: {
				// The channel index travels in arg1, and the name and wiki id travel in the
				// Bundle; either string is null when its key is absent.
				int myChannelIndex = msg.arg1;
				Bundle myBundle = msg.getData();
				if (myBundle != null) {
					String channelName = myBundle.getString(EPGChannelName);
					String wikiID = myBundle.getString(HWEPGActivity.wikiID);
					play(channelName, wikiID, myChannelIndex);
				}
			}
				break;
			case INNER_OPEN_VOICE_SEARCH:
				// The search type comes from the "currentSearchType" entry; isSupportVoiceSearch
				// then checks for a recognizer before starting one.
				Bundle myBundle = msg.getData();
				String currentSearchType = myBundle
						.getString("currentSearchType");

				System.out.println("[VodActivity]当前搜索类型：" + currentSearchType);
				isSupportVoiceSearch(currentSearchType);

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 点播频道
	 * 
	 * @param channelName
	 * @param wikiID
	 * @param myChannelIndex
	 */
	private void play(String channelName, String wikiID, int myChannelIndex) {
		// Defaults to the raw channel name. Example for a JSON name: {"name":"X"} with wiki id
		// "w1" becomes {"name":"X","wikiid":"w1"}.
		String paramit = channelName;
		// From Config.netChannelStartIndex up, channelName holds JSON, and the wiki id is added to
		// it. If parsing fails, the raw name is sent unchanged.
		if (myChannelIndex >= Config.netChannelStartIndex) {
			try {
				JSONObject proinfoJson = new JSONObject(channelName);
				proinfoJson.put(HWEPGActivity.wikiID, wikiID);
				paramit = proinfoJson.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 如果当前没有开机
		if (LANTvControl.getTvPowerMode() == 0) {
			LANTvControl.openTvAndChangeChannel(paramit, myChannelIndex);
		}
		// 如果已经开机
		else { 
			LANTvControl.changeChannel(paramit, myChannelIndex);
		}
		// 获取wikiId
		if (huanChannelInfo != null) {
			// Starts the wiki lookup after the channel command has been sent; its result is
			// handled under message 38001.
			huanChannelInfo.getWikiInfoSyn(wikiID);
		}
	}
	
	/**
	 * Shows the wiki in direct_broadcast_layout only when its description is non-empty and the
	 * activity is not finishing. Any exception is printed and swallowed, so a bad wiki cannot
	 * break the handler.
	 */
	private void directBroadCastMScreenSynergy(WiKiAppInfo wikiInfo) {

		try {
			if (wikiInfo != null && wikiInfo.getdspcription() != null
					&& !wikiInfo.getdspcription().equals("") && !isFinishing()) {
				if (broadcastSynergy == null) {
					broadcastSynergy = new DirectBroadcastSynergy();
				}
				broadcastSynergy.showWikiInfo(HWEPGActivity.this,
						direct_broadcast_layout, wikiInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toast内容
	 * 
	 * @param message
	 */
	public void toastMessage(String message) {
		Toast.makeText(HWEPGActivity.this, message, Toast.LENGTH_LONG).show();
	}
	
	private void initCloseHandler()
	{
		// Replaced on every onCreate, so the static field points at the newest screen's handler.
		closeHWEPGHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case CLOSE_HWEPG_ACTIVITY:
					try {
						finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			};
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Routing back through finishActivity makes the back key also stop downloads and report
		// the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	public void finishActivity()
	{
		System.out.println("退出activity,中断图片下载...");
		// Setting the static flag stops running logo downloads; the next downloadChannelImage
		// clears it again.
		HwDownloadAsyncTask.isCancelDownload = true;
		closeHWEPGHandler = null;
		if(programmeType.endsWith("all_type"))
		{
			ReportInfo.reportOutSubclassWatch("全部");
		}else
		{
			ReportInfo.reportOutSubclassWatch(programmeType);
		}
		
		finish(); 
	}

	public void isSupportVoiceSearch(String type) {

		// 检查系统是否支持语音识别
		PackageManager pm = getPackageManager();
		// Any activity that resolves ACTION_RECOGNIZE_SPEECH counts as support. With none, the
		// user gets a toast and an offer to install a voice plugin.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		if (activities.size() != 0) {// 支持语音识别
			startVoiceRecognitionActivity(type);
		} else {
			Toast.makeText(HWEPGActivity.this, "您的设备不支持语音搜索,请下载语音插件!",
					Toast.LENGTH_SHORT).show();
			openNoVoiceAppDialog();
		}
	}

	/**
	 * 启动语音识别
	 * 
	 */

	public void startVoiceRecognitionActivity(String type) {
		// 创建Intent通知系统开始执行语音识别
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// 设置Intent的参数

		// 1.配置请求模型语音识别
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// 2.配置一个提示信息！
		if (type.equals(VoiceSearch.channel)) {
			// Only the four VoiceSearch types get a prompt; any other type starts recognition
			// without one.
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的频道或节目");
		} else if (type.equals(VoiceSearch.video)) {
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的视频");
		} else if (type.equals(VoiceSearch.web)) {
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想搜索的关键词");
		} else if (type.equals(VoiceSearch.tieba)) {
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想查看的贴吧");
		}
		// 3.开始执行我们的Intent、语音识别
		System.out.println("开始执行我们的Intent、语音识别");
		// 数字常量——“requestCode”参数告诉它应该返回哪个Intent
		// Activity的结果——这是一个任意的号码，我们将使用它来确认我们返回什么样的结果
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);// 启动Activity并监听来自它的响应
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("welcome to Acivitycallback!");
		System.out.println("requestCode:" + requestCode + "resultCode:"
				+ resultCode);
		// 检查识别码
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {

			// 识别成功后，从结果Intent中取出识别结果
			ArrayList<String> thingsYouSaid = new ArrayList<String>(); // 存放识别结果的动态数组
			thingsYouSaid = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// The first entry is the best match. The full list is then forwarded to VoiceSearch's
			// handler as message INNER_VOICESEARCH_RESULT_LIST.
			VoiceSearch.editText.setText(thingsYouSaid.get(0));// 将识别到匹配度最高的语音作为节目名设置到editText上。

			// 将语音结果发到我们的handler
			Message results_msg = new Message();
			// VoiceSearch.editText and VoiceSearch.voiceHandler are static and are used directly
			// here, so a VoiceSearch must have set them before this result arrives.
			Bundle resultsBundle = new Bundle();
			resultsBundle.putStringArrayList("ResultsList", thingsYouSaid);// 动态数组中的所有字符都传递到handler
			results_msg.setData(resultsBundle);
			results_msg.what = VoiceSearch.INNER_VOICESEARCH_RESULT_LIST;
			VoiceSearch.voiceHandler.sendMessage(results_msg);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 如果用户没有安装语音插件，这里就会有提示框提醒用户安装。
	 */
	private void openNoVoiceAppDialog() {
		try {
			// The button roles do not match their labels: the negative button, labelled 确定, starts
			// the install, and the positive one, labelled 取消, only dismisses.
			new AlertDialog.Builder(HWEPGActivity.this).setTitle("搜索提示")
					.setMessage("您没有安装谷歌语音插件，安装后即可使用语音，点击确定开始安装。")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() { // 确定
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									intallVoiceApk();
								}
							})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() { // 取消
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void alertSearchTvProgrammeDialog() {
		try {
			// Confirming sends the TV's auto-search command and then closes this screen, because
			// the listed channels may change after the search.
			new AlertDialog.Builder(HWEPGActivity.this).setTitle("提示")
					.setMessage("您的数字电视可能没有进行搜台，是否进行自动搜台？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确定
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LANTvControl
											.sendTvSearchChannelCommand();
									finishActivity();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void intallVoiceApk() {
		try {
			// Opens the stored APK file with ACTION_VIEW and the package-archive MIME type.
			// NEW_TASK starts the installer as a separate task, and any failure is only printed.
			Intent intent = new Intent();

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File("/data/data/com.syvovio.mscreensynergy/files/apk/",
					"googlevoice.apk")), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			System.out.println("安装出错" + e);
		}
	}

	/**
	 * 页面暂停时
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 页面开始
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
