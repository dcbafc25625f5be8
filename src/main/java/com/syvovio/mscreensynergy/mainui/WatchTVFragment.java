/*
 * Builds the watch-TV home screen: a pull-to-refresh scroll view with three slots (top, middle,
 * bottom). Each slot is filled, in the order saved through ParseConfigUI, with the live-broadcast
 * module, the history-and-collect module or the online-video module. onCreateView inflates every
 * module and stores the child fragment manager and the static handler. It then calls init(), which
 * wires each module, applies the saved layout, loads the collect and history lists and builds the
 * classify entries. Other components and background work reach the fragment through the static
 * WatchTvHandler, whose message codes map onto the refresh methods here. Live recommendations are
 * drawn first from a locally cached JSON string and then requested from the network. They are held
 * in the static WikiLiveRecommendInfoList and shown as child fragments in a pager with five
 * indicator dots.
 */
package com.syvovio.mscreensynergy.mainui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.CollectActivity;
import com.syvovio.mscreensynergy.collect.CollectGridViewAdapter;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.directbroadcast.DRecommendDetailActivity;
import com.syvovio.mscreensynergy.directbroadcast.DirectHomePageActivity;
import com.syvovio.mscreensynergy.directbroadcast.DirectbroadcastChannelAllActivity;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.CommonUsedChannelAdapter;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.CommonUsedChannelItem;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectSubClassAdapter;
import com.syvovio.mscreensynergy.history.HistoryActivity;
import com.syvovio.mscreensynergy.history.HistoryGridViewAdapter;
import com.syvovio.mscreensynergy.history.HistoryManager;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HuanParser;
import com.syvovio.mscreensynergy.huanwang.WikiLiveRecommendInfo;
import com.syvovio.mscreensynergy.mainpagedesign.ModuleDragSort;
import com.syvovio.mscreensynergy.mainpagedesign.ParseConfigUI;
import com.syvovio.mscreensynergy.mainpagedesign.ShowIfCheckedInfo;
import com.syvovio.mscreensynergy.mainpagedesign.ShowModuleItem;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.requestbroadcast.HttpRequest;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.requestbroadcast.VideoMainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.WatchTVRecommendView;
import com.syvovio.mscreensynergy.requestbroadcast.WatchTVRequestClassifyView;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.mscreensynergy.widget.MyGridView;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is assigned in initUI or an init* method, and most methods dereference
 * them without null checks, so they assume onCreateView has already run.
 */
public class WatchTVFragment extends Fragment {       
	
	final String LOG_TAG ="WatchTVFragment";
	private Context mContext=null;
	
	/**
	 * Message codes are offsets from this base, so GET_local_RECOMMEND_SUCCESS is 33999,
	 * GET_RECOMMEND_SUCCESS is 34001 and SET_HISTORY is 34011; each code is a case in
	 * WatchTvHandler.handleMessage.
	 */
	public static final int WATCHTV_FRAGMENT_BASE=34000;
	
	/**
	 * Sent by the cache-loading thread once the static list holds the cached items; the handler
	 * redraws the pager with them and then requests fresh data.
	 */
	public static final int GET_local_RECOMMEND_SUCCESS=WATCHTV_FRAGMENT_BASE-1;
	/**
	 * Handled by redrawing the pager from WikiLiveRecommendInfoList; nothing in this class sends
	 * it, but GetHuanChannelInfo is given watchTvHandler when a request is made.
	 */
	public static final int GET_RECOMMEND_SUCCESS=WATCHTV_FRAGMENT_BASE+1;
	/**
	 * Handled by stopping the pull-to-refresh indicator only, so the pager keeps whatever pages it
	 * already showed.
	 */
	public static final int GET_RECOMMEND_FAILED=WATCHTV_FRAGMENT_BASE+2;

	/**
	 * Makes the fragment recompute history visibility and count, and reload item details when the
	 * list's hash has changed.
	 */
	public static final int REFRESH_HISTORY=WATCHTV_FRAGMENT_BASE+3;

    /**
     * Redraws the collect section from the in-memory list without reloading it from storage or
     * syncing it, unlike getCollectVideo.
     */
    public static final int REFRESH_COLLECT=WATCHTV_FRAGMENT_BASE+4;

	//刷新请求分类
	public static final int REFRESH_REQUEST_CLASSIFY=WATCHTV_FRAGMENT_BASE+5;
	
	//刷新个性化UI
	public static final int REFRESH_UI=WATCHTV_FRAGMENT_BASE+6;

	/**
	 * Rebuilds the common-channel grid from the channels stored in LocalSharedPreferences.
	 */
	public static final int REFRESH_COMMON_CHANNEL=WATCHTV_FRAGMENT_BASE+7;
	//初始化个性化UI
	public static final int INIT_WATCHTVFRAGMENT=WATCHTV_FRAGMENT_BASE+8;
	/**
	 * Carries the dot index in arg1; seletcPoint sends it with a 300 ms delay.
	 */
	public static final int REFRESH_SELECT_DIRECTRECOMMAND_POINT=WATCHTV_FRAGMENT_BASE+9;
	
	//界面重新布局
    public static final int REFRESH_UI_NO_ALERT=WATCHTV_FRAGMENT_BASE+10;
    
    // 设置历史数量
    public static final int SET_HISTORY=WATCHTV_FRAGMENT_BASE+11;
	
	/**
	 * Child fragment manager passed to FragmentVPAdapter; it must be assigned before init() runs
	 * because initDirectRecommandPager reads it.
	 */
	private FragmentManager fragmentManager = null;
	//递归从外到内查内容布局
	private View HoldView=null;
	/**
	 * Module roots; changUI moves them between the slot layouts, so each one has to be detached
	 * before it is added to another slot.
	 */
	private View myDirectbroadcastView=null;
	private View myHistoryView=null;
	private View myCollectView=null;
	private View myRequestbroadcastView=null;
	private View myRequestClassView=null;
	
	/**
	 * The three slots of main_watch_tv; saved module entries at index 0, 1 and 2 are placed into
	 * top, middle and bottom respectively.
	 */
	private RelativeLayout topLayout=null;
	private RelativeLayout middle_Layout=null;
	/**
	 * Slot inside the history module that holds the collect module, so the collect section moves
	 * together with history.
	 */
	private RelativeLayout colect_layout=null;
	private RelativeLayout buttoom_layout=null;
	/**
	 * Slot inside the online-video module that holds the classify view, so classify moves together
	 * with online video.
	 */
	private RelativeLayout request_class_layout=null;
	/**
	 * Tapping it opens ModuleDragSort, where the module order and the checked options read by
	 * ParseConfigUI are edited.
	 */
	private RelativeLayout userdefined_layout=null;
	
	//直播推荐
	private ArrayList<DirectRecommendChildFragment> directRecommandFragmentlistViews;
	/**
	 * Shows one DirectRecommendChildFragment per recommendation; a single tap opens the detail
	 * screen for the current page.
	 */
	private DirectRecommendViewPager directRecommandPager=null;
	private FragmentVPAdapter recommandPageAdaper=null;
	/**
	 * Placeholder image shown while the pager is hidden, until a recommendation redraw makes the
	 * pager visible.
	 */
	private ImageView recommandDefautImageview=null;
	private TextView refrashDirectRecommendTextView=null;
	//子栏目
	private LinearLayout directLayout=null;
	
	/**
	 * Containers to which the online-video and classify views are re-added on each refresh.
	 */
	private RelativeLayout requestBoard=null;
	private RelativeLayout reqClassifyBoard=null;

	private RelativeLayout history_layout;
	private RelativeLayout historyTextLayout;
	private RelativeLayout historyListLayout;
	private TextView historyCountTextView;
	private GridView historyGridview;
	/**
	 * Built on HistoryManager.mHistoryItemList itself, so notifyDataSetChanged is enough after
	 * that list's items change.
	 */
	private HistoryGridViewAdapter historyAdapter;

	private RelativeLayout collectTextLayout;
	private RelativeLayout collectListLayout;
    private TextView collectCountTextView;
    private GridView collectGridView;
    /**
     * Built on RequestCollectFileManager.mCollectItemList itself; getCollectVideo clears and
     * refills that same list object, so the adapter needs no replacement.
     */
    private CollectGridViewAdapter collectAdapter;
	
	
	/**
	 * Shared static source for the recommendation pager; its indexes match pager pages and dots.
	 * The cache path fills it on the UI thread, and onDestroy clears it.
	 */
	public static ArrayList<WikiLiveRecommendInfo> WikiLiveRecommendInfoList=new ArrayList<WikiLiveRecommendInfo>();

	/**
	 * Static so that services and other screens can post messages here; it is non-null only
	 * between onCreateView and onDestroy, so every sender has to check for null.
	 */
	public  static WatchTvHandler watchTvHandler=null;
	
	private LayoutInflater mInflater=null;
	
	/**
	 * Static parser of the saved layout, created in init() and read by the change*UI methods for
	 * the option labels they compare against.
	 */
	public static ParseConfigUI mParseConfigUI=null;
	
	//没有连接网络时的提示语句
	private String alertConnectNet="";
	
	//推荐目前指向的位置
	private int recommendPointPosition=0;
	
	private PullToRefreshScrollView recommendScrollview;

	private WatchTVRecommendView requestView=null;
	private WatchTVRequestClassifyView requestClassView=null;
	
	//观看电视条目
	private MyGridView directSubclassGridView=null;
	/**
	 * Short grid of three entries shown beside the recommendations; its last entry expands the
	 * full category grid.
	 */
	private MyGridView leftDirectSubclassGridView=null;
	private MyGridView commoneUsedChannelGridView=null;
	/**
	 * Label lists for the full category grid: the recommend variant carries an extra
	 * direct_subclass_shou entry, the other does not; both are built in initDirectSubclassData.
	 */
	private List<String> directListForRecommand = new ArrayList<String>();
	private List<String> directListForNoRecommand = new ArrayList<String>();
	private List<String> leftDirectList = new ArrayList<String>();
	/**
	 * Names of the checked request classifies, filled by changeRequestUI and turned into
	 * RequestClassifyList by getUserClassifyData.
	 */
	private List<String> reqClassNameList=new ArrayList<String>();
	
	/**
	 * One map per classify with the key "label"; the same list object is handed to
	 * WatchTVRequestClassifyView and refilled in place.
	 */
	private ArrayList<HashMap<String, Object>> RequestClassifyList=new ArrayList<HashMap<String,Object>>();
	//点的集合
	private List<ImageView> myPosionImageViewList = new ArrayList<ImageView>();
	// 最新推荐视频
    private HttpRequest httpRequest = new HttpRequest();
    /**
     * Icon type sent with the poster lookup in refreshCollect.
     */
    private final String resIconType = "VER_MIDDLE";
	
	/**
	 * Root view returned by onCreateView; the pull-to-refresh scroll view is found inside it.
	 */
	private View rcView = null;
	
	/**
	 * Hash of the list at the last redraw; only a differing hash triggers an item refresh. Both
	 * fields start at 0.
	 */
	private int lastHistoryListHash;
    private int lastCollectListHash;

    // 根据收藏视频的id获取其最新状态，并写回本地收藏
    Runnable refreshCollect = new Runnable() {
        @Override
        public void run() {
            // Gathers the ID of each collected video in list order; with no IDs, no request is
            // made.
            List<String> reqIDList = new ArrayList<String>();
            for (int i = 0; i < RequestCollectFileManager.mCollectItemList.size(); i++) {
                String videoID = RequestCollectFileManager.mCollectItemList.get(i).videoID;
                reqIDList.add(videoID);
            }
            if (reqIDList.size() > 0) {
                String[] reqIDArray = new String[reqIDList.size()];
                reqIDList.toArray(reqIDArray);
                // Asks the poster service for all IDs in one request with icon type VER_MIDDLE;
                // only onResult does any work.
                httpRequest.getPosters(reqIDArray, resIconType, new HttpOnStatus() {
                    @Override
                    public void onStart() {
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onResult(String result) {
                        Log.v("", "result====>" + result);
                        // A null result, or a response whose code is not "1000", leaves the local
                        // list untouched; a JSON error in the outer parse is printed and dropped.
                        if (result != null) {
                            try {
                                JSONObject resJson = new JSONObject(result);
                                if (resJson.getString("code").equals("1000")) {
                                    JSONArray resources = resJson.getJSONArray("resources");
                                    if (resources.length() != 0) {
                                        // For each returned resource, the collect items are
                                        // scanned for the first one with the same videoID, and its
                                        // status is copied over; break ends the scan at that
                                        // match. With 3 items and 2 resources, at most 6
                                        // comparisons run. Items with no matching resource keep
                                        // their old status.
                                        for (int j = 0; j < resources.length(); j++) {
                                            for (int i = 0; i < RequestCollectFileManager.mCollectItemList.size(); i++) {
                                                try {
                                                    if (RequestCollectFileManager.mCollectItemList.get(i).videoID
                                                            .equals(resources.getJSONObject(j).optString("id"))) {
                                                        RequestCollectFileManager.mCollectItemList.get(i).videoStatus = resources
                                                                .getJSONObject(j).optString("status");
                                                        break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Log.v("", "refreshCollect exception");
                                                }
                                            }
                                        }
                                        // Persists the updated statuses once, after all resources
                                        // are applied, and only when the resource array was
                                        // non-empty.
                                        RequestCollectFileManager.getInstance(mContext).refreshLocalCollectSP();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Config.debugPrint("WatchTVFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }  
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                Bundle savedInstanceState) {
    	
    	// initUI has to run first because everything after it, including init(), finds and changes
    	// the views it inflates.
    	initUI(inflater, container);
    	
		// Must be assigned before init(), as initDirectRecommandPager passes it to
		// FragmentVPAdapter.
		fragmentManager = getChildFragmentManager();

		// A new handler is made for each view creation; it weakly refers to this fragment and
		// replaces any earlier static handler. It must exist before init() because the cache
		// thread and the recommendation request both read it.
		watchTvHandler = new WatchTvHandler(this);
		
		
		init();
		
		return rcView;
    }
    
    private void init() {
    	// Modules are wired before changUI so that the visibility toggles in the change*UI methods
    	// find their views. changUI must also run before refreshRequestClassify, because changUI
    	// fills reqClassNameList.
    	initDirectRecommandPager();
		initDirectSubclass();
		initCommonChannel();
		initOnlineVideo();
		initRequestClassify();
		initHistoryPager();
        initCollectPager();

		userdefined_layout.setVisibility(View.VISIBLE);
    	// Created here because changUI and the change*UI helpers read its label arrays immediately
    	// after.
    	mParseConfigUI=new ParseConfigUI(WatchTVFragment.this.getActivity());
    	changUI();
    	
    	// Reloads the collect list from storage and, for a signed-in user, uploads it for sync.
    	getCollectVideo();
    	
    	getHistoryVideo();
		
		refreshRequestClassify();
    }
    
    private void initUI(LayoutInflater inflater, ViewGroup container) {
    	// The application context outlives the activity; it is used for intents, adapters and
    	// resources throughout the fragment.
    	mContext=WatchTVFragment.this.getActivity().getApplicationContext();
    	//递归从外到内盛放内容布局
		rcView = inflater.inflate(R.layout.request_recommended_scrollview,
				container, false);
		recommendScrollview=(PullToRefreshScrollView)rcView.findViewById(R.id.recommend_scrollview);
		ScrollView mScrollview=recommendScrollview.getRefreshableView();
		
    	
		// Inflated with no parent; it is added to the inner ScrollView as its child at the end of
		// this method.
		HoldView=inflater.inflate(R.layout.main_watch_tv, null);
		
		myDirectbroadcastView=inflater.inflate(R.layout.directbroadcast_wathtv, null);
		
		//直播布置
		//盛放直播的背景
		topLayout=(RelativeLayout)HoldView.findViewById(R.id.top_layout);
		myHistoryView=(RelativeLayout)inflater.inflate(R.layout.history_watchtv, null);
		
		middle_Layout=(RelativeLayout)HoldView.findViewById(R.id.middle_layout);
		myCollectView=(RelativeLayout)inflater.inflate(R.layout.collect_watchtv, null);
		// The collect module is nested inside the history module's layout, so showing, hiding or
		// moving history carries collect with it.
		colect_layout=(RelativeLayout)myHistoryView.findViewById(R.id.clect_layout);
		colect_layout.addView(myCollectView);
		
		//请求
		myRequestbroadcastView=(RelativeLayout)inflater.inflate(R.layout.requestbroadcast_watchtv, null);
		buttoom_layout=(RelativeLayout)HoldView.findViewById(R.id.buttoom_layout);
		myRequestClassView=(RelativeLayout)inflater.inflate(R.layout.requestclass_watchtv, null);
		// The classify view is nested inside the online-video module, so it moves with that module
		// between slots.
		request_class_layout=(RelativeLayout)myRequestbroadcastView.findViewById(R.id.request_class_layout);
		request_class_layout.addView(myRequestClassView);
		userdefined_layout=(RelativeLayout)HoldView.findViewById(R.id.userdefined_layout);
		userdefined_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					Intent intent =new Intent(mContext,ModuleDragSort.class);
					startActivity(intent);
			}
		});
		// A pull reloads online videos and requests live recommendations. The indicator is stopped
		// only by refreshDirectRecommandPager or getRecommandFailed, so it keeps spinning until a
		// recommendation reply arrives.
		recommendScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
	
			@Override
			public void onRefresh() {
				//刷新在线视频
				refreshOnlineVideo();
				//刷新直播
				getDriectRecommendDataFromHW();
			}
			
		});

		
		// The ScrollView takes the whole content layout as its single child.
		mScrollview.addView(HoldView);
    }
    
    /**
     * Applies the live-broadcast module's options. Only the entry whose label matches
     * direct_broadcast_String[1] has an effect. If it is checked, the grid uses the list
     * containing direct_subclass_shou, the full grid is hidden and directLayout shown. If it is
     * unchecked, the grid uses the list without that entry, the full grid is shown and
     * directLayout hidden. Each branch also replaces the click listener, so positions index the
     * list actually shown.
     */
    private void changeDirectUI(ShowModuleItem moduleItem){
    	Config.debugPrint("WatchTVFragment", "-----changeDirectUI------");
    	if(moduleItem!=null){
    		if(moduleItem.type.equals(ModuleDragSort.type_direct)){
    			for(int i=0;i<moduleItem.list.size();i++){
        			ShowIfCheckedInfo myShowIfCheckedInfo=moduleItem.list.get(i);
    				if(myShowIfCheckedInfo.ifCheckedtext.equals(mParseConfigUI.direct_broadcast_String[1])){
    					if(myShowIfCheckedInfo.ifChecked){
    						
    						DirectSubClassAdapter adapter = new DirectSubClassAdapter(mContext,directListForRecommand);
    						directSubclassGridView.setAdapter(adapter);
    						directSubclassGridView.setVisibility(View.INVISIBLE);
    						directLayout.setVisibility(View.VISIBLE);
    						
    						directSubclassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    							@Override
    							public void onItemClick(AdapterView<?> parent, View view,
    									int position, long id) {
    								// Tapping the direct_subclass_shou entry returns to
    								// directLayout; any other non-empty label opens that category.
    								String text = directListForRecommand.get(position);
    								if(text!= null && !text.equals("")){
    									if(text.contains(getResources().getString(R.string.direct_subclass_shou))){
    										directSubclassGridView.setVisibility(View.INVISIBLE);
    										directLayout.setVisibility(View.VISIBLE);
    									}else{
    									startDirectClassActivity(text);
    									}
    								}
    							}
    						});
    					}else{
    						DirectSubClassAdapter adapter = new DirectSubClassAdapter(mContext,directListForNoRecommand);
    						directSubclassGridView.setAdapter(adapter);
    						directSubclassGridView.setVisibility(View.VISIBLE);
    						directLayout.setVisibility(View.INVISIBLE);
    						directSubclassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    							@Override
    							public void onItemClick(AdapterView<?> parent, View view,
    									int position, long id) {
    								// This list has no direct_subclass_shou entry, so in practice
    								// each non-empty tap opens its category.
    								String text=directListForNoRecommand.get(position);
    								if(text!= null && !text.equals("")){
    									if(text.contains(getResources().getString(R.string.direct_subclass_shou))){
    										directSubclassGridView.setVisibility(View.INVISIBLE);
    										directLayout.setVisibility(View.VISIBLE);
    									}else{
    									startDirectClassActivity(text);
    									}
    								}
    							}
    						});
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Shows or hides history and collect independently: the entry matching recoder_String[0]
     * toggles history_layout, and the entry matching recoder_String[1] toggles the nested collect
     * view. Other entries are ignored.
     */
    private void changeRecordUI(ShowModuleItem moduleItem){
    	if(moduleItem!=null){
    		if(moduleItem.type.equals(ModuleDragSort.type_recoder)){
    			for(int i=0;i<moduleItem.list.size();i++){
        			ShowIfCheckedInfo myShowIfCheckedInfo=moduleItem.list.get(i);
    				if(myShowIfCheckedInfo.ifCheckedtext.equals(mParseConfigUI.recoder_String[0])){
    					if(myShowIfCheckedInfo.ifChecked){
    						history_layout.setVisibility(View.VISIBLE);
    					}else{
    						history_layout.setVisibility(View.GONE);
    					}
    				}
    				else if(myShowIfCheckedInfo.ifCheckedtext.equals(mParseConfigUI.recoder_String[1])){
    					if(myShowIfCheckedInfo.ifChecked){
                            myCollectView.setVisibility(View.VISIBLE);
                        }else{
                            myCollectView.setVisibility(View.GONE);
                        }
    				}
    			}
    		}
    	}
    }
    
    /**
     * Resets reqClassNameList first. The entry matching request_broadcast_String[1] toggles the
     * online-video view. Every other checked entry, except the one matching
     * request_broadcast_String[0], becomes a classify name. For example, checked entries A and B
     * with the [1] entry unchecked give names [A, B] and hide the video view.
     */
    private void changeRequestUI(ShowModuleItem moduleItem){
    	if(moduleItem!=null){
    		if(moduleItem.type.equals(ModuleDragSort.type_request)){
    			reqClassNameList.clear();
    			for(int i=0;i<moduleItem.list.size();i++){
        			ShowIfCheckedInfo myShowIfCheckedInfo=moduleItem.list.get(i);
    				if(mParseConfigUI.request_broadcast_String.length>0&&myShowIfCheckedInfo.ifCheckedtext.equals(mParseConfigUI.request_broadcast_String[1])){
    					if(myShowIfCheckedInfo.ifChecked){
    						requestView.setVisibility(View.VISIBLE);
    					}else{
    						requestView.setVisibility(View.GONE);
    					}
    				}else if(myShowIfCheckedInfo.ifChecked&&mParseConfigUI.request_broadcast_String.length>0&&!myShowIfCheckedInfo.ifCheckedtext.equals(mParseConfigUI.request_broadcast_String[0])){
    					reqClassNameList.add(myShowIfCheckedInfo.ifCheckedtext);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Clears all three slots first, because a view can have only one parent; re-adding a module
     * that is still attached elsewhere would throw IllegalStateException. Saved entries at index
     * 0, 1 and 2 go to top, middle and bottom, and later entries are ignored. A null or empty
     * saved list falls back to live broadcast, then history, then online video.
     */
    private void changUI(){
    	Config.debugPrint("WatchTVFragment", "-----changUI----");
    	ArrayList<ShowModuleItem> moduleList=mParseConfigUI.getUISettingDataForLocal();
    	topLayout.removeAllViews();
    	middle_Layout.removeAllViews();
    	buttoom_layout.removeAllViews();
    	if(moduleList!=null&&moduleList.size()!=0){
        	for(int i=0;i<moduleList.size();i++){
        		ShowModuleItem moduleItem=moduleList.get(i);
        		// The index only picks the slot; the entry's type decides which module view and
        		// which change*UI helper are used.
        		switch(i){
        		case 0:
        			if(moduleItem.type.equals(ModuleDragSort.type_direct)){
    					changeDirectUI(moduleItem);
    					topLayout.addView(myDirectbroadcastView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_recoder)){
    					changeRecordUI(moduleItem);
    					topLayout.addView(myHistoryView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_request)){
    					changeRequestUI(moduleItem);
    					topLayout.addView(myRequestbroadcastView);
    				}
        			break;
        		case 1:
        			if(moduleItem.type.equals(ModuleDragSort.type_direct)){
    					changeDirectUI(moduleItem);
    					middle_Layout.addView(myDirectbroadcastView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_recoder)){
    					changeRecordUI(moduleItem);
    					middle_Layout.addView(myHistoryView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_request)){
    					changeRequestUI(moduleItem);
    					middle_Layout.addView(myRequestbroadcastView);
    				}
        			break;
        		case 2:
        			if(moduleItem.type.equals(ModuleDragSort.type_direct)){
    					changeDirectUI(moduleItem);
    					buttoom_layout.addView(myDirectbroadcastView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_recoder)){
    					changeRecordUI(moduleItem);
    					buttoom_layout.addView(myHistoryView);
    				}
    				if(moduleItem.type.equals(ModuleDragSort.type_request)){
    					changeRequestUI(moduleItem);
    					buttoom_layout.addView(myRequestbroadcastView);
    				}
        			break;
        		}
        	}
    	}else{
    		topLayout.addView(myDirectbroadcastView);
    		middle_Layout.addView(myHistoryView);
    		buttoom_layout.addView(myRequestbroadcastView);
    	}
    }
    
    
	@Override
    public void onDestroy() {
    	Config.debugPrint("WatchTVFragment ", "onDestroy");
		// Clears the shared recommendation list and nulls the static handler. The cache thread and
		// seletcPoint check for null, so later work is dropped instead of reaching a dead
		// fragment.
		WikiLiveRecommendInfoList.clear();
		watchTvHandler=null;
		if(directRecommandFragmentlistViews!=null){
			directRecommandFragmentlistViews.clear();
		}
		
        super.onDestroy();
    }  
    
    /**
     * Returns the host only when it is a MainActivity, otherwise null; FragmentVPAdapter receives
     * this value.
     */
    public MainActivity getMainActivity(){
       MainActivity res=null;
       if(getActivity()!=null){
    	   if(getActivity() instanceof MainActivity){
    		   res=(MainActivity)getActivity();
    	   }
       }
       return res;
    }


    //推荐和子栏目设置文言的监听
    private void initDirectbroadcastTextView(){
    	if(myDirectbroadcastView!=null){
    		
    		RelativeLayout allSubClassTextView=(RelativeLayout)myDirectbroadcastView.findViewById(R.id.channel_subclass_textlayout);
    		allSubClassTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The category header opens the category screen with the direct_TV label as
					// the chosen category.
					startDirectClassActivity(mContext.getResources().getString(R.string.direct_TV));
				}
			});
    		// The common-channel header opens the full channel list, under the same connection
    		// checks as the category screen.
    		RelativeLayout allDirectbroadcastTextView=(RelativeLayout)myDirectbroadcastView.findViewById(R.id.commone_used_channel_textlayout);
    		allDirectbroadcastTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startAllChannelActivity();
				}
			});
    		
    	}
    }
    
	/**
	 * Both launchers need a connected TV first and then a usable network (a true result from
	 * Checknet.checkNetError). Each failed check shows its own toast, and nothing is started.
	 */
	private void startDirectClassActivity(String className){
		if(LANTvControl.isConnectDevice()){
			if(Checknet.checkNetError(mContext)){
				Intent directborastcast=new Intent(mContext,DirectHomePageActivity.class);
				directborastcast.putExtra("className", className);
				startActivity(directborastcast);
			}else{
				showNetErrorToast();
			}
		}else{
			showConnectTvToast();
		}
	}
	
	private void startAllChannelActivity(){
		if(LANTvControl.isConnectDevice()){
			if(Checknet.checkNetError(mContext)){
			    Intent directborastcast=new Intent(mContext,DirectbroadcastChannelAllActivity.class);
				startActivity(directborastcast);
			}else{
				showNetErrorToast();
			}
		}else{
			showConnectTvToast();
		}
	}
    
    /**
     * Wires the online-video module's header to open VideoMainActivity; it is called from
     * initHistoryPager.
     */
    private void initHistoryTextView(){
    	if(myRequestbroadcastView!=null){
    		RelativeLayout allRequestbroadcastTextView=(RelativeLayout)myRequestbroadcastView.findViewById(R.id.requestbroadcast_textlayout);
    		allRequestbroadcastTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoMainActivity.class);
					startActivity(intent);
				}
			});
    	}
    }
   
    /**
     * Sets up the recommendation pager, its five dots and the single-tap handler. It then starts a
     * thread that fills the list from the cached JSON, shows the placeholder and requests fresh
     * data. The cache path and the network path both redraw through WatchTvHandler.
     */
    private void initDirectRecommandPager(){
    	if(myDirectbroadcastView!=null){
    		
    		if(getActivity()!=null){
    			mInflater=LayoutInflater.from(getActivity());
    		}
    		recommandDefautImageview=(ImageView)myDirectbroadcastView.findViewById(R.id.channel_imageview);
    		refrashDirectRecommendTextView=(TextView)myDirectbroadcastView.findViewById(R.id.refresh_direct_recommend);
    		directRecommandPager=(DirectRecommendViewPager)myDirectbroadcastView.findViewById(R.id.watchtv_Pager);
    		directRecommandFragmentlistViews= new ArrayList<DirectRecommendChildFragment>();
    		ImageView posionImage1=(ImageView)myDirectbroadcastView.findViewById(R.id.point_imageview_1);
       		ImageView posionImage2=(ImageView)myDirectbroadcastView.findViewById(R.id.point_imageview_2);
       		ImageView posionImage3=(ImageView)myDirectbroadcastView.findViewById(R.id.point_imageview_3);
       		ImageView posionImage4=(ImageView)myDirectbroadcastView.findViewById(R.id.point_imageview_4);
       		ImageView posionImage5=(ImageView)myDirectbroadcastView.findViewById(R.id.point_imageview_5);
       		// Cleared first so that a repeated init(), sent as INIT_WATCHTVFRAGMENT, does not grow
       		// the list beyond the five dots.
       		myPosionImageViewList.clear();
       		myPosionImageViewList.add(posionImage1);
       		myPosionImageViewList.add(posionImage2);
       		myPosionImageViewList.add(posionImage3);
       		myPosionImageViewList.add(posionImage4);
       		myPosionImageViewList.add(posionImage5);
       		
       		
        	recommandPageAdaper = new FragmentVPAdapter(
        			directRecommandFragmentlistViews,
        			fragmentManager, this.getMainActivity());
        	
        	directRecommandPager.setAdapter(recommandPageAdaper);	
        	directRecommandPager.setPageMargin(0);
   		    directRecommandPager.setOffscreenPageLimit(3);		
   		    directRecommandPager.setCurrentItem(0);			
   		    directRecommandPager.removeAllViews();			
   		    
   		    directRecommandPager.setOnSingleTouchListener(new DirectRecommendViewPager.OnSingleTouchListener(){
				@Override
				public void onSingleTouch() {
					
					// Taps beyond the list are ignored, for example page 3 when only 2 items
					// exist.
					int recommandFragmentIndex = directRecommandPager.getCurrentItem();  	   		    	
	   		    	if(recommandFragmentIndex < WikiLiveRecommendInfoList.size()){
		   		    	WikiLiveRecommendInfo recommendInfo = WikiLiveRecommendInfoList.get(recommandFragmentIndex);
						turnToDirectRecommend(recommendInfo);
	   		    	}
					
				}
   		    });
   		    directRecommandPager.setOnPageChangeListener(new WathchTvOnPageChangeListener());

   		    directRecommandPager.setVisibility(View.VISIBLE);
   		    recommandDefautImageview.setVisibility(View.INVISIBLE);
   		    refrashDirectRecommendTextView.setVisibility(View.INVISIBLE);

   		    // 先用本地缓存的直播推荐数据填充
   		    new Thread() {
                @Override
                public void run() {
                	
                    // Runs off the UI thread; a null or empty cache means no message is sent, and
                    // only the network request can fill the pager.
                    String directRecommendjson = LocalSharedPreferences.getDirectRecommendJson();
                    if(directRecommendjson!=null&&!directRecommendjson.equals("")){
                    	try {
							// This parses off the UI thread, then fills the shared static list on
							// the UI thread and hands the redraw over through
							// GET_local_RECOMMEND_SUCCESS.
							JSONObject tmp = new JSONObject(directRecommendjson);
							if(tmp != null) {
								ArrayList<WikiLiveRecommendInfo> list;
								// Chooses the parser with the same Config.isDemo flag that
								// getDriectRecommendDataFromHW uses to choose its request.
								if (Config.isDemo) {
									list = new HuanParser().getWikisByPackage(tmp);
								} else {

									list = new HuanParser().getProgramRecByTimeArea(tmp);

								}
	        					if(list!=null&&list.size()>0){
	        					final ArrayList<WikiLiveRecommendInfo> loaded = list;
	                            // Copied to a local so that the null check and the post use the
	                            // same object, even if onDestroy nulls the field in between.
	                            final Handler handler = watchTvHandler;
	                            if(handler!=null) {
	                            handler.post(new Runnable() {
	                            @Override
	                            public void run() {
	                            // Checked again on the UI thread, because onDestroy may have run
	                            // after the post was queued.
	                            if(watchTvHandler==null) {
	                            	return;
	                            }
	        					WikiLiveRecommendInfoList.clear();
		    					// Keeps at most five items, one per indicator dot; 8 cached items
		    					// give 5 pages.
		    					for(int i=0;i<loaded.size()&&i<5;i++) {
		    						WikiLiveRecommendInfoList.add(loaded.get(i));
		    					}
								watchTvHandler.sendEmptyMessage(GET_local_RECOMMEND_SUCCESS);
	                            }
	                            });
	                            }
		    					}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
                    }

                    

                }
            }.start();
   		    
   		    // The pager is hidden again right after the thread starts; it reappears only in
   		    // refreshDirectRecommandPager, and the placeholder shows until then.
   		    directRecommandPager.setVisibility(View.INVISIBLE);
  		    recommandDefautImageview.setVisibility(View.VISIBLE);
  		    // The new pager starts with dot 0 as the tracked position.
  		    recommendPointPosition = 0;
  		    getDriectRecommendDataFromHW();
    	}
    	
    }
    
    /**
     * Fills the three label lists from resources, clearing them first so repeated init() calls do
     * not duplicate entries. In both branches the recommend list has direct_subclass_shou at index
     * 6, and the other full list matches it without that entry. Demo builds start with direct_hote
     * and move direct_TV to index 3. leftDirectList has three entries in both branches, ending
     * with direct_subclass_more.
     */
    private void initDirectSubclassData() {
    	directListForRecommand.clear();
    	directListForNoRecommand.clear();
    	leftDirectList.clear();
    	if (!Config.isDemo) {
			directListForRecommand.add(getResources().getString(
					R.string.direct_TV));
			directListForRecommand.add(getResources().getString(
					R.string.direct_entertainment));
			directListForRecommand.add(getResources().getString(
					R.string.direct_movie));
			directListForRecommand.add(getResources().getString(
					R.string.direct_sport));
			directListForRecommand.add(getResources().getString(
					R.string.direct_children));
			directListForRecommand.add(getResources().getString(
					R.string.direct_finance));
			directListForRecommand.add(getResources().getString(
					R.string.direct_subclass_shou));
			directListForRecommand.add(getResources().getString(
					R.string.direct_technology));
			directListForRecommand.add(getResources().getString(
					R.string.direct_comprehensive));
			
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_TV));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_entertainment));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_movie));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_sport));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_children));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_finance));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_technology));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_comprehensive));
			
			leftDirectList.add(getResources().getString(R.string.direct_TV));
			leftDirectList.add(getResources().getString(R.string.direct_sport));
			leftDirectList.add(getResources().getString(
					R.string.direct_subclass_more));
		} else {
			directListForRecommand.add(getResources().getString(
					R.string.direct_hote));
			directListForRecommand.add(getResources().getString(
					R.string.direct_entertainment));
			directListForRecommand.add(getResources().getString(
					R.string.direct_movie));
			directListForRecommand.add(getResources().getString(
					R.string.direct_TV));
			directListForRecommand.add(getResources().getString(
					R.string.direct_children));
			directListForRecommand.add(getResources().getString(
					R.string.direct_finance));
			directListForRecommand.add(getResources().getString(
					R.string.direct_subclass_shou));
			directListForRecommand.add(getResources().getString(
					R.string.direct_technology));
			directListForRecommand.add(getResources().getString(
					R.string.direct_comprehensive));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_hote));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_entertainment));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_movie));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_TV));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_children));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_finance));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_technology));
			directListForNoRecommand.add(getResources().getString(
					R.string.direct_comprehensive));
			leftDirectList.add(getResources().getString(R.string.direct_hote));
			leftDirectList.add(getResources().getString(R.string.direct_TV));
			leftDirectList.add(getResources().getString(
					R.string.direct_subclass_more));
		}
		
	}
	
	/**
	 * Wires both category grids. The full grid starts GONE. The short grid's direct_subclass_more
	 * entry shows the full grid and hides directLayout, and the full grid's direct_subclass_shou
	 * entry reverses that. changeDirectUI later replaces the full grid's adapter and listener.
	 */
	private void initDirectSubclass(){
		if (myDirectbroadcastView != null) {
			initDirectbroadcastTextView();
			initDirectSubclassData();

			// 直播栏目
			directLayout = (LinearLayout) myDirectbroadcastView
					.findViewById(R.id.direct_layout);

			directSubclassGridView = (MyGridView) myDirectbroadcastView
					.findViewById(R.id.direct_subclass_gridview);

			DirectSubClassAdapter adapter = new DirectSubClassAdapter(mContext,
					directListForRecommand);
			directSubclassGridView.setAdapter(adapter);
			directSubclassGridView.setVisibility(View.GONE);
			directSubclassGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// This listener reads directListForRecommand, matching the adapter set
							// just above.
							String text = directListForRecommand.get(position);
							if (text != null && !text.equals("")) {
								if (text.contains(getResources().getString(
										R.string.direct_subclass_shou))) {
									directSubclassGridView
											.setVisibility(View.INVISIBLE);
									directLayout.setVisibility(View.VISIBLE);
								} else {
									
									startDirectClassActivity(text);
								}
							}
						}
					});

			// 左侧直播栏目
			leftDirectSubclassGridView = (MyGridView) myDirectbroadcastView
					.findViewById(R.id.left_direct_subclass_gridview);
			DirectSubClassAdapter leftAdapter = new DirectSubClassAdapter(
					mContext, leftDirectList);
			leftDirectSubclassGridView.setAdapter(leftAdapter);

			leftDirectSubclassGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Labels other than direct_subclass_more open their category directly,
							// under the same TV and network checks.
							String text = leftDirectList.get(position);
							if (text != null && !text.equals("")) {
								if (text.contains(getResources().getString(
										R.string.direct_subclass_more))) {
									directSubclassGridView
											.setVisibility(View.VISIBLE);
									directLayout
											.setVisibility(View.INVISIBLE);
								} else {
									startDirectClassActivity(text);
								}
							}
						}
					});
		}
	}
	
	
	private void initCommonChannel(){
		// Assumes myDirectbroadcastView exists; init() calls this only after the live-broadcast
		// module has been inflated.
		commoneUsedChannelGridView=(MyGridView) myDirectbroadcastView.findViewById(R.id.commone_channel_gridview);
		refreshCommonChannel();
	}
	
	
	
	/**
	 * Reads the saved channels on each call and builds a new adapter, so the grid shows the stored
	 * list as of this call. A missing grid is looked up again; if the module view itself is
	 * missing, nothing happens.
	 */
	private void refreshCommonChannel(){
		final List<CommonUsedChannelItem> channelList=LocalSharedPreferences.getCommoneUsedChannel();
		if(commoneUsedChannelGridView==null){
			if(myDirectbroadcastView==null){
				return;
			}else{
				commoneUsedChannelGridView=(MyGridView) myDirectbroadcastView.findViewById(R.id.commone_channel_gridview);
			}
		}
		Config.debugPrint(LOG_TAG, "channelList size="+channelList.size());
		
		CommonUsedChannelAdapter myCommoneUsedChannelAdapter=new CommonUsedChannelAdapter(mContext, channelList);
		commoneUsedChannelGridView.setAdapter(myCommoneUsedChannelAdapter);
		commoneUsedChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// channelList is captured as final, so positions index the same list the adapter
				// was built from; the bound check skips stale taps.
				if(position<channelList.size()){
					if(mContext!=null){
					startChannleProgrammes(channelList.get(position).getChannelNameString(),channelList.get(position).getChannelCode(),channelList.get(position).getLogPathString());
					}
				}
			
			}
			
		});
	}
	
	/**
	 * A null channel code is sent as an empty string, and the channel index comes from
	 * Config.directRecommendChannelIndex. Nothing starts when the fragment is detached.
	 */
	private void  startChannleProgrammes(String channelName,String channelCode,String logoPath){
		if(channelCode==null){
			channelCode="";
		}
		Intent intent=new Intent(mContext,ProgramActivity.class);
		intent.putExtra("ChannelName", channelName);
		intent.putExtra("ChannelIndex", Config.directRecommendChannelIndex);
		intent.putExtra("channelCode", channelCode);
		intent.putExtra("logoPath", logoPath);
		if(getActivity()!=null){
			getActivity().startActivity(intent);
		}
	}
	
    /**
     * True only when leftDirectList has at least three entries and the third contains the
     * direct_subclass_shou text; when it is true, refreshDirectRecommandPager leaves the pager and
     * placeholder visibility unchanged.
     */
    private boolean isDirectSubClassOpen() {
        boolean isOpen = false;
        if (leftDirectList != null && leftDirectList.size()>=3) {
            String text = leftDirectList.get(2);
            if (text.contains(getResources().getString(R.string.direct_subclass_shou))) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    
    /**
     * Hides the retry text and asks GetHuanChannelInfo for recommendations, handing it the static
     * handler; the request kind follows Config.isDemo. After onDestroy, the handler passed is
     * null.
     */
    private void getDriectRecommendDataFromHW(){
		refrashDirectRecommendTextView.setVisibility(View.INVISIBLE);
		if(Config.isDemo){
			new GetHuanChannelInfo(watchTvHandler).getWikisByPackageSyn();
		}else{
			new GetHuanChannelInfo(watchTvHandler).getWikiLiveRecommandSyn();
		}
	}
	
  
	/**
	 * Opens the detail screen only with a usable network. It passes cover, channel name, wiki id
	 * and a fixed origin label in a bundle under "recommendInfo".
	 */
	private void turnToDirectRecommend(WikiLiveRecommendInfo recommendInfo){
		if(getActivity()!=null){
			boolean res=Checknet.checkNetError(getActivity());
			if(res){
				Context myContext = getActivity();
				Intent recommendItent = new Intent(myContext, DRecommendDetailActivity.class);
				Bundle myBundle = new Bundle();
				
				myBundle.putString("channelCover", recommendInfo.getWiki_cover());
				myBundle.putString("channelName", recommendInfo.getChannel_name());
				myBundle.putString("comeFrom", "推荐");
				myBundle.putString("wikiId", recommendInfo.getWike_id());
				
				recommendItent.putExtra("recommendInfo", myBundle);
				startActivity(recommendItent);
			}else{
				showNetErrorToast();
			}
		}
	}
	
	/**
	 * Stops the pull indicator, then rebuilds one child fragment per list item. Each fragment's
	 * bundle holds the first screenshot (only when the array is non-empty), logo, start and end
	 * times formatted by CHUtil.getDateToHHMM, programme name, channel, tags and starrings. The
	 * adapter is notified last, so it sees the complete fragment list.
	 */
	@SuppressWarnings("deprecation")
	private void refreshDirectRecommandPager(){
		recommendScrollview.onRefreshComplete();
		directRecommandFragmentlistViews.clear();
		int size=WikiLiveRecommendInfoList.size();
		
		if(!isDirectSubClassOpen()) {
			directRecommandPager.setVisibility(View.VISIBLE);
			recommandDefautImageview.setVisibility(View.INVISIBLE);
		}

		for(int i=0;i<size;i++){
			
			WikiLiveRecommendInfo recommendInfo=WikiLiveRecommendInfoList.get(i);
			
			DirectRecommendChildFragment recommandChildFragment = new DirectRecommendChildFragment();

			Bundle myBundle = new Bundle();
			if(recommendInfo.getWiki_screenshots()!=null && recommendInfo.getWiki_screenshots().length > 0) {
				myBundle.putString("keyScreenshot", recommendInfo.getWiki_screenshots()[0]);
			}
			myBundle.putString("keyLogPath", recommendInfo.getChannel_logo());
			String startTime = CHUtil.getDateToHHMM(recommendInfo.getStart_time());
			String endTime = CHUtil.getDateToHHMM(recommendInfo.getEnd_time());
			myBundle.putString("keyStartTime", startTime);
			myBundle.putString("keyEndTime", endTime);
			myBundle.putString("keyProgrammeName", recommendInfo.getProgrammeName());
			myBundle.putString("channelname", recommendInfo.getChannel_name());
			myBundle.putString("tags", recommendInfo.getTags());
			myBundle.putString("starrings", recommendInfo.getMStarrings());
			recommandChildFragment.setArguments(myBundle);
			
			directRecommandFragmentlistViews.add(recommandChildFragment);
		}
		// Re-highlights the stored dot after a redraw; for example, if dot 2 was current it stays
		// marked when new data arrives.
		seletcPoint(recommendPointPosition);

		recommandPageAdaper.notifyDataSetChanged();
	}
	
    /**
     * Defers the dot update by 300 ms through the handler; nothing happens once the handler is
     * null.
     */
    private void seletcPoint(int whichPoint){
    	if(watchTvHandler!=null){
    		Message msg=watchTvHandler.obtainMessage();
    		msg.arg1=whichPoint;
    		msg.what=WatchTVFragment.REFRESH_SELECT_DIRECTRECOMMAND_POINT;
    		watchTvHandler.sendMessageDelayed(msg, 300);
    	}
    }
    
    /**
     * When both indexes are 0, only the first dot is marked, which covers the first draw where no
     * previous dot exists. Otherwise, with both indexes under the dot count, the old dot is
     * cleared and the new one marked; moving from 1 to 3 clears dot 1 and marks dot 3. The
     * position is stored even when it is out of range, in which case no image changes.
     */
    private void  doSelectPoiont(int whichPoint){
    	if(myPosionImageViewList.size()!=0){
    		if(recommendPointPosition==0&&whichPoint==0){
    			myPosionImageViewList.get(0).setImageResource(R.drawable.select_recommend);
    		}else if(whichPoint<myPosionImageViewList.size()&&recommendPointPosition<myPosionImageViewList.size()){
    			myPosionImageViewList.get(recommendPointPosition).setImageResource(R.drawable.unselect_recommend);
    			myPosionImageViewList.get(whichPoint).setImageResource(R.drawable.select_recommend);
    		}
    	}
    	recommendPointPosition=whichPoint;
    }
	
	/**
	 * Stops the refresh indicator only; the pager keeps its earlier pages.
	 */
	private void getRecommandFailed(){
		recommendScrollview.onRefreshComplete();
	}

	/**
	 * Wires the history header to HistoryActivity and the grid to play the tapped item on the TV;
	 * without a connected TV, a toast is shown instead.
	 */
	private void initHistoryPager() {
		if (myHistoryView != null) {
			initHistoryTextView();

			historyTextLayout = (RelativeLayout) myHistoryView
					.findViewById(R.id.history_textlayout);
			historyTextLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(WatchTVFragment.this.mContext,
							HistoryActivity.class);
					if (intent != null) {
						try {
							getActivity().startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							Log.v(LOG_TAG, "fail to start HistoryActivity: " + ex.toString());
						}

					}

				}
			});
			history_layout = (RelativeLayout) myHistoryView
					.findViewById(R.id.history_layout);
			historyListLayout = (RelativeLayout) myHistoryView
					.findViewById(R.id.history_listlayout);
			historyCountTextView = (TextView) myHistoryView
					.findViewById(R.id.history_count);
			historyGridview = (GridView) myHistoryView
					.findViewById(R.id.history_gridview);

			// this.getContext() is the hosting activity, through the override near the end of this
			// class.
			historyAdapter = new HistoryGridViewAdapter(this
					.getContext(), HistoryManager.mHistoryItemList);
			historyGridview.setAdapter(historyAdapter);
			historyGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if (LANTvControl.isConnectDevice()) {
						HistoryManager.playVideo(WatchTVFragment.this.getActivity(), position);
					} else {
						if (WatchTVFragment.this.getActivity() != null) {
							ChToast.makeTextAtMiddleScreen(WatchTVFragment.this
									.getActivity(), WatchTVFragment.this
									.getActivity().getResources().getString(
											R.string.connected_tv_lost),
									Toast.LENGTH_SHORT);
						}
					}

				}
			});
		}
	}

	/**
	 * Hides the history section when the list is empty, otherwise shows it with the count. When
	 * the list's hash differs from the last call, details are requested for the first three items
	 * only, because the return at index 3 ends the whole method. Local entries (videoType "0") go
	 * to DeviceDiscoverService.backThreadHandler as message 1203 with ID, end time and position;
	 * other entries only refresh the adapter.
	 */
	@SuppressLint("NewApi")
	public void getHistoryVideo() {
		if (HistoryManager.mHistoryItemList.size() == 0) {
			historyTextLayout.setVisibility(View.GONE);
			historyListLayout.setVisibility(View.GONE);
		} else {
			historyTextLayout.setVisibility(View.VISIBLE);			
			historyListLayout.setVisibility(View.VISIBLE);
			historyCountTextView.setText(String.valueOf(HistoryManager.mHistoryItemList.size()));
			int curHistoryListHash = HistoryManager.mHistoryItemList.hashCode();
            if (curHistoryListHash != lastHistoryListHash) {
                lastHistoryListHash = curHistoryListHash;
             // refresh data
                for (int i = 0; i < HistoryManager.mHistoryItemList.size(); i++) {
                	final int positon = i;
                    if (positon > 2)
                        return;
                    String videoID = HistoryManager.mHistoryItemList.get(positon).videoID;
                    if(HistoryManager.mHistoryItemList.get(positon).videoType.equals("0"))// local video
                    {
                        // The position travels as text; setHistoryVideo reads the item position
                        // from info[0] in the same form.
                        String[] videoParas = {videoID, HistoryManager.mHistoryItemList.get(positon).videoEndTime, String.valueOf(positon)};
                        // If the background handler is absent, the local item is skipped. The hash
                        // has already been stored, so only a later change to the list retries the
                        // request.
                        if(DeviceDiscoverService.backThreadHandler!=null){
                            Message msg = DeviceDiscoverService.backThreadHandler.obtainMessage();
                            msg.obj = videoParas;
                            msg.what = 1203;
                            DeviceDiscoverService.backThreadHandler.sendMessage(msg);
                            Log.v("", "getHistoryVideo====>" + videoID);
                        }
                    }
                    else// third video
                    {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }

		}
	}

    /**
     * Applies details for one history item: info[0] is its position, and non-empty info[1],
     * info[2] and info[3] overwrite poster, name and info. A position at or beyond the current
     * size is ignored. Any exception is swallowed, such as a non-numeric position or an array
     * shorter than four.
     */
    public void setHistoryVideo(String[] info)
    {
        try
        {
            int pos = Integer.parseInt(info[0]);
            if(pos < HistoryManager.mHistoryItemList.size())// when restart the local history notify,
            // historyList may be changed. It will be terrible
            {
            	if(!TextUtils.isEmpty(info[1])) HistoryManager.mHistoryItemList.get(pos).videoPoster = info[1];
            	if(!TextUtils.isEmpty(info[2])) HistoryManager.mHistoryItemList.get(pos).videoName = info[2];
            	if(!TextUtils.isEmpty(info[3])) HistoryManager.mHistoryItemList.get(pos).videoInfo = info[3];
                Log.v("", "setHistoryVideo info====>" + info[0] + "==" + info[1] + "==" + info[2] + "==" + info[3]);
                if(historyAdapter != null){
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e){}
    }

    /**
     * Loads the network-error text used by showNetErrorToast. It then wires the collect header to
     * CollectActivity and each grid item to VideoDetailActivity, with the item's video ID as the
     * string extra "id".
     */
    private void initCollectPager() {
        if (myCollectView != null) {
            alertConnectNet = getActivity().getResources().getString(R.string.alert_connect_net);
            collectTextLayout = (RelativeLayout) myCollectView
                    .findViewById(R.id.collect_textlayout);
            collectTextLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(WatchTVFragment.this.mContext,
                            CollectActivity.class);
                    if (intent != null) {
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Log.v(LOG_TAG, "fail to start CollectActivity: " + ex.toString());
                        }
                    }
                }
            });
            collectListLayout = (RelativeLayout) myCollectView
                    .findViewById(R.id.collect_listlayout);
            collectCountTextView = (TextView) myCollectView
                    .findViewById(R.id.collect_count);
            collectGridView = (GridView) myCollectView
                    .findViewById(R.id.collect_gridview);

            collectAdapter = new CollectGridViewAdapter(this
                    .getContext(), RequestCollectFileManager.mCollectItemList);
            collectGridView.setAdapter(collectAdapter);
            collectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("id",
                            new StringBuilder(String.valueOf(RequestCollectFileManager.mCollectItemList.get(position).getVideoID())).toString());

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Unlike refreshCollectVideo, this clears the in-memory list and reloads it from storage under
     * "collectList" before redrawing. With items present, it also syncs them and notifies the
     * adapter only when the list's hash changed.
     */
    public void getCollectVideo() {
    	RequestCollectFileManager.mCollectItemList.clear();
    	RequestCollectFileManager.getInstance(mContext).getCollectList("collectList", "");
        if (RequestCollectFileManager.mCollectItemList.size() == 0) {
            collectTextLayout.setVisibility(View.GONE);
            collectListLayout.setVisibility(View.GONE);
        } else {
            collectTextLayout.setVisibility(View.VISIBLE);
            collectListLayout.setVisibility(View.VISIBLE);
            collectCountTextView.setText(String.valueOf(RequestCollectFileManager.mCollectItemList.size()));
            
            syncLocalCollect();
            
            int curCollectListHash = RequestCollectFileManager.mCollectItemList.hashCode();
            if(curCollectListHash != lastCollectListHash){
            	lastCollectListHash = curCollectListHash;
            	collectAdapter.notifyDataSetChanged();
            }
        }

    }
    
    /**
     * Does nothing without a user role ID. An empty list requests a download of collect records.
     * Otherwise the items are serialised from last to first, so a list [A, B, C] is uploaded as
     * [C, B, A]. A JSON error stops adding items, and whatever was built is still uploaded.
     */
    private void syncLocalCollect(){
    	if(!TextUtils.isEmpty(SyncManager.getInstance().userRoleID)){
    		if(RequestCollectFileManager.mCollectItemList.size() == 0){
    			SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_COLLECT);
    		}else{
    			JSONArray jarr = new JSONArray();
    			try{
    					for(int i=RequestCollectFileManager.mCollectItemList.size() - 1; i>=0; i--){
    						JSONObject obj = new JSONObject();
    						obj.put("videoID", RequestCollectFileManager.mCollectItemList.get(i).videoID);
                            obj.put("videoIconUrl", RequestCollectFileManager.mCollectItemList.get(i).videoIconUrl);
    						obj.put("videoName", RequestCollectFileManager.mCollectItemList.get(i).videoName);
                            obj.put("videoStatus", RequestCollectFileManager.mCollectItemList.get(i).videoStatus);
    						jarr.put(obj);
    					}
    			}catch(JSONException e){
    				e.printStackTrace();
    			}
    			String  jsonCollect = jarr.toString();
    			SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_COLLECT, jsonCollect);
    		}
    	}
    }

    /**
     * Redraws from the current in-memory list without reloading or syncing; this is what
     * REFRESH_COLLECT runs.
     */
    public void refreshCollectVideo(){
        if(RequestCollectFileManager.mCollectItemList.size() == 0){
            collectTextLayout.setVisibility(View.GONE);
            collectListLayout.setVisibility(View.GONE);
        }else {
            collectTextLayout.setVisibility(View.VISIBLE);
            collectListLayout.setVisibility(View.VISIBLE);
            collectCountTextView.setText("" + RequestCollectFileManager.mCollectItemList.size());

            int curCollectListHash = RequestCollectFileManager.mCollectItemList.hashCode();
            if (curCollectListHash != lastCollectListHash) {
                lastCollectListHash = curCollectListHash;
                collectAdapter.notifyDataSetChanged();
            }
        }

    }


	
	/**
	 * Creates the online-video view only when attached to an activity; refreshOnlineVideo assumes
	 * the view exists.
	 */
	private void initOnlineVideo(){
		if(myRequestbroadcastView!=null){
			requestBoard=(RelativeLayout)myRequestbroadcastView.findViewById(R.id.requestbroadcast_layout);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(getActivity()!=null){
				requestView=new WatchTVRecommendView(getActivity());
				requestBoard.addView(requestView, lp);
			}
		}
	}
	
	/**
	 * Detaches and re-adds the same view after refreshData, with fresh match-parent and
	 * wrap-content layout parameters.
	 */
	private void refreshOnlineVideo(){
		requestBoard.removeAllViews();
		requestView.refreshData();
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		requestBoard.addView(requestView, lp);
	}
	
	private void initRequestClassify(){
		if(myRequestClassView!=null){
			// In init() this runs before changUI, so the real entries arrive with the
			// refreshRequestClassify call at the end of init().
			getUserClassifyData();
			reqClassifyBoard=(RelativeLayout)myRequestClassView.findViewById(R.id.requestclass_layout);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(getActivity()!=null){
				requestClassView=new WatchTVRequestClassifyView(getActivity(),RequestClassifyList);
				reqClassifyBoard.addView(requestClassView, lp);
			}
		}
	}
	
	/**
	 * Rebuilds RequestClassifyList from reqClassNameList, hands it to the existing view and
	 * re-adds the view; it must follow changUI so that the names are current.
	 */
	private void refreshRequestClassify(){
		Config.debugPrint(LOG_TAG, "xxrefreshRequestClassifyxx");
		reqClassifyBoard.removeAllViews();
		getUserClassifyData();
		requestClassView.refreshData(RequestClassifyList);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		reqClassifyBoard.addView(requestClassView, lp);
	}
	
	/**
	 * Clears and refills the shared list in place, keeping the object WatchTVRequestClassifyView
	 * was constructed with. Names [A, B] become two maps, {label=A} and {label=B}.
	 */
	private void getUserClassifyData(){
		RequestClassifyList.clear();
		for(int i=0;i<reqClassNameList.size();i++){
			HashMap<String, Object> itemHashMap=new HashMap<String,Object>();
			itemHashMap.put("label", reqClassNameList.get(i));
			RequestClassifyList.add(itemHashMap);
		}
	}

    /**
     * Shown when no TV is connected, and only while the fragment is attached to an activity.
     */
    private void showConnectTvToast(){
    	if(getActivity()!=null){
		    ChToast.makeTextAtMiddleScreen(getActivity(), getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
		    Log.i("dbg_", "640");
    	}
    }

    private void showNetErrorToast(){
    	if(getActivity()!=null){
    	    ChToast.makeTextAtMiddleScreen(getActivity(), alertConnectNet, Toast.LENGTH_SHORT);
    	}
    }
    
    /**
     * Confirms that a new layout was applied; it is shown for REFRESH_UI but not for
     * REFRESH_UI_NO_ALERT, and any exception is printed and ignored.
     */
    private void showChangeUIToast(){
    	Config.debugPrint("WatchTVFragment", "个性化设置已生效");
    	try {
    		if (getActivity() != null) {
    			ChToast.makeTextAtMiddleScreen(getActivity(), "个性化设置已生效", Toast.LENGTH_SHORT);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns the host activity, or null when detached; the history and collect adapters get their
     * context from here.
     */
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	 /**
	  * Static, and holds the fragment only through a WeakReference, so queued or delayed messages
	  * do not keep a destroyed fragment alive. Messages are dropped when the fragment has been
	  * collected, is detached, or its activity is finishing.
	  */
	 public static class WatchTvHandler extends Handler{
		 
		WeakReference<WatchTVFragment> myWeakReference;
		
		 WatchTvHandler(WatchTVFragment myWatchTVFragment){
			 myWeakReference=new WeakReference<WatchTVFragment>(myWatchTVFragment);
		 }
		 
		 @Override
		 public void handleMessage(Message msg){
			 super.handleMessage(msg);
				 WatchTVFragment myWatchTVFragment=myWeakReference.get();
				 if(myWatchTVFragment!=null){
					if(myWatchTVFragment.getActivity()==null||myWatchTVFragment.getActivity().isFinishing()){
							return;
					}
					 switch(msg.what){
						 // The cached items are drawn first, and then the network request runs so
						 // that fresh data can replace them.
						 case GET_local_RECOMMEND_SUCCESS:
							 myWatchTVFragment.refreshDirectRecommandPager();
							 myWatchTVFragment.getDriectRecommendDataFromHW();
							 break;
						 case GET_RECOMMEND_SUCCESS:
							 myWatchTVFragment.refreshDirectRecommandPager();
							 break;
						 case GET_RECOMMEND_FAILED:
							 myWatchTVFragment.getRecommandFailed();
							 break;
						 case REFRESH_HISTORY:
							 myWatchTVFragment.getHistoryVideo();
							 break;
						 case REFRESH_COLLECT:
                             myWatchTVFragment.refreshCollectVideo();
                            break;
						 case REFRESH_REQUEST_CLASSIFY:
							 myWatchTVFragment.refreshRequestClassify();
							 break;
						 case REFRESH_COMMON_CHANNEL:
							 myWatchTVFragment.refreshCommonChannel();
							 break;
						 case INIT_WATCHTVFRAGMENT:
							 myWatchTVFragment.init();
							 break;
						 case REFRESH_SELECT_DIRECTRECOMMAND_POINT:
							 myWatchTVFragment.doSelectPoiont(msg.arg1);
							 break;
						// Same as REFRESH_UI, but it also reloads online videos and shows no
						// toast.
						case REFRESH_UI_NO_ALERT:
							Config.debugPrint("WatchTVFragment", "------WatchTVFragment.REFRESH_UI_NO_ALERT------");
							myWatchTVFragment.changUI();
							myWatchTVFragment.refreshRequestClassify();
	                        myWatchTVFragment.refreshOnlineVideo();
							break;
						case REFRESH_UI:
							myWatchTVFragment.changUI();
							myWatchTVFragment.refreshRequestClassify();
							myWatchTVFragment.showChangeUIToast();
							break;
                        case SET_HISTORY:
                            // msg.obj must be a String[] in the layout setHistoryVideo expects:
                            // position, poster, name, info.
                            myWatchTVFragment.setHistoryVideo((String[])msg.obj);
                            break;
						default:
							break;
					 }
				 }
		 }
	 }

	    // 翻页时同步推荐位置的指示点
	    public class WathchTvOnPageChangeListener implements ViewPager.OnPageChangeListener{
	    	/**
	    	 * Dot updates go through seletcPoint, so they arrive 300 ms after the page is
	    	 * selected.
	    	 */
	    	@Override
	    	public void onPageSelected(int position) {
	    		seletcPoint(position);
	    	}
	    	@Override
	    	public void onPageScrollStateChanged(int state) {
	    	}
	    	@Override
	    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    	}
	    }

}
