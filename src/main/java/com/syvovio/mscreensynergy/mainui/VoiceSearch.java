/*
 * Runs keyword and voice search from a bottom-sheet dialog and routes the keyword by the search
 * type shown in the type label. A channel search loads or reuses the cached channel map in
 * LANTvControl. It then tries an exact channel name, a channel alias, a channel-name prefix and
 * finally a programme-name substring. One hit switches the TV, several hits fill the shared static
 * result list and adapter for SearchChannelActivity, and no hit offers an online video search.
 * Video, web and forum keywords are handed to other activities. The static voiceHandler is the
 * single point where fetch results, recognized speech and internal follow-ups return, and the
 * waiting layout's visibility acts as the busy flag between steps.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.DownloadImageItem;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWEPGActivity;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.mainui.search.HWMatchesProgramsAdapter;
import com.syvovio.mscreensynergy.mainui.search.HWMatchesProgramsItem;
import com.syvovio.mscreensynergy.mainui.search.SearchAsyncTask;
import com.syvovio.mscreensynergy.mainui.search.SearchChannelActivity;
import com.syvovio.mscreensynergy.mainui.search.SearchPlatFormActivity;
import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;
import com.syvovio.mscreensynergy.vodbroadcast.VideoInformation;
import com.syvovio.mscreensynergy.vodbroadcast.VodActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

/**
 * Static fields are shared by every instance, so each new dialog replaces the handler, the adapter
 * and the result list that other screens read.
 */
public class VoiceSearch implements View.OnClickListener {

	private Context mContext=null;
	private View parent;

	private LinearLayout bootom_button_layout=null;
	public static EditText editText;
	private RadioGroup type_radioGroup;
	private RadioButton radio_channel;
	private RadioButton radio_video;
	private RadioButton radio_tieba;
	private RadioButton radio_webpage;
	private LinearLayout searchTypeChooseLayout;
	private TextView currentTypeText;
	private PopupWindow typePopView;
	/**
	 * Recreated by initHandler on every voice() call; because it is public and static, whatever
	 * posts to it reaches the most recently opened dialog.
	 */
	public static Handler voiceHandler;
	/**
	 * Public codes that other classes may send to voiceHandler; the private codes below are only
	 * posted from inside this class.
	 */
	public static final int INNER_VOICESEARCH_RESULT_LIST=0;
	public static final int INNER_VOICESEARCH_FIRST_RESULT=1;
	public static final int INNER_NO_PLAT_MATCHES_AFTER_CHANNEL=2;
	public static final int INNER_NO_PLAT_MATCHES_BEFORE_CHANNEL=3;
	/**
	 * Posted when the user accepts a channel search after a video search found nothing; it reruns
	 * the channel search for searchKeyWord.
	 */
	private final int INNER_ONLY_SEARCH_CHANNEL=4;
	public static final int INNER_DISSMISS_VOICEBUIDER=5;
    private final int INNER_STOP_DOWNLOAD_POSTER=10;

	/**
	 * Filled from a recognition result bundle; only the first entry is ever searched.
	 */
	private ArrayList<String> search_results=new ArrayList<String>();
	private Toast voiceToast=null;
	//是否搜到过别名
	boolean alias_search_finish=false;
	
	//与关键字匹配的频道或者节目
	public static ArrayList<HWMatchesProgramsItem> matchesProgramsList=new ArrayList<HWMatchesProgramsItem>();
	//频道匹配，value=1   节目匹配，value=2
	private int matchesChannels=1;
	private int matchesPrograms=2;
	/**
	 * Set false when a video search is started directly and true when it follows a failed channel
	 * search, so the two routes can be told apart.
	 */
	public static boolean has_search_channel=false;

	private Dialog matchesProgramsDialog=null;
	private ListView matches_listview;
	public static HWMatchesProgramsAdapter matchesProgramsAdapter;

	/**
	 * Visible while a channel search is in progress; excuteVoiceSearch and
	 * INNER_ONLY_SEARCH_CHANNEL refuse to start while it is shown.
	 */
	private LinearLayout waitingToSearch_Layout=null;
	/**
	 * Holds the last keyword so that the asynchronous handler cases can resume the search with it
	 * after the channel data arrives.
	 */
	private String searchKeyWord="";
	private GetHuanChannelInfo huanChannelInfo=null;
	
	private Dialog voicebuilder=null;
	/**
	 * When non-null, microphone requests go to this handler instead of the main screen (unless a
	 * VOD screen is active).
	 */
	private Handler hwEPGHandler=null;
	
	/**
	 * These labels are compared with the type label's text to choose a search route, so they must
	 * match the radio button texts.
	 */
	public static String channel="Channels", video="Videos";
	public static String tieba="Forums",web="Web";
	/**
	 * The poster download task from the last multi-result search, kept so
	 * INNER_STOP_DOWNLOAD_POSTER can cancel it.
	 */
	private SearchAsyncTask downloadAsyTask;

	public VoiceSearch(Context context,LinearLayout bootombuttonlayout,View parentView) {
		this.mContext = context;
		this.bootom_button_layout=bootombuttonlayout;
		this.parent=parentView;
	}
	
	/**
	 * Used from the EPG screen so that voice requests can be routed back to that screen's handler.
	 */
	public VoiceSearch(Context context,LinearLayout bootombuttonlayout,View parentView,Handler epghandler) {
		this.mContext = context;
		this.bootom_button_layout=bootombuttonlayout;
		this.parent=parentView;
		this.hwEPGHandler=epghandler;
	}

	@Override
	public void onClick(View arg0) {
		// Nothing opens without a TV connection, and only clicks on the view passed in as parent
		// open the dialog.
		if(!LANTvControl.isConnectDevice()){
			new MyAlertDialog().alertMessage(mContext, "没有连接电视。");
			return;
		}
		if(parent==arg0){
			voice(mContext, bootom_button_layout, parent);
		}
	}

	/**
	 * Wakes the TV if its power mode reads 0, then builds the dialog.
	 */
	private void voice(Context context,LinearLayout bootom_button_layout, View parent) {
		//电视处于待机状态时先开机
		if(LANTvControl.getTvPowerMode()==0){
			LANTvControl.openTv();
		}
		
		// A fresh adapter per dialog; the result screens read it through the static field.
		matchesProgramsAdapter=new HWMatchesProgramsAdapter(mContext);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View searchView=inflater.inflate(R.layout.voicesearch, null);
		initBuildDialog(searchView);
		initSearchView(searchView);
		// The handler must exist before GetHuanChannelInfo is created, because that object
		// receives voiceHandler and reports to it.
		initHandler();
		huanChannelInfo=new GetHuanChannelInfo(voiceHandler);
	}
	private void initBuildDialog(View mySearchView){
		// Bottom-anchored dialog that closes on an outside touch; it is dismissed when a result
		// screen opens or when INNER_DISSMISS_VOICEBUIDER arrives.
		voicebuilder=new Dialog(mContext, R.style.bottom_pop_dialog);
		Window dialogwin=voicebuilder.getWindow();
		dialogwin.setGravity(Gravity.BOTTOM);
		dialogwin.setWindowAnimations(R.style.bottomDialogAnim);
		voicebuilder.setCanceledOnTouchOutside(true);
		// Shown before setContentView, and its width is set to the bottom button bar's current
		// width with a fixed height of 726 px.
		voicebuilder.show();
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(bootom_button_layout.getWidth(), 726);
		voicebuilder.setContentView(mySearchView, layoutParams);
	}
	private void initSearchView(View mySearchView){
		waitingToSearch_Layout=(LinearLayout) mySearchView.findViewById(R.id.waitingToSearch_Layout);
		searchTypeChooseLayout=(LinearLayout) mySearchView.findViewById(R.id.searchTypeChoose);
		currentTypeText=(TextView) mySearchView.findViewById(R.id.currentType);
		// Preselects Videos on main page 1 and Channels on any other page.
		currentTypeText.setText(showSearchDefaultText());
		editText = (EditText) mySearchView.findViewById(R.id.edit);
		editText.setSelection(editText.length());
		searchTypeChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new popup on each tap, pre-checked to match the current type label.
				initTypePopView(v);
				if(!typePopView.isShowing()){
					typePopView.showAsDropDown(v);
				}else{
					typePopView.dismiss();
				}
			}
		});
		//语音按钮
		ImageView voiceView=(ImageView) mySearchView.findViewById(R.id.microphone);
		// The recognizer is not started here; the request, with the current type label, goes to
		// the first active screen in this order: VOD screen, EPG handler, channel result screen,
		// platform result screen, otherwise the main screen.
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//把语音识别请求交给当前所在界面的Handler处理
				Message voicemsg=new Message();
				Bundle voicebundle=new Bundle();
				voicebundle.putString("currentSearchType", currentTypeText.getText().toString());
				if(VodActivity.currentVodActivity!=null){
					voicemsg.what=VodActivity.MSG_INNER_OPEN_VOICE_SEARCH;
					voicemsg.setData(voicebundle);
					VideoInformation.getVideoInformation().sendVoiceMessage(voicemsg);
				}else if(hwEPGHandler!=null){
					voicemsg.what=HWEPGActivity.INNER_OPEN_VOICE_SEARCH;
					voicemsg.setData(voicebundle);
					hwEPGHandler.sendMessage(voicemsg);
				}else if(SearchChannelActivity.currentSearchChannelActivity!=null){
					voicemsg.what=1;
					voicemsg.setData(voicebundle);
					SearchChannelActivity.currentSearchChannelActivity.getSearchChannelHandler().sendMessage(voicemsg);
				}else if(SearchPlatFormActivity.currentsearchplatformactivity!=null){
					voicemsg.what=SearchPlatFormActivity.INNER_SEARCH_PLATFORM_OPEN_VOICE_SEARCH;
					voicemsg.setData(voicebundle);
					SearchPlatFormActivity.platformHandler.sendMessage(voicemsg);
				}else{
					voicemsg.what=0;
					voicemsg.setData(voicebundle);
					MainActivity.myUiHandler.sendMessage(voicemsg);
				}
			}
		});

		//搜索按钮
		Button searchBtn=(Button) mySearchView.findViewById(R.id.btnSearch);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a prompt; otherwise the text runs through the same
				// path as recognized speech.
				if(editText.getText().toString().length()==0){
					Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					excuteVoiceSearch(editText.getText().toString());
				}
			}
		});
	}

	private void initHandler(){
		// The cases are the internal codes above plus the fetch result codes. The cache shortcut
		// in excuteChannelSearch posts one of the success codes itself.
		voiceHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case INNER_VOICESEARCH_RESULT_LIST:
					Bundle resultsBundle=msg.getData();
					// The bundle must carry a ResultsList with at least one entry, because get(0)
					// is searched directly.
					search_results=resultsBundle.getStringArrayList("ResultsList");
					excuteVoiceSearch(search_results.get(0));
					break;
                case INNER_STOP_DOWNLOAD_POSTER:
                	// Cancels with interruption; it does nothing before any multi-result search
                	// has created a task.
                	if(downloadAsyTask!=null){
                		downloadAsyTask.cancel(true);
                	}
                	break;	
				case INNER_NO_PLAT_MATCHES_AFTER_CHANNEL:
					Toast.makeText(mContext, "对不起，没有搜到相关内容，请重新输入关键字。", Toast.LENGTH_LONG).show();
					break;
				case INNER_NO_PLAT_MATCHES_BEFORE_CHANNEL:
					openNoVideoMatchesDialog(searchKeyWord);
					break;
				case INNER_ONLY_SEARCH_CHANNEL:
					// When the busy layout is already shown, the message is dropped and the method
					// returns before super.handleMessage.
					if(!waitingToSearch_Layout.isShown()){
						waitingToSearch_Layout.setVisibility(View.VISIBLE);
						excuteChannelSearch(searchKeyWord);
						break;
					}
					return;
				case INNER_DISSMISS_VOICEBUIDER:
					if(voicebuilder!=null){
						voicebuilder.dismiss();
					}
					break;
					
				//欢网节目列表获取成功
				case 131073:
				case 385:
					// Clears the busy flag so a later keyword is accepted, then matches
					// searchKeyWord against the channel map now in LANTvControl.
					waitingToSearch_Layout.setVisibility(View.GONE);
					System.out.println("----------欢网的节目列表结束--------");
					doChannelSearch(searchKeyWord);
					break;
				//欢网节目列表获取失败
				case 2097154:
				case 2097156:
				case 2097157:
				case 386:
					waitingToSearch_Layout.setVisibility(View.GONE);
					// peekData avoids creating an empty bundle; the errorReseam text is shown only
					// when the sender attached one.
					Bundle reseanBundle=msg.peekData();
					if(reseanBundle!=null){
						String resean=reseanBundle.getString("errorReseam");
						displayToast(resean);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void initTypePopView(View v){
		View typeView = LayoutInflater.from(mContext).inflate(R.layout.search_type_item, null);
		// Sized relative to the anchor, with the width multiplied before dividing: for a 101x40
		// anchor, 505/2 gives 252 wide and 280 high.
		typePopView=new PopupWindow(typeView, v.getWidth()*5/2, v.getHeight()*7,true);
		typePopView.setOutsideTouchable(true);
		typePopView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.poptvliststyle));
		type_radioGroup = (RadioGroup) typeView.findViewById(R.id.type_radioGroup);
		radio_channel = (RadioButton) typeView.findViewById(R.id.radio_channel);
		radio_video = (RadioButton) typeView.findViewById(R.id.radio_video);
		radio_tieba = (RadioButton) typeView.findViewById(R.id.radio_tieba);
		radio_webpage = (RadioButton) typeView.findViewById(R.id.radio_webpage);
		// The label text decides which button starts checked; a label matching none leaves every
		// button as inflated.
		if(this.currentTypeText.getText().toString().equals(radio_channel.getText())){
			this.radio_channel.setChecked(true);
			this.radio_video.setChecked(false);
			this.radio_tieba.setChecked(false);
			this.radio_webpage.setChecked(false);
		}else if(this.currentTypeText.getText().toString().equals(radio_video.getText())){
			this.radio_video.setChecked(true);
			this.radio_channel.setChecked(false);
			this.radio_tieba.setChecked(false);
			this.radio_webpage.setChecked(false);
		}else if(this.currentTypeText.getText().toString().equals(radio_tieba.getText())){
			this.radio_tieba.setChecked(true);
			this.radio_video.setChecked(false);
			this.radio_channel.setChecked(false);
			this.radio_webpage.setChecked(false);
		}else if(this.currentTypeText.getText().toString().equals(radio_webpage.getText())){
			this.radio_webpage.setChecked(true);
			this.radio_video.setChecked(false);
			this.radio_channel.setChecked(false);
			this.radio_tieba.setChecked(false);
		}
		// Choosing a type rewrites the shared label, so the next search takes the new route, and
		// then closes the popup.
		type_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				switch (checkId) {
				case R.id.radio_channel:
					radio_channel.setChecked(true);
					radio_video.setChecked(false);
					radio_tieba.setChecked(false);
					radio_webpage.setChecked(false);
					currentTypeText.setText(radio_channel.getText());
					break;
				case R.id.radio_video:
					radio_video.setChecked(true);
					radio_channel.setChecked(false);
					radio_tieba.setChecked(false);
					radio_webpage.setChecked(false);
					currentTypeText.setText(radio_video.getText());
					break;
				case R.id.radio_tieba:
					radio_tieba.setChecked(true);
					radio_video.setChecked(false);
					radio_channel.setChecked(false);
					radio_webpage.setChecked(false);
					currentTypeText.setText(radio_tieba.getText());
					break;
				case R.id.radio_webpage:
					radio_webpage.setChecked(true);
					radio_video.setChecked(false);
					radio_channel.setChecked(false);
					radio_tieba.setChecked(false);
					currentTypeText.setText(radio_webpage.getText());
					break;
				default:
					break;
				}
				typePopView.dismiss();
			}
		});
	}

	
	private String showSearchDefaultText(){
		// Page 0 and any unknown page both default to the channel search.
		if(MainActivity.whichPage==0)
			return channel;
		else if(MainActivity.whichPage==1)
			return video;
		else
			return channel;
	}
	
	private void excuteVoiceSearch(String keyWord){
		// A search already in progress makes this a no-op, so a repeated tap or recognition result
		// is ignored until the layout is hidden again.
		if(!waitingToSearch_Layout.isShown()){
			waitingToSearch_Layout.setVisibility(View.VISIBLE);
            //停止搜索海报
            voiceHandler.sendEmptyMessage(INNER_STOP_DOWNLOAD_POSTER);
			System.out.println("搜索关键字："+keyWord);
			searchKeyWord=keyWord;
			// Channel searches keep the busy layout visible until the fetch reply reaches the
			// handler; the video, web and forum routes hide it at once because another activity
			// takes over.
			if(currentTypeText.getText().equals(channel)){
				System.out.println("搜索频道");
				ReportInfo.reportSearch("channel", keyWord);
				excuteChannelSearch(keyWord);
			}else if(currentTypeText.getText().equals(video)){
				System.out.println("搜索video");
				ReportInfo.reportSearch("video", keyWord);	
				has_search_channel=false;
				startSearchPlatForm(keyWord);
				waitingToSearch_Layout.setVisibility(View.INVISIBLE);
			}else if(currentTypeText.getText().equals(web)||currentTypeText.getText().equals(tieba)){
				System.out.println("搜索web--贴吧");
				if(currentTypeText.getText().equals(web)){
					ReportInfo.reportSearch("web", keyWord);
				}
				if(currentTypeText.getText().equals(tieba)){
					ReportInfo.reportSearch("tieba", keyWord);
				}
				// Web and forum both open ManualSearchResultActivity, which tells them apart by
				// the currentType extra.
				Intent searchIntent=new Intent();
				searchIntent.putExtra("currentType", currentTypeText.getText());
				searchIntent.putExtra("keyWord", keyWord);
				searchIntent.setClass(mContext, ManualSearchResultActivity.class);
				mContext.startActivity(searchIntent);
				waitingToSearch_Layout.setVisibility(View.INVISIBLE);
			}
		}
	}
	private void excuteChannelSearch(String keyWord){
		System.out.println("欢网获取数据开始");
		if(this.huanChannelInfo!=null){
			// The epgTimeTag entry stores when the channel map was last filled.
			HuanChannelInfo tmp=LANTvControl.huanChannelInfoMap.get("epgTimeTag");
			if(tmp!=null){
				long epgTime=tmp.getTimeTag();
				Calendar nowTime=Calendar.getInstance();
				// Elapsed time in seconds; a map filled 30 s ago gives 30 and is reused. 61 s or
				// more, or a negative value when the stored time is ahead of the clock, triggers a
				// new fetch.
				long time=(nowTime.getTimeInMillis()-epgTime)/1000;
				System.out.println("getHWEPG-------time="+time);
				//60秒内获取过的数据直接使用缓存
				if(time>=0&&time<=60L){
					System.out.println("使用缓存的数据....");
					// The handler treats this code as a finished fetch (131073), so the cached path
					// and the fetched path both end in doChannelSearch.
					voiceHandler.sendEmptyMessage(385);
					return;
				}
			}
			
			// voiceHandler was handed to this object in voice(). The fetch's success and failure
			// codes fall into its 385 and 386 cases, which hide the waiting layout.
			huanChannelInfo.getChannelInfoSyn();
			
		}
	}
	
	/**
	 * Case-insensitive comparison against every channel key; the loop does not stop at a match, so
	 * every equal key switches the channel and shows a toast.
	 */
	private boolean isKeyWordEqualsChannelName(String keyWord){
		boolean res=false;
		Set<String> key=LANTvControl.huanChannelInfoMap.keySet();
		HuanChannelInfo channelInfo=null;
		for(Iterator<String> it=key.iterator();it.hasNext();){
			String name=it.next();
			if(keyWord.toString().equalsIgnoreCase(name)){
				channelInfo=LANTvControl.huanChannelInfoMap.get(name);
				if(channelInfo!=null){
					LANTvControl.changeChannel(channelInfo);
					res=true;
					displayToast("切换至:"+keyWord);
				}
			}

		}
		return res;
	}

	/**
	 * Each channel name maps to one alias or to a comma-separated alias list. A keyword equal to
	 * any alias switches to the channel index stored for that name.
	 */
	private boolean isKeyWordEqualsAliasName(String keyWord){
		boolean res=false;
		if(LANTvControl.channelAliasNameMap!=null){
			Set<String> key=LANTvControl.channelAliasNameMap.keySet();
			Integer channelIndex;
			for(Iterator<String> it=key.iterator();it.hasNext();){
				String name=it.next();
				if(LANTvControl.channelAliasNameMap.containsKey(name)&&LANTvControl.channelAliasNameMap.get(name)!=null){
					String aliasName=LANTvControl.channelAliasNameMap.get(name);
					if(aliasName!=null&&!aliasName.equals("")){
						//含有多个别名
						if(aliasName.contains(",")){
							// For an alias entry such as "A,B", the keyword B matches the second
							// part; the parts are not trimmed, so spaces after commas become part
							// of the alias.
							String[] anotherNameStr=aliasName.split(",");
							for(int m=0;m<anotherNameStr.length;m++){
								if(anotherNameStr[m].toUpperCase().equalsIgnoreCase(keyWord.toLowerCase())){
									res=true;
									// The result is already true even if no index exists for the
									// name, so the search stops without switching.
									channelIndex=LANTvControl.channelNameToIndexMap.get(name);
									if(channelIndex!=null){
										LANTvControl.changeChannel(name, channelIndex.intValue());
										displayToast("切换至:"+keyWord);
									}
								}
							}
						}else{
							if(aliasName.equalsIgnoreCase(keyWord.toLowerCase())){
								res=true;
								channelIndex=LANTvControl.channelNameToIndexMap.get(name);
								if(channelIndex!=null){
									LANTvControl.changeChannel(name, channelIndex.intValue());
									displayToast("切换至:"+keyWord);
								}
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Builds the result list from channels whose lower-cased name starts with its longest common
	 * substring with the lower-cased keyword, skipping the timestamp entry.
	 */
	private boolean maxMatchSearchChannelName(String keyWord){
		boolean res=false;
		if(LANTvControl.huanChannelInfoMap!=null){
			Set<String> key=LANTvControl.huanChannelInfoMap.keySet();
			HWMatchesProgramsItem matchesProgramsItem=null;
			// Cleared here, so a later programme search starts from an empty list whenever this
			// method returns false.
			matchesProgramsList.clear();
			//遍历所有频道名称
			for(Iterator<String> it = key.iterator(); it.hasNext();){
				String name=it.next();
				// Example: keyword "cctv" against "CCTV5" gives "cctv", which is a prefix, so it
				// matches, while "tv" against "CCTV5" gives "tv", which is not a prefix. A single
				// shared character at the start of a name is already enough.
				String matchResu=this.getMaxMatch(keyWord.toString().toLowerCase(), name.toLowerCase());
				//存在匹配的Sting
				if(matchResu!=""&&startWithIgnoreCase(name, matchResu)&&!name.equals("epgTimeTag")){
					matchesProgramsItem=this.getProgramsItem(LANTvControl.huanChannelInfoMap.get(name));
					if(matchesProgramsItem!=null){
						//设置频道匹配的文本内容
						matchesProgramsItem.setMaxMatchesText(matchResu);
						//设置为频道匹配
						matchesProgramsItem.setMatchesChannelsOrPrograms(matchesChannels);
						matchesProgramsList.add(matchesProgramsItem);
					}
				}
			}
			//只有一个搜索结果
			if(matchesProgramsList.size()==1){
				// An unambiguous match switches the TV directly and opens no result screen.
				LANTvControl.changeChannel(matchesProgramsList.get(0));
				displayToast("切换至:"+keyWord);
				return true;
			}else if(matchesProgramsList.size()>1){
				// With several matches, an open channel result screen is told to refresh with the
				// keyword (what 0), or a new one is started. In both cases the poster download
				// then begins for the listed items.
				matchesProgramsAdapter.setListItems(matchesProgramsList);
				if(SearchChannelActivity.currentSearchChannelActivity!=null){
					if(SearchChannelActivity.searchChannelHandler!=null){
						Message searchchannelmsg=new Message();
						Bundle searchchannelbundle=new Bundle();
						searchchannelmsg.what=0;
						searchchannelbundle.putString("searchKeyWord", keyWord);
						searchchannelmsg.setData(searchchannelbundle);
						SearchChannelActivity.searchChannelHandler.sendMessage(searchchannelmsg);
					}
				}else{
					startSearchChannelActivity(keyWord);
				}
				//获取节目海报
				getChannelImage();
				return true;
			}
		}
		return res;
	}
	/**
	 * Runs only after the prefix search found nothing, so matchesProgramsList is empty on entry
	 * and is filled only with programme matches.
	 */
	private boolean maxMatchSearchProgramme(String keyWord){
		boolean res=false;
		if(LANTvControl.huanChannelInfoMap!=null){
			Set<String> key=LANTvControl.huanChannelInfoMap.keySet();
			HuanChannelInfo tmp=null;
			String   programmeName;
			for(Iterator<String> it = key.iterator(); it.hasNext();){
				String name=it.next();
				tmp=LANTvControl.huanChannelInfoMap.get(name);
				if(tmp!=null){
					// The programme match is case-sensitive and needs a common substring of at
					// least two characters; for example "新闻" inside "晚间新闻" matches.
					programmeName=tmp.getProgramName();
					//最大匹配
					String maxMatchesPro=this.getMaxMatch(keyWord.toString(), programmeName);
					//最大匹配至少2个字符
					if(maxMatchesPro!=""&&maxMatchesPro.length()>=2){
						if(maxMatchesPro!=""&&programmeName.contains(maxMatchesPro)){
							HWMatchesProgramsItem matchesProgramsItem=this.getProgramsItem(tmp);
							if(matchesProgramsItem!=null){
								//设置节目匹配的文本内容
								matchesProgramsItem.setMaxMatchesText(maxMatchesPro);
								matchesProgramsItem.setMatchesChannelsOrPrograms(matchesPrograms);
								
								// Tagged with the value 2 so that the adapter can tell programme
								// matches from channel matches.
								matchesProgramsList.add(matchesProgramsItem);
							}
						}

					}
				}
			}

			//只有一个搜索结果
			if(matchesProgramsList.size()==1){
				// A single programme hit switches to the channel that is currently airing it.
				HWMatchesProgramsItem firstItem=matchesProgramsList.get(0);
				LANTvControl.changeChannel(firstItem);
				displayToast("切换至:"+keyWord);
				return true;
			}else if(matchesProgramsList.size()>1){
				matchesProgramsAdapter.setListItems(matchesProgramsList);
				if(SearchChannelActivity.currentSearchChannelActivity!=null){
					if(SearchChannelActivity.searchChannelHandler!=null){
						Message searchchannelmsg=new Message();
						Bundle searchchannelbundle=new Bundle();
						searchchannelmsg.what=0;
						searchchannelbundle.putString("searchKeyWord", keyWord);
						searchchannelmsg.setData(searchchannelbundle);
						SearchChannelActivity.searchChannelHandler.sendMessage(searchchannelmsg);
					}
				}else{
					startSearchChannelActivity(keyWord);
				}
				//获取节目海报
				getChannelImage();
				return true;
			}
		}
		return res;
	}
	/**
	 * The dialog is always closed. An open platform screen receives the keyword as a message;
	 * otherwise the channel result screen is finished and a new platform screen is started, so
	 * only one result screen stays open.
	 */
	private void startSearchPlatForm(String keyWord){
		//关闭语音搜索框
		if(voicebuilder!=null){
			voicebuilder.dismiss();
		}
		if(SearchPlatFormActivity.currentsearchplatformactivity!=null){
			Message platmsg=new Message();
			Bundle platbundle=new Bundle();
			platmsg.what=SearchPlatFormActivity.INNER_EXCUTE_SEARCH;
			platbundle.putString("keyWord", keyWord);
			platmsg.setData(platbundle);
			if(SearchPlatFormActivity.platformHandler!=null)
				SearchPlatFormActivity.platformHandler.sendMessage(platmsg);
		}else{
			//关闭频道搜索界面
			if(SearchChannelActivity.currentSearchChannelActivity!=null){
			    SearchChannelActivity.currentSearchChannelActivity.finish();
			}
			Intent startPlatFormIntent=new Intent();
			startPlatFormIntent.putExtra("searchKeyWord", keyWord);
			startPlatFormIntent.setClass(mContext, SearchPlatFormActivity.class);
			mContext.startActivity(startPlatFormIntent);
		}
	}
	
	//启动新的频道搜索结果界面
	private void startSearchChannelActivity(String keyWord){
		//关闭语音搜索框
		if(voicebuilder!=null){
			voicebuilder.dismiss();
		}
		//关闭平台搜索界面
		if(SearchPlatFormActivity.currentsearchplatformactivity!=null){
		    // The mirror of startSearchPlatForm: the platform screen is finished before a new
		    // channel result screen opens.
		    SearchPlatFormActivity.currentsearchplatformactivity.finish();
		}
		Intent startChannlIntent=new Intent();
		startChannlIntent.putExtra("searchKeyWord", keyWord);
		startChannlIntent.setClass(mContext, SearchChannelActivity.class);
		mContext.startActivity(startChannlIntent);
	}
	
	
	
	/**
	 * Shown when every channel step fails; "是" is placed on the negative button and starts the
	 * online video search.
	 */
	private void openNoChannelMatchesDialog(final String keyWord){
		try {
			new AlertDialog.Builder(mContext).setTitle(" 搜索提示").setMessage("对不起，没有找到与\""+keyWord+"\"相关频道或节目，是否搜索在线视频？")  
			.setNegativeButton("是",new DialogInterface.OnClickListener(){  
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// Marks this video search as one that follows a channel search.
					has_search_channel=true;
					startSearchPlatForm(keyWord);
				}
			}).setPositiveButton("否",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int arg1){
					dialog.dismiss();
				}
			}).show(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Offered when the video search found nothing. Accepting posts INNER_ONLY_SEARCH_CHANNEL
	 * instead of calling the search directly, so it runs on the handler with the stored keyword.
	 */
	private void openNoVideoMatchesDialog(final String keyWord){
		try {
			new AlertDialog.Builder(mContext).setTitle(" 搜索提示").setMessage("对不起，没有找到与\""+keyWord+"\"相关视频，是否搜索频道或节目？")  
			.setNegativeButton("是",new DialogInterface.OnClickListener(){  
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					voiceHandler.sendEmptyMessage(INNER_ONLY_SEARCH_CHANNEL);
				}
			}).setPositiveButton("否",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int arg1){
					dialog.dismiss();
				}
			}).show(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}


	/**
	 * The steps short-circuit in order: exact name, alias, channel-name prefix, programme
	 * substring. Only the first step that reports success acts, and nothing happens without a
	 * connection or with an empty channel map.
	 */
	private void doChannelSearch(String keyWord){
		System.out.println("doSearch----------keyWord");
		searchKeyWord=keyWord;
		// isConnectDevice is checked again here because the fetch is asynchronous and the
		// connection can drop while it runs.
		if (LANTvControl.isConnectDevice() && LANTvControl.huanChannelInfoMap != null
				&& LANTvControl.huanChannelInfoMap.size() > 0) {
			//先清空  避免存入之前的搜索记录
			if(matchesProgramsList.size()!=0){
				matchesProgramsList.clear();
			}
			//遍历频道列表  匹配频道名称
			boolean channelNameSearchRes=isKeyWordEqualsChannelName(keyWord);
			if(!channelNameSearchRes){
				//遍历频道别名  匹配频道别名
				boolean AliasNameSearchRes=isKeyWordEqualsAliasName(keyWord);
				if(!AliasNameSearchRes){
					//最大匹配频道名字
					boolean maxMatchSearchRes=maxMatchSearchChannelName(keyWord);
					if(!maxMatchSearchRes){
						//最大匹配节目名字
						boolean maxMathProSearchRes=maxMatchSearchProgramme(keyWord);
						//频道和视频都没搜到
						if(!maxMathProSearchRes){
							// After the prompt, the empty list is still pushed to the adapter and
							// any open channel result screen, so it does not keep showing an
							// earlier search's results.
							openNoChannelMatchesDialog(keyWord);
							//显示频道
							matchesProgramsAdapter.setListItems(matchesProgramsList);
							if(SearchChannelActivity.currentSearchChannelActivity!=null){
								if(SearchChannelActivity.searchChannelHandler!=null){
									Message searchchannelmsg=new Message();
									Bundle searchchannelbundle=new Bundle();
									searchchannelmsg.what=0;
									searchchannelbundle.putString("searchKeyWord", keyWord);
									searchchannelmsg.setData(searchchannelbundle);
									SearchChannelActivity.searchChannelHandler.sendMessage(searchchannelmsg);
								}
							}
						}
					}
				}
			}

			System.out.println("搜索结束！");
		}
	}

	
	/**
	 * Copies the displayed fields from a channel entry into a list item; a null entry yields null,
	 * and callers skip it.
	 */
	private HWMatchesProgramsItem getProgramsItem(HuanChannelInfo channelInfo){
		if(channelInfo==null)
			return null;
		HWMatchesProgramsItem item=new HWMatchesProgramsItem();
		System.out.println("getProgramsItem----channelName==="+channelInfo.getChannelName());
		System.out.println("getProgramsItem----channelIndex==="+channelInfo.getChannelIndex());
		item.setChannelName(channelInfo.getChannelName());
		item.setChannelIndex(channelInfo.getChannelIndex());
		item.setChannelLogoPath(channelInfo.getChannelLogoPath());
		item.setWikiCoverPath(channelInfo.getWikiCover());
		item.setWikiId(channelInfo.getWikiId());
		item.setPlayingProgram(channelInfo.getProgramName());
		item.setStartTime(channelInfo.getStartTime());
		item.setEndTime(channelInfo.getEndTime());
		item.setNextProName(channelInfo.getNextProgramName());
		item.setNextProStartTime(channelInfo.getNextProgramStartTime());
		return item;
	}
	//获取频道海报
	private void getChannelImage(){
		// The task gets the adapter and the list, so finished posters can be attached to the items
		// it displays.
		int size=matchesProgramsList.size();
		DownloadImageItem item;
		HWMatchesProgramsItem tmp;
		HuanChannelInfo hwchannelInfo=null;
		this.downloadAsyTask=new SearchAsyncTask(matchesProgramsAdapter, matchesProgramsList);

		if(LANTvControl.huanChannelInfoMap!=null&&LANTvControl.huanChannelInfoMap.size()>0){
			for(int i=0;i<size;i++){
				item=new DownloadImageItem();
				tmp=matchesProgramsList.get(i);
				item.setChannelName(tmp.getChannelName());
				// Posters are looked up by channel name in the live map; a name that is no longer
				// there is queued without cover or logo paths.
				hwchannelInfo=LANTvControl.huanChannelInfoMap.get(tmp.getChannelName());
				if(hwchannelInfo!=null){
					item.setChannelCoverPath(hwchannelInfo.getWikiCover());
					item.setChannelLogPath(hwchannelInfo.getChannelLogoPath());
				}else{
					System.out.println(tmp.getChannelName()+"没有找到下载地址");
				}
				downloadAsyTask.setDownloadImageItem(item);
			}
			
			//初始化操作
			SearchAsyncTask.isCancelDownload=false;
			// The static cancel flag is reset before execute, because an earlier
			// INNER_STOP_DOWNLOAD_POSTER may have left it set. When the map is empty, the task is
			// created but never started.
			downloadAsyTask.execute(0);
		}
	}

	//显示最佳匹配的搜索结果
	public void showMatchesProgramsDialog(String keyWord){
		//最佳匹配文本
		TextView keyWord_txt=new TextView(mContext);
		// The TextView only supplies the keyword for the title text.
		keyWord_txt.setText(keyWord);
		keyWord_txt.setTextColor(Color.RED);

		// Top-anchored dialog sized to the full screen width and half the screen height, taken
		// from SlidingMenu's recorded dimensions.
		matchesProgramsDialog=new Dialog(mContext, R.style.search_matches_mask_dialog);
		matchesProgramsDialog.setTitle("“"+keyWord_txt.getText().toString()+"”"+"的搜索结果:");
		Window dialogwin=matchesProgramsDialog.getWindow();
		dialogwin.setGravity(Gravity.TOP);
		dialogwin.setWindowAnimations(R.style.dialogAnim);
		matchesProgramsDialog.setCanceledOnTouchOutside(true);
		matchesProgramsDialog.show();
		View viewDialog=LayoutInflater.from(mContext).inflate(R.layout.matches_programs_dialog, null);
		int width=SlidingMenu.screenWidth;
		int height=SlidingMenu.screenHeight;
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(width, height/2);
		matchesProgramsDialog.setContentView(viewDialog, layoutParams);
		
		matches_listview=(ListView) viewDialog.findViewById(R.id.matches_listview);
		matches_listview.setAdapter(matchesProgramsAdapter);
		matches_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,
					long arg3) {
				// The tap position indexes matchesProgramsList directly, so the list must not
				// change while this dialog is showing.
				displayToast("切换至:"+matchesProgramsList.get(pos).getChannelName());
				LANTvControl.changeChannel(matchesProgramsList.get(pos));
			}
		});
	}

	/**
	 * 获取a和b的最长公共子串：
	 * 逐个比较a和b中的字符，相同时向后延伸，记录最长的连续相同部分
	 * @param a
	 *            两个需要比较子串的其中之一
	 * @param b
	 *            两个需要比较子串的其中之一
	 * @return 最长公共子串，没有时返回""
	 * */
	public String getMaxMatch(String a, String b) {
		// Longest common substring by brute force: for every pair of equal characters, the run is
		// extended forward and kept only if it is strictly longer. On a tie, the first run found
		// wins.
		StringBuffer maxTmp = new StringBuffer();
		String maxString="";
		int max = 0;
		char[] aArray = a.toCharArray();
		char[] bArray = b.toCharArray();
		// Start positions that cannot beat the current best are pruned. For "cctv5" against
		// "cctv-5", the first run "cctv" sets max to 4, after which only posA 0 and posB below 2
		// are tried, and the result is "cctv".
		for (int posA = 0; posA < aArray.length - max; posA++) {
			for (int posB = 0; posB < bArray.length - max; posB++) {
				if (aArray[posA] == bArray[posB]) {
					StringBuffer tmp = new StringBuffer();
					tmp.append(aArray[posA]);
					int len = 1;
					while (posA+len < aArray.length && posB+len < bArray.length 
							&& aArray[posA + len] == bArray[posB+len]) {
						tmp.append(aArray[posA + len]);
						len++;
					}
					if (len > max) {
						max = len;
						maxTmp = tmp;
						maxString=maxTmp.toString();
					}
				}
			}
		}
		return maxString;
	}

	/**
	 * 忽略大小写，判断src是否是以obj开头
	 * @param src   频道名称
	 * @param obj   最大匹配文本
	 * @return
	 */
	public boolean startWithIgnoreCase(String src , String obj)
	{
		// A prefix longer than src returns false without calling substring; for example "CCTV5"
		// with "cctv" gives true.
		boolean result=false;
		if(obj.length()<=src.length()){
			result=src.substring(0 , obj.length()).equalsIgnoreCase(obj);
		}
		return result;
	}
	
	/**
	 * Cancels the previous toast so that a quick series of results shows only the newest message.
	 */
	private void displayToast(String toastTxt){
		if(voiceToast!=null){
			voiceToast.cancel();
		}
		voiceToast=Toast.makeText(mContext, toastTxt, Toast.LENGTH_SHORT);
		voiceToast.show();
	}
	
}
