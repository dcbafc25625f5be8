/*
 * Shows a pull-to-refresh page with a paged strip of recommended items at the top, each with an
 * indicator dot, and below it one category view per public account built from a server list. Both
 * parts are first drawn from two DataCache entries and then replaced by the replies to
 * getRecommend and myallFind. fillData sends both requests, and the flags pagerHasLoad and
 * listHasLoad let whichever reply arrives second close the progress dialog and end the refresh. A
 * pull down refetches only the top strip, and a pull up appends the next page of accounts through
 * getMoreOfficialAccount. Comment counts passed to refreshCommentNum override the server counts
 * when category views are rebuilt.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.guide.SubScribeFragment;
import com.syvovio.mscreensynergy.officialaccount.AddSubView;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OAVoteDetailActivity;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountListFragment;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.SmartViewPager;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOfficialAccountFragment extends Fragment
{

    private DataCache                 dataCache;
    private Context                   mContext;
    /**
     * Created lazily by fillData and replaced on every pull up by getMoreOfficialAccount;
     * refreshDirectRecommandPager uses it without creating it, so one of those two must have run
     * first.
     */
    private OfficialAccountHttpRequest httpRequest;

    /**
     * One page view per kept top item; its order matches myJsonArray and the indicator dots, so
     * page index i, dot i and array entry i describe the same item.
     */
    private List<RequestAllChildView> requestRecommandlistViews;
    
    /**
     * 推荐
     */
    private SmartPaperAdapter         recommandPageAdaper                  = null;
    private SmartViewPager            requestRecommandPager;

    /**
     * Shared layout for every category view added to rCategoryLayout: full width, height wrapping
     * the content.
     */
    private LinearLayout.LayoutParams lParams;

    private View                      rcView;
    private LinearLayout              rCategoryLayout;
   
    private List<HashMap<String, Object>> RecommendTopList                     = new ArrayList<HashMap<String, Object>>();
   
    
    /**
     * Holds only the top items that fillPagerData kept, so the single-tap handler can look up the
     * tapped item by the pager's current index.
     */
    private JSONArray                 myJsonArray                          = null;
    
    // #####################这个是博客以及跟他相关的
    ArrayList<HashMap<String, Object>>         RecommendCategoryList                = new ArrayList<HashMap<String, Object>>();
    private PullToRefreshScrollView   recommendScrollview;
    private ScrollView                mScrollview;

    /**
     * Set by the first onStart of either request and never reset, so the progress dialog is shown
     * at most once per fragment instance.
     */
    private Boolean                   flag                                 = false;
    private Boolean                   isFinished                           = false; // 控制推荐列表是否加载完成
    private Boolean                   isLoading                            = false;
    /**
     * Static, so a tap that dismisses the no-blog image holds for every instance in the process;
     * each path that shows the image checks this first.
     */
    private static boolean			   isShowNoBlogImg 					   = false;

    int                               allOfficialSize                      = 18;
    int                               hasLoadSize                          = 0;
    /**
     * Page number for myallFind; fillData resets it to 1, a pull up advances it, and a failed pull
     * up moves it back.
     */
    int                               requirePage                          = 1;
    /**
     * Becomes true once some page of accounts has arrived; until then a pull up asks for page 1
     * again instead of advancing.
     */
    private boolean                   isFirstOK                            = false;
    private LayoutInflater            mInflater                            = null;
    private LinearLayout              requestRecommendRadiogroup           = null;
    private RelativeLayout            pullToLoadMore                       = null;
    
    private ChProgressDialog          pDialog;
    private ImageView noBlogImg=null;
    private List<ResCommentNumInfo> rcinfo=null;
    
    //fragment需要
    private boolean                   isPrepared                     = false;
    private String              TAG                                  ="AllOfficialAccountFragment";
   
    private AddSubView addSubView=null;
    
    //异步加载用
    
    private boolean pagerHasLoad=false;
    /**
     * pagerHasLoad and listHasLoad record which of the two replies sent by fillData has arrived,
     * so only the second one cancels the dialog and completes the refresh.
     */
    private boolean listHasLoad=false;

    


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("LH", "onCreate");
		super.onCreate(savedInstanceState);
		
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		Log.v("LH", "onCreateView");
        // 返回一个View作为Fragment的内容
        mContext = this.getActivity();
        pDialog = new ChProgressDialog(mContext);
       
        // Inflated without attaching to the container; the fragment manager adds it, and any
        // existing parent is cleared below so the view can be returned.
        rcView = inflater.inflate(R.layout.officialaccount_all_scrllview, container, false);
        ViewGroup parent = (ViewGroup) rcView.getParent();
        if (parent != null)
        {
            parent.removeAllViewsInLayout();
        }
        
        recommendScrollview = (PullToRefreshScrollView) rcView.findViewById(R.id.recommend_scrollview);
        pullToLoadMore = (RelativeLayout) rcView.findViewById(R.id.loadingBar);
        mScrollview = recommendScrollview.getRefreshableView();
  
        // Pull down refetches only the top strip; pull up appends the next page of accounts, which
        // fillData does not touch.
        recommendScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
                {

            @Override
            public void onRefresh()
            {
                if (recommendScrollview.isPullDown())
                {
                    Log.d("js", "这个是下拉");
                    refreshDirectRecommandPager();
                    
                }
                else
                {
                    Log.d("js", "这个是上拉");
                    getMoreOfficialAccount();

                }
            }
        });     
         
        View requestLayout = inflater.inflate(R.layout.officialacount_all_request_layout, null);
        // The request layout goes inside the scroll view before initUI, so initUI's lookups
        // through rcView reach views of both layouts.
        mScrollview.addView(requestLayout);
        
        // Looked up in the host activity's layout, not in rcView, so the activity must contain
        // this image or the listener call below fails.
        noBlogImg = (ImageView) ((Activity)mContext).findViewById(R.id.no_blog_img);
        noBlogImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShowNoBlogImg = true;
				noBlogImg.setVisibility(View.GONE);
			}
		});
        // initUI must run before getCacheData, which draws into the layouts, adapter and cache it
        // creates; isPrepared is set only after both.
        initUI();
        getCacheData();
        isPrepared=true;
        
        return rcView;

    }
	private void initUI()
	{
		recommendScrollview.setPullMoreLable(getResources().getString(
				R.string.xlistview_header_hint_loading_ready));
		recommendScrollview.setPullReleaseLable(getResources().getString(
				R.string.xlistview_header_hint_up_loading_more));
		dataCache = new DataCache(mContext);
		
		addSubView=new AddSubView(mContext);

		mInflater = LayoutInflater.from(mContext);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// 用于初始化上面的推荐的。
		requestRecommandPager = (SmartViewPager) rcView
				.findViewById(R.id.recommend_Pager);

		// The adapter keeps this list, so later code clears and refills the same list and then
		// calls notifyDataSetChanged instead of creating a new adapter.
		requestRecommandlistViews = new ArrayList<RequestAllChildView>();
		recommandPageAdaper = new SmartPaperAdapter(requestRecommandlistViews);
		requestRecommandPager.setAdapter(recommandPageAdaper);
		// Keeps up to three pages on each side of the current one alive, so swiping across a short
		// strip does not rebuild the page views.
		requestRecommandPager.setOffscreenPageLimit(3);
		requestRecommandPager.setCurrentItem(0);
		requestRecommandPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						
						seletcPoint(arg0);
					}
				});

		// A tap opens the detail screen for the shown item, chosen by its type field: 1 and 2 open
		// the video screen (2 without a report), 3 the vote screen, 4 the app screen, and any
		// other number opens nothing. For example, current item 2 with type "3" reports with mType
		// 3 and opens OAVoteDetailActivity.
		requestRecommandPager
				.setOnSingleTouchListener(new SmartViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch() {
						if (myJsonArray != null) {
							int position = requestRecommandPager
									.getCurrentItem();
							
							int mType=0;
							
							JSONObject topPagerJson = myJsonArray
									.optJSONObject(position);
							String title = topPagerJson.optString("title");
							String resId = topPagerJson.optString("resId");
							topPagerJson.optString("contentPicUrl");
							String publicId = topPagerJson.optString("publicId");
							String publicName = topPagerJson.optString("publicName");
							topPagerJson.optString("publicUrl");
							boolean isSubsribe = topPagerJson.optBoolean("isSubsribe");
							
							// An empty type only logs; a type that is not a number throws in
							// parseInt and is caught below, so nothing opens.
							if (topPagerJson.optString("type") != null
									&& !topPagerJson.optString("type").equals("")) {
								try {
									int type = Integer.parseInt(topPagerJson.optString("type"));
									
									Intent intent=null;
									boolean reportFlag=true;
									switch (type) {
									case 1:	
										mType=1;
										 intent = new Intent(mContext,OAVideoDetailActivity.class);
										 
										 break;
									case 2:	
										mType=2;
										 intent = new Intent(mContext,OAVideoDetailActivity.class);
										 reportFlag=false;
										 
										 break;
									case 3:
										 
										 mType=3;
										 intent = new Intent(mContext,OAVoteDetailActivity.class);
										 
										 break;
									case 4:
										
										 mType=4;
										 intent = new Intent(mContext,RecommandAppActivity.class);
										 
									     break;

									default:
										break;
									}
									
									if(intent!=null){
										if(reportFlag){
											OAReportInfo.reportOAPublicNumber("发现", "全部", "推荐", publicId, publicName, title, mType);
										}		

										Bundle bundle = new Bundle();
										bundle.putString("resId", resId);
										bundle.putString("publicId", publicId);
										bundle.putString("publicName", publicName);
								         bundle.putBoolean("isSubsribe", isSubsribe);
								         bundle.putString("resportEntranceType", "发现");//发现-推荐，直接启动的详情页
								         bundle.putString("reportModel", "全部");//在全部推荐页点进去的时候从推荐直接启动的详情页
								         bundle.putInt("mType", mType);

										intent.putExtras(bundle);
										((Activity) mContext).startActivityForResult(intent,310);
									}
									
								} catch (Exception e) {
										e.printStackTrace();
								}
							} else {
								Log.v("LH", "类型参数为空，请检查平台返回数据");
							}
						}
					}
				});

		rCategoryLayout = (LinearLayout) rcView
				.findViewById(R.id.recommend_category_layout);
		rCategoryLayout.removeAllViews();
		
		requestRecommendRadiogroup = (LinearLayout) rcView
				.findViewById(R.id.request_recommend_radiogroup);
		
		
	}

	/**
	 * Reloads both parts from the network: cached data is drawn first, then the top strip and page
	 * 1 of accounts are requested together. Only page 1 replies are written back to the cache.
	 */
	public void fillData()
    {
    	recommendScrollview.setMode(3);
        if (httpRequest == null)
        {
            httpRequest = new OfficialAccountHttpRequest();
        }
    	
        // A known but empty subscription list shows the no-blog image and returns without sending
        // either request; its list counts as loaded, so a pull down's pager reply ends the pull.
        if (OfficialAccountListFragment.mySublist != null && OfficialAccountListFragment.mySublist.size() == 0)
        {
            listHasLoad=true;
            rCategoryLayout.removeAllViews();
            if(!isShowNoBlogImg){
            	noBlogImg.setVisibility(View.VISIBLE);
            }
            return;
        }
        getCacheData();
        
        //异步标志
        pagerHasLoad=false;
        listHasLoad=false;
 
    	refreshDirectRecommandPager();


    
        //我的推荐列表
        requirePage = 1;    
        httpRequest.myallFind("" + requirePage, new OfficialAccountHttpOnStatus()
                {

                    @Override
                    public void onStart()
                    {
                        // The dialog shows only if no earlier request has started, because flag
                        // stays true afterwards.
                        if (pDialog != null && !pDialog.isShowing() && !flag)
                        {
                            pDialog.show();
                        }
                        flag = true;
                    }

                    @Override
                    public void onResult(JSONObject result)
                    {
                    	// If the top strip's reply came first, this reply is the second of the
                    	// pair and closes the dialog and the refresh.
                    	if(pagerHasLoad){
                    		pDialog.cancel();
                    		recommendScrollview.onRefreshComplete(); 
                    	}
                    	listHasLoad=true;
                       
                        if (result != null)
                        {
                        	try
							{
								// Code "10001" shows the server's message as a toast; only "00000"
								// is treated as success, and any other code changes nothing.
								if (result.getString("code").equals("10001"))
								{
									ChToast.makeText(mContext,result.getString("message"),Toast.LENGTH_SHORT);
								} 
								else 
								{
									Log.v("LH", "myallFind" + result);
									
									JSONObject resJson = result;
									// The cached drawing from getCacheData is removed here, so the
									// fresh page 1 replaces it rather than being appended.
									rCategoryLayout.removeAllViews();
	                                RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
	                                RecommendCategoryList.clear();

									Log.i("jss", "resJson.getString(code)==="
											+ resJson.getString("code"));
									if (resJson.getString("code").equals("00000")) {
										if (result.has("data")) {
											noBlogImg.setVisibility(View.GONE);
											// This local name shadows the field, so the top
											// strip's item array is left untouched by the list
											// reply.
											JSONArray myJsonArray = result
													.optJSONArray("data");
											fillCategoryData(myJsonArray);
                                            dataCache.putJson("AllofficialAccountCategoryList",resJson.toString());
                                            isFirstOK=true;
										}else {
											// Success without data shows the no-blog image when
											// the subscription list is null or empty, unless the
											// user dismissed it, and hides it otherwise.
											if (OfficialAccountListFragment.mySublist == null) {
												if(!isShowNoBlogImg){
													noBlogImg.setVisibility(View.VISIBLE);
												}
												
											} else if (OfficialAccountListFragment.mySublist.size() == 0) {
												if (!isShowNoBlogImg) {
													noBlogImg.setVisibility(View.VISIBLE);
												}
												
											} else {
												noBlogImg.setVisibility(View.GONE);
											}
										}
									}
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
                        }
                    }
                });
        recommendScrollview.onRefreshComplete();

    }
    
	//刷新顶部标签
	 public void refreshDirectRecommandPager(){
	    //首页的推荐列表
        
	    httpRequest.getRecommend("0", new OfficialAccountHttpOnStatus()
        {

            @Override
            public void onStart()
            {
                if (!flag && !pDialog.isShowing())
                {
                    pDialog.show();
                }
                flag = true;
            }

            @Override
            public void onResult(JSONObject result)
            {
            	
            	// If the list reply arrived first, this reply is the second of the pair and ends
            	// the dialog and the pull.
            	if(listHasLoad){

            		pDialog.cancel();
            		recommendScrollview.onRefreshComplete(); 
        		}
            	
            	pagerHasLoad=true;
            	
                if (result != null)
                {
                	
                	
                	try
					{
						if (result.getString("code").equals("10001"))
						{
							ChToast.makeText(mContext,result.getString("message"),Toast.LENGTH_SHORT);
						} 
						else
						{
							JSONObject resJson = result;
							
							if (resJson.getString("code").equals("00000")){
								
								myJsonArray = null;
								
								requestRecommandlistViews.clear();
								requestRecommendRadiogroup.removeAllViews();
								myJsonArray = result.optJSONArray("data");
	                            fillPagerData(myJsonArray);
	                            recommandPageAdaper.notifyDataSetChanged();
	                            
	                            // With no kept items there are no dots, so selecting the first one
	                            // would be skipped anyway; the pager is moved only when it has
	                            // pages.
	                            if (requestRecommendRadiogroup.getChildCount() > 0){
	                            	seletcPoint(0);
                                	requestRecommandPager.setCurrentItem(0);
                                }                                 
	                            dataCache.putJson("AllofficialAccountPager", resJson.toString());
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}         
                }
            }
        });
    
	}
    /**
     * Builds one page and one dot for each usable item and replaces myJsonArray with the kept
     * items, keeping indexes aligned. Items whose type does not parse as a number, or that are not
     * JSON objects, are skipped through the catches. A type 4 item is kept only when the
     * getChiqVersion and isTvSupport checks pass. For example, types 1, 4, "x", 3 with those
     * checks failing give two pages and two dots, and page 1 then maps to the type 3 item. A null
     * or empty array changes nothing.
     */
    private void fillPagerData(JSONArray arr){
    	if(arr!=null &&arr.length()!=0){
    		requestRecommandlistViews.clear();
    		JSONArray keptArr = new JSONArray();
    		 for (int i = 0; i < arr.length(); i++)
             {
             	// Each entry is read as a string and parsed into a new object, so the kept array
             	// holds copies, not the entries of arr.
             	String arrStr=arr.optString(i);
             	try{
             		 JSONObject topPagerJson = new JSONObject(arrStr);
             		 String title = topPagerJson.optString("title");
                     String contentPicUrl = topPagerJson.optString("contentPicUrl");
                     int type=Integer.parseInt(topPagerJson.optString("type"));
                     
                 	 if (type!=4 || (type==4&&TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)&&
     	                	VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, null) ) )
                     {
     	                	RequestAllChildView view = new RequestAllChildView(
     	                			mContext, contentPicUrl,title);
     	                    requestRecommandlistViews.add(view);
     	                    keptArr.put(topPagerJson);
     	                    addRadioButton();
                     }
             	}catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
             }
             myJsonArray = keptArr;
    	}
    }

    /**
     * Draws both parts from the cached replies, each stored as the whole response with its items
     * under "data". The category layout and dots are cleared first, so calling this again redraws
     * instead of duplicating. Only page 1 of accounts is ever cached, so a pull up's later pages
     * are lost on redraw.
     */
    private void getCacheData()
    {
    	if (dataCache.getData("AllofficialAccountCategoryList") != null)
        {
            try
            {
                RecommendCategoryList.clear();
                rCategoryLayout.removeAllViews();
                String str = dataCache.getData("AllofficialAccountCategoryList");
                if (str == null)
                    return;
                JSONObject cacheJson = new JSONObject(str);
                JSONArray arr = cacheJson
                        .optJSONArray("data");
   
                fillCategoryData(arr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (dataCache.getData("AllofficialAccountPager") != null)
        {
           
            myJsonArray = null;
            
            requestRecommandlistViews.clear();
            requestRecommendRadiogroup.removeAllViews();
            
            String pagerStr = dataCache.getData("AllofficialAccountPager");
            if (pagerStr != null)
            {
                try
                {
                    JSONObject cacheJson = new JSONObject(pagerStr);
                    myJsonArray = cacheJson
                            .optJSONArray("data");

                    fillPagerData(myJsonArray);
                    recommandPageAdaper.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one category view per account in arr, each built from that account's resList entries.
     * Accounts without a resList add no view. Views are appended, so callers that redraw must
     * clear rCategoryLayout first.
     */
    private void fillCategoryData(JSONArray arr)
    {
    	if(arr!=null&&arr.length()!=0){
    		for (int i = 0; i < arr.length(); i++)
            {
                // A fresh list for each account, so no two category views share item maps.
                RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
                JSONObject oneJson = arr.optJSONObject(i);
                String OfficialName = oneJson.optString("publicName");
                String OfficalUrl = oneJson.optString("publicUrl");
                String officalPublicId=oneJson.optString("publicId");
                
                JSONArray OfficalDataList = oneJson.optJSONArray("resList");
                
                Log.d("js", "执行："+OfficialName);
				// When SubScribeFragment.accountList is set, inGflag is true and userName is null,
				// only accounts whose publicId is in that list are shown. An empty list shows the
				// no-blog image and skips every account.
				if (SubScribeFragment.accountList != null
						&& SubScribeFragment.inGflag
						&& OfficialAccountHttpRequest.userName == null) {
					if (SubScribeFragment.accountList.size() == 0) {
						if (!isShowNoBlogImg) {
							noBlogImg.setVisibility(View.VISIBLE);
						}

						continue;
					} else if (SubScribeFragment.accountList
							.contains(officalPublicId)) {
						
					}else{				
						Log.d("js", "过滤公号："+OfficialName);
						continue;
					}
				}
					
                if (OfficalDataList != null)
                {
                    for (int j = 0; j < OfficalDataList.length(); j++)
                    {
                        JSONObject officalJson = OfficalDataList.optJSONObject(j);
                        HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                        itemHashMap.put("type", officalJson.optString("type"));
                        
                        itemHashMap.put("resId", officalJson.optString("resId"));
                        
                        itemHashMap.put("title", officalJson.optString("title"));
                        itemHashMap.put("content", officalJson.optString("content"));
                        itemHashMap.put("contentPicUrl", officalJson.optString("contentPicUrl"));
                        itemHashMap.put("lightSpot", officalJson.optString("lightSpot"));
                        itemHashMap.put("publishTime", officalJson.optString("publishTime"));
                        // A matching entry from refreshCommentNum replaces the server's comment
                        // count; for example, an rcinfo entry with this resId and getAddCommentNum
                        // 7 makes commentNum "7".
                        int position=findCommentAddNum(rcinfo,officalJson.optString("resId"));
                        
                        if(position>-1){
                        	 itemHashMap.put("commentNum", ""+rcinfo.get(position).getAddCommentNum());
                        }else{
                        	itemHashMap.put("commentNum",officalJson.optString("commentNum"));
                        }
                        itemHashMap.put("publishTime", officalJson.optString("publishTime"));
                        RecommendCategoryList.add(itemHashMap);

                    }
                    AllOfficialCategoryView view = new AllOfficialCategoryView(mContext,
                            OfficialName,OfficalUrl,officalPublicId,true, RecommendCategoryList,"全部");
                    
                    rCategoryLayout.addView(view,lParams);   //添加父布局
                }
            }
    	}
    	
    }

    /**
     * Loads the next page of accounts and appends it below the ones shown. isLoading, set in
     * onStart and cleared in onResult, drops pulls made while a request is running. On a failed
     * reply or an exception the page number goes back one, so the next pull asks for the same page
     * again; for example, with isFirstOK true and requirePage 1 the pull asks for page 2, and a
     * failure sets it back to 1.
     */
    private void getMoreOfficialAccount(){
    	if (!isLoading){
			    
				httpRequest=new OfficialAccountHttpRequest();
				
				if(!isFirstOK){
					requirePage=1;
				}else{
					requirePage=requirePage+1;
				}
		        httpRequest.myallFind("" + requirePage,new OfficialAccountHttpOnStatus() {
					
					@Override
					public void onStart() {
						isLoading=true;
					}
					
					@Override
					public void onResult(JSONObject result) {
						isLoading=false;
						recommendScrollview.onRefreshComplete(); 
						try
						{
							if (OfficialAccountParseJson.isExecuteOk(result)){
							
								// A missing "data" key or an empty "{}" or "[]" value ends paging:
								// the add-subscription view is appended and the mode is changed to
								// MODE_PULL_DOWN_TO_REFRESH, so no further pull up starts another
								// page.
								if(!result.has("data")){
									isFinished=true;
									rCategoryLayout.addView(addSubView);
									recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
									return;
							    }
								if(result.optString("data").equals("{}")||result.optString("data").equals("[]")){
									rCategoryLayout.addView(addSubView);
									recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
									return;
								}
								RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
								RecommendCategoryList.clear();

								if (result.getString("code").equals("00000"))
								{
									JSONArray myJsonArray = result
											.optJSONArray("data");
									fillCategoryData(myJsonArray);
									isFirstOK=true;
								}
							}else{
								requirePage--;
							}
						} catch (Exception e)
						{
							
							isLoading=false;
							requirePage--;
							e.printStackTrace();
						}
					}
				});
			}
    }

    /**
     * Marks the dot at whichPoint as selected and every other dot as unselected. An index at or
     * past the dot count returns without change; for example, with three dots, index 1 selects the
     * middle one and index 3 does nothing.
     */
    private void seletcPoint(int whichPoint){
    	
    	int pointSize = requestRecommendRadiogroup.getChildCount();
		
		if(requestRecommendRadiogroup==null ||pointSize<=whichPoint){
			return;
		}
		
		for (int i = 0; i < pointSize; i++) {
			View myView = requestRecommendRadiogroup.getChildAt(i);
			if (myView instanceof ImageView) {
				if (i == whichPoint) {
					((ImageView) myView)
							.setImageResource(R.drawable.select_recommend);
				} else {
					((ImageView) myView)
							.setImageResource(R.drawable.unselect_recommend);
			}
		  }	
    	} 	
    	
	}
    
    /**
     * Appends one unselected dot sized by direct_recommend_point_width; it does nothing until
     * initUI has set mInflater.
     */
    private void addRadioButton() {
    	
		if (mInflater == null) {
			return;
		}
		int	pointWidth = (int) mContext
				.getResources().getDimension(R.dimen.direct_recommend_point_width);
		LinearLayout.LayoutParams paramsradiobtn = new LinearLayout.LayoutParams(
				pointWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView rb = (ImageView)mInflater.inflate(R.layout.direct_tab_imageview, null);
		rb.setImageResource(R.drawable.unselect_recommend);
		// Background alpha 0 hides the inflated layout's background, so only the dot image shows.
		rb.getBackground().setAlpha(0);
		rb.setLayoutParams(paramsradiobtn);
		requestRecommendRadiogroup.addView(rb);
	}

	//更新评论条数
    public void refreshCommentNum(List<ResCommentNumInfo> info){
    	// Kept for every later fillCategoryData call, so the override counts also apply to network
    	// replies and pages loaded afterwards.
    	rcinfo=info;
    	
    	Log.d("js", "更新评论条数"+info.size()+" "+info.get(0).getAddCommentNum());
    	// Resets paging to page 1 and sets the mode back to the value fillData uses, then redraws
    	// from the cached first page so the new counts show.
    	rCategoryLayout.removeAllViews();
    	requirePage=1;
    	isFinished=false;
    	recommendScrollview.setMode(3);
    	getCacheData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	// Scrolls to the top each time visibility changes; setPageTop checks for a null scroll
    	// view because this can be called before onCreateView.
    	setPageTop();
    	Log.v("LH",TAG+"setUserVisibleHint");
       
    	super.setUserVisibleHint(isVisibleToUser);
    }
    
    /**
     * Linear search for the first entry whose resId equals the given one; returns its index, or -1
     * when info is null or has no match.
     */
    public int findCommentAddNum(List<ResCommentNumInfo> info,String resId)
    {

    	if (null != info)
		{
			for (int i = 0; i < info.size(); i++)
			{
				if (info.get(i).getResId().equals(resId))
				{
					return i;
				}
			}
		}
    	
		return -1;
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d("js", "全部:"+"requestCode:"+requestCode+"resultCode:"+resultCode);

    }
	
	public boolean isPrepared(){
		return isPrepared;
	}
	/**
	 * Lets the owner mark the views as not ready again; onCreateView sets the flag back to true.
	 */
	public void setPrepared(boolean isPrepared){
		this.isPrepared=isPrepared;
	}

	public void setNoBlogImgGone() {
		if (noBlogImg != null) {
			
			noBlogImg.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Respects a tap that dismissed the image, so a dismissed image stays hidden.
	 */
	public void setNoBlogImgVisible() {
		if (noBlogImg != null && !isShowNoBlogImg) {
			
			noBlogImg.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Resets the indicator to the first dot and scrolls to the top; the pager's current page
		// is not changed here.
		seletcPoint(0);
		setPageTop();
		super.onHiddenChanged(hidden);
	}

	public void setPageTop() {
		if (mScrollview != null) {
			mScrollview.smoothScrollTo(0, 0);
		}
		
	}
}
