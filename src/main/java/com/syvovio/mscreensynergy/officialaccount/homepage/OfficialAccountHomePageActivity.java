/*
 * Shows one official account's home page: a header with avatar, poster and description, a
 * pull-to-refresh list of that account's published items, and a subscribe/unsubscribe button.
 * onCreate reads the account from the launching intent, builds the views in initUI, then fillData
 * shows cached items and asks the server for the latest ones. Pull-down asks for items newer than
 * the first one held and pull-up for items older than the last. fillListData merges each page,
 * caches the merged list and rebuilds the list view. Subscription state lives in static fields so
 * the static isSub can update the button, and backToSuperAcitiviy reports the page's outcome to
 * the caller through setResult.
 */
package com.syvovio.mscreensynergy.officialaccount.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.AddSubView;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeActivity;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountListFragment;
import com.syvovio.mscreensynergy.officialaccount.fragment.AllOfficialCategoryView;
import com.syvovio.mscreensynergy.officialaccount.fragment.SmartPaperAdapter;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccountHomePageActivity extends ChActivity{
    
    /**
     * These static fields are shared by every instance so the static isSub can reach them. The
     * instance in the foreground decides which account and button they refer to.
     */
    private static Context mContext ;
    /**
     * Scrollable child of recommendScrollview; the inflated homepage layout, which holds
     * rCategoryLayout, is its only content.
     */
    private ScrollView mScrollview ;
    private LinearLayout rCategoryLayout ; 
    private SmartPaperAdapter recommandPageAdaper = null ;
    /**
     * Any list data this page stores goes into RecommendCategoryList instead.
     */
    private  List<HashMap<String, Object>> RecommendTopList = new ArrayList<HashMap<String, Object>>() ;
    /**
     * Merged items of every page loaded so far, newest first, one map per item; it is replaced
     * with a new list whenever the cache is reloaded or a first load returns.
     */
    ArrayList<HashMap<String, Object>> RecommendCategoryList = null ;
    private LinearLayout.LayoutParams lParams;
    /**
     * Set on the first getNews start and never cleared, so the progress dialog appears only for
     * the first load of this instance.
     */
    private Boolean flag = false ;
    private Boolean isLoginFromMy=false;//是否是在未登录状态下点击了订阅按钮
    private Boolean isLoading = false ;
    int allOfficialSize = 18 ;
    int hasLoadSize = 0 ;
    /**
     * Static so that isSub, which has no instance, can compare subscription entries against the
     * account on screen.
     */
    private static String officalPublicId="";
    private String officialName="";
    private String officialDescribe="";
    private String avatarUrl="";
    /**
     * Current subscription state of the shown account. The subscribe callbacks, child results,
     * login refreshes and isSub all change it, and backToSuperAcitiviy reports it.
     */
    private static boolean hasSubscribe = false;
    private String reportEntrance="";
    private String bigGroundUrl="";
    /**
     * Pull-to-refresh wrapper. Its pull direction chooses between refresh (fillData) and load-more
     * (getMoreOfficialAccount).
     */
    private PullToRefreshScrollView recommendScrollview;
    /**
     * Caller's index for this account; it is only echoed back in the result bundle.
     */
    private int position = -1;
    
    DisplayImageOptions avatarImgOptions ;
    ImageLoader imgLoader = ImageLoader.getInstance();
    private LinearLayout requestRecommendRadiogroup = null ;
    
    TextView emptyTextView = null ;
    private OfficialAccountHttpRequest httpRequest ;
    private ChProgressDialog pDialog ;
    private DataCache dataCache ;
    /**
     * Publish time of the last held item; load-more asks for items after it.
     */
    private String lastPubishTime = "" ;
    /**
     * Publish time of the first held item; refresh asks for items before it. fillData resets it to
     * empty on a first load so that the request returns the latest page.
     */
    private String firstPubishTime = "" ;
    /**
     * Code passed to setResult. It stays 404 unless a subscription change, a login role change or
     * a child result of 200 sets it to 200.
     */
    private int resultCode = 404 ;
    private AllOfficialCategoryView allOfficialCategoryView = null ;
    TextView officialNameT,officialDescripeT;
    ImageView bigBackground,bigAvatar;
    ImageButton backBtn;
    DisplayImageOptions bigBgOptions ;
    /**
     * True only until the first pull-down refresh. While true, fillData ignores cached publish
     * times and rebuilds the list from the response alone.
     */
    private boolean isFristLogIn = true ;
    /**
     * Paging direction sent to getNews: "1" for refresh and "2" for load-more. It stays "2" after
     * a load-more until the next pull-down, which fillListData relies on to choose between
     * appending and prepending.
     */
    private String type = "1" ;
    RelativeLayout headLayout;
    private LinearLayout back_llt = null ;
    private AddSubView addSubView = null ;
    /**
     * Public static flag that is true while an instance is started, and false after onStop,
     * onDestroy or leaving through the back path.
     */
    public static boolean isShow = false ;
    public boolean isUpdate = false ;//进入时的订阅状态，返回时与当前订阅状态不一致则通知刷新
    public boolean isLogin = false ;//是否登录过
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isShow and mContext are set before any view work, because initUI and the static helpers
        // read mContext.
        isShow = true ;
        mContext = OfficialAccountHomePageActivity.this ;
        setContentView(R.layout.officialaccount_homepage);
        Bundle bundle = this.getIntent().getExtras();
        officialName = bundle.getString("officialName");
        avatarUrl = bundle.getString("avatarUrl");
        reportEntrance = bundle.getString("reportEntrance");
        // hasSub seeds both the live state and isUpdate, so the result can later show whether the
        // state changed during the visit.
        hasSubscribe = bundle.getBoolean("hasSub");
        officalPublicId = bundle.getString("officalPublicId");
        isUpdate = bundle.getBoolean("hasSub");
        position = bundle.getInt("position");
        
        avatarImgOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.officialaccount_head_defaul)
        .showImageOnFail(R.drawable.officialaccount_head_defaul).build();
        
        bigBgOptions =new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blog_picture_default) 
                 .showImageOnFail(R.drawable.blog_picture_default)
                 .cacheInMemory(true)
                 .cacheOnDisk(true) 
                .build();
        lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendScrollview = (PullToRefreshScrollView) this.findViewById(R.id.recommend_scrollview) ;
        // The wrapper starts in mode 3. Load-more switches it to MODE_PULL_DOWN_TO_REFRESH once
        // the server has no more items.
        recommendScrollview.setMode(3);
        mScrollview = recommendScrollview.getRefreshableView() ;
        recommendScrollview.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isPullDown tells which edge was pulled. A pull-down also ends first-load
                // handling and switches paging back to "1".
                if (recommendScrollview.isPullDown()) {// 下拉
                    Log.d("js","这个是下拉");
                    isFristLogIn = false ;
                    type = "1" ;
                    fillData() ;
                } else {
                    Log.d("js","这个是上拉");
                    getMoreOfficialAccount();
                }
            }
        });
        // initUI must run before fillData, because fillData uses dataCache, rCategoryLayout and
        // the progress dialog that initUI creates.
        initUI() ;
        fillData() ;
        mScrollview.smoothScrollTo(0,0);
        // Registered after the views exist, because the role-change callback updates the
        // subscription button.
        registerLoginListener() ;
        
    }
    @Override
    public void onDestroy() {
        // isShow is cleared before the superclass call, so the flag is already false while the
        // activity tears down.
        isShow = false ;
        super.onDestroy();
        // Nulling the helper makes the role-change callback do nothing if it fires after this page
        // is destroyed.
        userInstantInfoFrac = null ;
    }
    
    @Override
    protected void onStop() {
        isShow = false ;
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        isShow = true ;
    }
    
    /**
     * Snapshot of the shared static fields as they stood when this page was paused.
     * restoreSharedState puts them back if another home page has replaced them in the meantime.
     */
    private String ownPublicId = "";
    private boolean ownHasSubscribe = false;
    private Button ownSubscriptionBtn = null;
    
    @Override
    public void onPause() {
        // The snapshot is taken in onPause because a second home page opened on top would
        // overwrite the statics in its own onCreate.
        ownPublicId = officalPublicId;
        ownHasSubscribe = hasSubscribe;
        ownSubscriptionBtn = subscriptionBtn;
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Restoring in onResume makes isSub and the static button point at this page again once it
        // is back in front.
        restoreSharedState();
    }
    
    private void restoreSharedState() {
        // Only when another home page took the shared fields over; else they are this page's and
        // may have been updated (isSub) while it was paused.
        if (ownSubscriptionBtn == null || ownSubscriptionBtn == subscriptionBtn) return;
        // mContext is static as well, so it is pointed back at this instance together with the
        // account and button.
        mContext = this;
        officalPublicId = ownPublicId;
        hasSubscribe = ownHasSubscribe;
        subscriptionBtn = ownSubscriptionBtn;
    }
    
    private void initUI() {
        recommendScrollview.setPullMoreLable(
                getResources().getString(R.string.xlistview_header_hint_loading_ready));
        recommendScrollview.setPullReleaseLable(
                getResources().getString(R.string.xlistview_header_hint_up_loading_more));
        // Inflated without a parent and attached to the scroll view at the end of initUI, so that
        // rCategoryLayout can be found in it first.
        View homepageView = LayoutInflater.from(mContext).inflate(R.layout.officialaccount_homepage_layout, null);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.homepage);
        emptyTextView = (TextView)findViewById(R.id.oa_no_data_textview);
        back_llt = (LinearLayout)findViewById(R.id.back_llt);
        // Stored in the static field that isSub and handler use, and its label starts from the
        // state passed in the intent.
        subscriptionBtn = (Button)findViewById(R.id.subscriptionBtn);
        if (hasSubscribe) {
            subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
        } else {
            subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
        }
        subscriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a login nothing is sent. The click only sets isLoginFromMy so that the
                // role-change callback can later record that this button led to the login.
                if(OfficialAccountHttpRequest.isLogin(mContext)){
	                if(httpRequest == null) 
	                    httpRequest = new OfficialAccountHttpRequest() ;
	                
	                // The button toggles: it calls subscribe when the account is not subscribed
	                // and cancelSub when it is. The state flips only inside the matching response
	                // callback.
	                if (!hasSubscribe) {
	                    httpRequest.subscribe(officalPublicId, new OfficialAccountHttpOnStatus() {
	                        @Override
	                        public void onStart() {
	                            
	                        }
	                        @Override
	                        public void onResult(JSONObject result) {
	                            if (result != null) {
	                                JSONObject resJson = result ;
	                                try {
	                                    // Either of the two codes counts as subscribed here. Any
	                                    // other code keeps the state and sets resultCode to 404,
	                                    // and a missing "code" key lands in the JSONException
	                                    // handler with nothing changed.
	                                    if (resJson.getString("code").equals("00000")||resJson.getString("code").equals("00019")) {
	                                        subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
	                                        hasSubscribe = true ;
	                                        resultCode = 200 ;
	                                        if (allOfficialCategoryView != null) {
	                                            allOfficialCategoryView.setHasSub(hasSubscribe) ;
	                                        }
	                                        // When the subscription list screen's handler exists,
	                                        // it gets message 11 with the public id as obj, so it
	                                        // can update its own list.
	                                        if (OAMySubscribeActivity.mHandler != null) {
	                                            Message msg = new Message() ;
	                                            msg.what = 11 ;
	                                            msg.obj = officalPublicId ;
	                                            OAMySubscribeActivity.mHandler.sendMessage(msg) ;
	                                        }
	                                    } else {
	                                        resultCode = 404 ;
	                                    }
	                                } catch (JSONException e) {
	                                    e.printStackTrace();
	                                }
	                            }
	                        }
	                    });
	                    
	                } else {
	                    // Only code "00000" flips the state back to unsubscribed. Afterwards
	                    // message 10 with the public id goes to the same handler used for
	                    // subscribe.
	                    httpRequest.cancelSub(officalPublicId, new OfficialAccountHttpOnStatus() {
	                        @Override 
	                        public void onStart() {
	                            
	                        }
	                        @Override
	                        public void onResult(JSONObject result) {
	                            if (result != null) {
	                                try {
	                                    if (result.getString("code").equals("00000")) {
	                                        subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
	                                        hasSubscribe = false ;
	                                        resultCode = 200 ;
	                                        if (allOfficialCategoryView != null) {
	                                            allOfficialCategoryView.setHasSub(hasSubscribe) ;
	                                        }
	                                        if (OAMySubscribeActivity.mHandler != null) {
	                                            Message msg = new Message() ;
	                                            msg.what = 10 ;
	                                            msg.obj = officalPublicId ;
	                                            OAMySubscribeActivity.mHandler.sendMessage(msg) ;
	                                        }
	                                    } else {
	                                        resultCode = 404 ;
	                                    }
	                                } catch (JSONException e) {
	                                    e.printStackTrace();
	                                }
	                            }
	                            
	                        }
	                    });
	                    
	                }
                }else{
                	// The flag stays set until a role change arrives on a first login, when
                	// registerLoginListener clears it again.
                	isLoginFromMy=true;
                }
            }
        });
        
        bigBackground = (ImageView)findViewById(R.id.big_bg);
        backBtn  = (ImageButton)findViewById(R.id.backBtnInBg);
        bigAvatar = (ImageView)findViewById(R.id.big_avatar);
        officialNameT = (TextView)findViewById(R.id.public_account_name);
        officialDescripeT = (TextView)findViewById(R.id.public_account_describe);
        //初始化
        imgLoader.displayImage(avatarUrl, bigAvatar, avatarImgOptions);
        officialNameT.setText(officialName);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                backToSuperAcitiviy() ;
            }
        });
        
        back_llt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                backToSuperAcitiviy() ;
            }
        });
        
        // Cache entries are keyed by officalPublicId. getCacheData reads what fillListData stored
        // for this account.
        dataCache = new DataCache(mContext) ;
        pDialog = new ChProgressDialog(mContext) ;
        pDialog.setMessage(mContext.getResources().getText(R.string.load_data)) ;
        
        // Emptied now so that the first rebuild, from cache or from the server, starts with no
        // views.
        rCategoryLayout = (LinearLayout)homepageView.findViewById(R.id.recommend_category_layout) ;
        rCategoryLayout.removeAllViews() ;
        
        // Footer view. Only fillListData and load-more add it, after the server reports no more
        // items.
        addSubView = new AddSubView(mContext) ;
        mScrollview.addView(homepageView);
        
    }
    
    
    /**
     * Shows cached items at once, then requests a page. On a first load the page is the latest
     * one; on later refreshes it holds items newer than the first one held. For example, with 10
     * cached items whose first publish time is T, a pull-down asks for items before T, and 3
     * returned items become entries 0–2 of a 13-item list.
     */
    private void fillData() {
        getCacheData() ;
        // A first load passes an empty time even if the cache set one, so the server returns the
        // newest page.
        if (isFristLogIn) {
            firstPubishTime = ""  ;
        } else {
            // On a refresh without any item held there is no time to page from, so the spinner is
            // stopped and no request is sent.
            if (firstPubishTime.equals("")) {
                recommendScrollview.onRefreshComplete();
                return ;
            }
        }
        if(httpRequest == null) 
            httpRequest = new OfficialAccountHttpRequest() ;
        httpRequest.getNews(officalPublicId,type,firstPubishTime, new OfficialAccountHttpOnStatus() {
            
            @Override
            public void onStart() {
               // flag keeps the dialog from reappearing on later refreshes, because it is never
               // cleared.
               if (!flag) pDialog.show() ;
               flag = true ;
            }
            
            @Override
            public void onResult(JSONObject result) {
               // Dialog and refresh spinner are stopped before parsing, so a null result or a
               // parse error cannot leave them running.
               pDialog.cancel() ;
               recommendScrollview.onRefreshComplete();
               if (result != null) {
                   JSONObject resJson = result ;
                   try {
                     // A first load discards the cache-built list so the server page replaces it.
                     // On later refreshes the list is kept so that fillListData can prepend the
                     // new items.
                     if (RecommendCategoryList == null || isFristLogIn) {
                         RecommendCategoryList = new ArrayList<HashMap<String, Object>>() ;
                         RecommendCategoryList.clear() ;
                     }
                     // Only this code updates the header and list, and only when data contains
                     // "resList". Code "00005" is ignored without a message, and any other code
                     // shows a toast.
                     if (resJson.getString("code").equals("00000")) {
                         String data = result.optString("data") ;
                         JSONObject dataJson = new JSONObject(data) ;
                         // Header poster and description are refreshed only together with the
                         // list, from the same response.
                         if(dataJson.has("resList")){
                             rCategoryLayout.removeAllViews() ;
                             bigGroundUrl = dataJson.optString("publicPoster");
                             officialDescribe = dataJson.optString("publicDesc");
                             imgLoader.displayImage(bigGroundUrl, bigBackground, bigBgOptions);
                             officialDescripeT.setText(officialDescribe);
                             JSONArray myJsonArray = dataJson.getJSONArray("resList") ;
                             fillListData(myJsonArray) ;
                         }
                     } else if(!resJson.getString("code").equals("00005")){
                         ChToast.makeText(mContext, mContext.getResources().getString(R.string.operation_failed_please_try_again_later), Toast.LENGTH_SHORT) ;
                     }
                
                   } catch (Exception e) {
                       // If the response cannot be parsed, the cached list is rebuilt so the page
                       // still shows the last stored items.
                       getCacheData() ;
                       e.printStackTrace();
                   }
               }
            }
        }) ;
    }
        
    /**
     * Rebuilds the list from the cache when this account has an entry. A new RecommendCategoryList
     * is filled from it, which also resets both publish-time bounds from the cached items.
     */
    private void getCacheData() {
        if (dataCache.getData(officalPublicId) != null) {
            rCategoryLayout.removeAllViews() ; 
            RecommendCategoryList = new ArrayList<HashMap<String, Object>>() ;
            RecommendCategoryList.clear() ;
            JSONArray arr;
            try {
                // The cache value is read a second time, here parsed as a JSON array. A
                // JSONException leaves the layout cleared and the new list empty.
                arr = new JSONArray(dataCache.getData(officalPublicId)) ;
                fillListData(arr) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    
    /**
     * Converts each JSON item into a map with the fields the list view reads. It then merges the
     * maps into RecommendCategoryList, recomputes the paging bounds, stores the merged list in the
     * cache and adds a new AllOfficialCategoryView built from it. Callers must have created
     * RecommendCategoryList and cleared rCategoryLayout first.
     */
    private void fillListData(JSONArray myJsonArray) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>() ;
        list.clear() ;
        for (int i = 0; i < myJsonArray.length(); i++) {
            JSONObject officalJson = myJsonArray.optJSONObject(i) ;
            HashMap<String, Object> itemHashMap = new HashMap<String, Object>() ;
            itemHashMap.put("type", officalJson.optString("type"));
            itemHashMap.put("resId",officalJson.optString("resId") ) ;
            itemHashMap.put("title", officalJson.optString("title"));
            itemHashMap.put("content", officalJson.optString("content"));
            itemHashMap.put("contentPicUrl", officalJson.optString("contentPicUrl"));
            itemHashMap.put("lightSpot", officalJson.optString("lightSpot"));
            itemHashMap.put("publishTime", officalJson.optString("publishTime"));
            itemHashMap.put("commentNum", officalJson.optString("commentNum"));
            itemHashMap.put("publishTime", officalJson.optString("publishTime")); 
            Log.d("js","xxxxxx:" + firstPubishTime);
            list.add(itemHashMap) ;
        }
        Log.d("js","jsjsjs::::::::::::::::"+list.size());
        // Prepending happens only for a refresh ("1") that returned items while a first item was
        // already held. First loads, where firstPubishTime is still "", and load-more ("2") both
        // append.
        if (type.equals("1") && list.size() > 0 && !firstPubishTime.equals("")) {
            Log.d("js","xxxxx执行。。。。。。。。下拉"+RecommendCategoryList.size());
            RecommendCategoryList.addAll(0,list) ;
        } else{
          RecommendCategoryList.addAll(list) ;    
        }
        Log.d("js","jsjsjs2:::::::::::::::::"+RecommendCategoryList.size());
        
        // The bounds come from the merged list: its last entry drives the next load-more and its
        // first entry drives the next refresh.
        lastPubishTime = (String) RecommendCategoryList.get(RecommendCategoryList.size()-1).get("publishTime") ;
        firstPubishTime = (String) RecommendCategoryList.get(0).get("publishTime") ;
        
        
        // The whole merged list is cached, so the next getCacheData restores every page loaded so
        // far and not only the last one.
        dataCache.putData(officalPublicId, RecommendCategoryList) ;
        // A new view is built on each merge from the current hasSubscribe, and the field keeps
        // only the latest one, which the subscription callbacks and child results update.
        allOfficialCategoryView = new AllOfficialCategoryView(mContext,officialName,
                avatarUrl,officalPublicId,hasSubscribe,true,RecommendCategoryList,reportEntrance) ;
        
        // The layout holds only one list view because every caller clears rCategoryLayout before
        // calling this method.
        rCategoryLayout.addView(allOfficialCategoryView,lParams) ;
        // Mode MODE_PULL_DOWN_TO_REFRESH is set once load-more finds nothing left, and from then on
        // every rebuild keeps the footer view at the end.
        if (recommendScrollview.getMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH ) {
            rCategoryLayout.addView(addSubView) ;
        }
        
    }
    
    /**
     * Loads the page of items older than lastPubishTime. isLoading, set in onStart and cleared on
     * the result, keeps overlapping requests from being sent.
     */
    private void getMoreOfficialAccount(){
        if (!isLoading) {
            // Switches paging to "2", so that fillListData appends this page after the held items.
            type = "2" ;
            httpRequest = new OfficialAccountHttpRequest() ;
            httpRequest.getNews(officalPublicId, type, lastPubishTime, new OfficialAccountHttpOnStatus() {
                
                @Override
                public void onStart() {
                    isLoading = true ;
                }
                
                @Override
                public void onResult(JSONObject result) {
                    // The loading flag and spinner are reset before any checks, so each exit path
                    // below leaves the page ready for another pull.
                    isLoading = false ;
                    recommendScrollview.onRefreshComplete();
                    try {
                        JSONObject myJsonObj = null, resJson;
                        // A null result only shows a toast; mode and list stay as they were, so
                        // the user can pull again.
                        if (result == null) {
                            ChToast.makeText(mContext,
                                    mContext.getResources().getString(R.string.operation_failed_please_try_again_later), Toast.LENGTH_SHORT);
                            return ;
                        }
                        resJson = result ;
                        String data = result.optString("data") ;
                        // A non-success code, an empty data string or "{}" is taken as the end of
                        // the list. The footer is shown and mode MODE_PULL_DOWN_TO_REFRESH keeps it
                        // on later rebuilds.
                        if (resJson.getString("code").equals("00000") && !data.equals("") && !data.equals("{}")) {
                            
                            // Cleared before fillListData adds the rebuilt list view, so the old
                            // view does not remain alongside it.
                            rCategoryLayout.removeAllViews() ; 
                            if (RecommendCategoryList == null) {
                                RecommendCategoryList = new ArrayList<HashMap<String, Object>>() ;
                                RecommendCategoryList.clear() ;
                            }
                            
                            myJsonObj = new JSONObject(data) ;
                            JSONArray myJsonArray = myJsonObj.getJSONArray("resList") ;
                            fillListData(myJsonArray) ;
                            
                        } else {
                            // The footer is added directly here. Later rebuilds add it again from
                            // fillListData because of the mode set below.
                            rCategoryLayout.addView(addSubView) ;
                            recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
                        }
                    } catch (Exception e) {
                        getCacheData() ;
                        e.printStackTrace();
                    }
                }
            }) ;
        }
    }
    
    
    /**
     * Back is handled by returning the result and finishing. The method returns false for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSuperAcitiviy() ;
        }
        return false;
    }
    
    
    /**
     * Packs the outcome for the caller and finishes. The bundle holds position, the list view's
     * item info, a one-time login flag, the subscription state, the public id and isUpdate.
     * isUpdate is true when the state differs from the one at entry: entering subscribed (true)
     * and leaving unsubscribed (false) gives true.
     */
    private void backToSuperAcitiviy() {
        Intent intent = new Intent() ;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (allOfficialCategoryView!= null) {
            // Present only once a list view has been built, so a page left before any data arrived
            // sends no "rcNum".
            bundle.putParcelableArrayList("rcNum", (ArrayList) allOfficialCategoryView.getListInfo());
        }
        // The login flag is reported once and then cleared.
        if (isLogin) {
            bundle.putBoolean("isLogin", true);
            isLogin = false ;
        }
        
        bundle.putBoolean("isSubsribe", hasSubscribe);
        if (isUpdate == hasSubscribe) {
            bundle.putBoolean("isUpdate", false);
        } else {
            bundle.putBoolean("isUpdate", true);
        }
        bundle.putString("publicId", officalPublicId) ;
        intent.putExtras(bundle);
        // resultCode is 404 unless something during the visit set it to 200.
        setResult(resultCode, intent);
        isShow = false ;
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // onActivityResult runs before onResume, so the shared statics are restored here first,
        // before this page's button and state are touched.
        restoreSharedState();
        Log.d("js","公号主页："+requestCode+" "+requestCode);
        switch (requestCode) {
            
            case 310:
                // For request 310, only a result of 200 is handled: it passes 200 on to this
                // page's own result, forwards a positive comment count to the list view and
                // applies a changed subscription state to the view and the button.
                if (resultCode == 200) {
                    this.resultCode = 200 ;
                    Bundle bundle = data.getExtras() ;
                    boolean isSubsribe =  bundle.getBoolean("isSubsribe");
                    int sendCommentNum = bundle.getInt("sendCommentNum") ;
                    Log.d("js","评论了"+sendCommentNum);
                    // Both updates below use allOfficialCategoryView and assume a list has already
                    // been built on this page.
                    if (sendCommentNum > 0 ) {
                        allOfficialCategoryView.setSendCommentNum(sendCommentNum) ;
                    } 
                    if (hasSubscribe != isSubsribe) {
                        hasSubscribe = isSubsribe ;
                        allOfficialCategoryView.setHasSub(hasSubscribe);
                        if (hasSubscribe) {
                            subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
                        } else {
                            subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
                        }
                    }
                }
                break;
            // For request 305, the button is matched against the shared subscription list when
            // that list exists. The case then falls through to default, which only breaks.
            case 305:
                if (OfficialAccountListFragment.mySublist != null) {
                    isSub(OfficialAccountListFragment.mySublist);
                }
                
            default:
                break;
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private UserInstantInfoFrac userInstantInfoFrac = null ;
    private boolean loginOKFirstFlag = true ;
    
    
    /**
     * Registers a role-change listener. Each change sets resultCode to 200 and re-fetches the
     * user's subscriptions to relabel the button. isLogin is set only for the first change that
     * follows a subscribe click made while logged out.
     */
    public void registerLoginListener(){
        this.userInstantInfoFrac = UserInstantInfoFrac.getInfoFrac(mContext);
        this.userInstantInfoFrac.registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
            
            @Override
            public void onChangeRold(String roleInfo) {
                // userInstantInfoFrac is nulled in onDestroy, so changes arriving after this page
                // is destroyed are skipped.
                if(userInstantInfoFrac != null){ 
                    resultCode = 200 ;
                    refreshSubUI();
                    UserInstantInfoFrac.setmContext(mContext);
                    //仅在首次登录且登录由本页订阅按钮发起时记录登录状态
                    if( loginOKFirstFlag  && isLoginFromMy){
                        userInstantInfoFrac.hasUserPartAl(true);
                        loginOKFirstFlag=false;
                        isLogin = true ;
                        isLoginFromMy=false;
                    }
                }
            }
        });
    }
    
    
    /**
     * Fetches the current user's subscriptions, stores them in the shared
     * OfficialAccountListFragment.mySublist and relabels the button from that list. A null result
     * changes nothing.
     */
    public void refreshSubUI(){
        OfficialAccountHttpRequest request = new OfficialAccountHttpRequest();
        request.mySub("2", new OfficialAccountHttpOnStatus() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject result) {
                if (result != null) {
                    OfficialAccountListFragment.mySublist = OfficialAccountParseJson
                            .getOfficialAccounts(result);
                    if(OfficialAccountListFragment.mySublist!=null){
                        isSub(OfficialAccountListFragment.mySublist);                      
                    }
                }
            }
        });
    }
    
    /**
     * Static so that isSub can reach it. Each instance assigns it in initUI, and
     * restoreSharedState assigns it back.
     */
    static Button subscriptionBtn;
    /**
     * Relabels the shared button: message 0 sets the subscribe text and message 1 sets the
     * unsubscribe text. Other values are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
                break;
            case 1:
                subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
                break;
            default:
                break;
            }
        }
    };

    /**
     * 判断登录后是否需要更改订阅按钮
     */
    public static void isSub(List<OfficialAccountInfo> list) {
        // Does nothing until a home page has created the button. It also relies on mContext and
        // officalPublicId belonging to the page in front.
        if(subscriptionBtn!=null){
            // The first entry whose public id matches marks the account as subscribed and ends the
            // scan. If none matches, including when the list is empty, it is marked unsubscribed
            // below.
            for(OfficialAccountInfo accountInfo:list){
                if(accountInfo.getPublicId().equals(officalPublicId)){
                   hasSubscribe = true;
                   subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
                   return;
                }
            }
            hasSubscribe = false;
            subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));            
        }

    }
}
