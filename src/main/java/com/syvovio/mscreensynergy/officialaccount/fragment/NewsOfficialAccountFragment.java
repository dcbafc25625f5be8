/*
 * Shows a news feed made of a top banner pager of recommended items with dot indicators, and below
 * it one category view per account listing that account's resources. On view creation, fillData
 * first rebuilds both parts from DataCache. It then asks the server for the banner (getRecommend)
 * and for list page 1 (tickPlate). Each response sets its own loaded flag, and whichever arrives
 * second dismisses the progress dialog and ends the refresh. Pulling down reloads only the banner,
 * pulling up appends the next list page, and refreshCommentNum rebuilds the list from cache with
 * locally updated comment counts.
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
import android.widget.ScrollView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.guide.SubScribeFragment;
import com.syvovio.mscreensynergy.officialaccount.AddSubView;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OAVoteDetailActivity;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.SmartViewPager;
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

/**
 * 资讯
 */
public class NewsOfficialAccountFragment extends Fragment{

	/**
	 * Taken from getActivity in onCreateView; the banner tap handler casts it to Activity to start
	 * detail screens for a result.
	 */
	private Context mContext;
	
	/**
	 * Pull-to-refresh wrapper; the direction of the pull decides whether the banner or the next
	 * list page is requested.
	 */
	private PullToRefreshScrollView recommendScrollview;
	/**
	 * Inner scroll view that holds the content layout; setPageTop scrolls it back to the top.
	 */
	private ScrollView mScrollview;
	
	private SmartViewPager requestRecommandPager;
	private SmartPaperAdapter recommandPageAdaper = null;
	private List<HashMap<String, Object>> RecommendTopList = new ArrayList<HashMap<String, Object>>();
	private ChProgressDialog pDialog;
	/**
	 * Pages backing the banner adapter, one per banner item, kept in step with the dot views in
	 * requestRecommendRadiogroup.
	 */
	private List<RequestAllChildView> requestRecommandlistViews;
	/*服务器传过来的分类总list*/
	ArrayList<HashMap<String, Object>> RecommendCategoryList = new ArrayList<HashMap<String, Object>>();

	private LinearLayout.LayoutParams lParams;
	
	private LinearLayout rCategoryLayout;
	/**
	 * Set by the first banner request's onStart so the progress dialog is shown only once.
	 */
	private Boolean flag = false;
	
	/**
	 * Set when a list page response has no "data" key; refreshCommentNum clears it.
	 */
	private Boolean isFinished = false;
	/**
	 * Guards getMoreOfficialAccount against overlapping list requests; set in onStart and cleared
	 * in onResult.
	 */
	private Boolean isLoading = false;
	/**
	 * True once a list response with code "00000" was handled; until then a pull-up requests page
	 * 1 again instead of the next page.
	 */
	private boolean isFirstOK = false;
	int allOfficialSize = 18;
	int hasLoadSize = 0 ;
	private OfficialAccountHttpRequest httpRequest;
	/**
	 * Banner items as returned by the server; the tap handler indexes it by the pager's current
	 * item, so it must stay aligned with the pages.
	 */
	private JSONArray myJsonArray = null;
	
	/**
	 * pagerHasLoad and listHasLoad let the banner and list callbacks detect which one finished
	 * second.
	 */
	private boolean pagerHasLoad = false;
	private boolean listHasLoad = false;
	
	private LayoutInflater mInflater = null;
	private LinearLayout requestRecommendRadiogroup = null;
	/**
	 * Comment count overrides set by refreshCommentNum and matched by resId when the list is
	 * built.
	 */
	private List<ResCommentNumInfo> rcinfo = null; 
	
	/**
	 * Footer appended to the list when the server reports no more data.
	 */
	private AddSubView addSubView = null;
	/**
	 * Page number sent to tickPlate; it is decremented back when a page request fails, so the same
	 * page is retried.
	 */
	int requirePage = 1;
	
	private DataCache dataCache; //数据缓存管理
	
	private View rcView;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContext = getActivity();
		this.rcView = inflater
				.inflate(R.layout.officialaccount_all_scrllview, container, false);
		// If the inflated view already has a parent, that parent's children are cleared before the
		// view is returned.
		ViewGroup p = (ViewGroup) this.rcView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}		
				
		recommendScrollview = (PullToRefreshScrollView)rcView.findViewById(R.id.recommend_scrollview);
		
		mScrollview = recommendScrollview.getRefreshableView();
		
		// Pull-down refreshes only the banner; pull-up loads the next list page and never touches
		// the banner.
		recommendScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if(recommendScrollview.isPullDown())
				{
					//下拉
					Log.d("js", "这个是下拉");
					refreshDirectRecommandPager();					
				
				}else{
					//上拉	
					Log.d("js", "这个是上拉");
					getMoreOfficialAccount();
				}
				
			}
		});
		
		View v = inflater.inflate(R.layout.officialacount_all_request_layout, null);
		mScrollview.addView(v);
		
		// initUI must run before fillData, because fillData uses the cache, dialog, adapter and
		// layouts that initUI creates.
		initUI();
		fillData();
		
		return this.rcView;
	}
	
	private void initUI() {
		
		recommendScrollview.setPullMoreLable("松开加载更多");
		recommendScrollview.setPullReleaseLable("上拉加载更多");
		dataCache = new DataCache(mContext);
		pDialog = new ChProgressDialog(mContext);
		addSubView = new AddSubView(mContext);
		pDialog.setMessage(mContext.getResources().getText(R.string.load_data));
		mInflater = LayoutInflater.from(mContext);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,// width
				LinearLayout.LayoutParams.WRAP_CONTENT);// height

		/*-----首页推荐部分-----*/
		
		//首页推荐Pager部分
		requestRecommandPager = (SmartViewPager)rcView.findViewById(R.id.recommend_Pager);	
		requestRecommandlistViews = new ArrayList<RequestAllChildView>();
		recommandPageAdaper = new SmartPaperAdapter(requestRecommandlistViews);
		requestRecommandPager.setAdapter(recommandPageAdaper);

		// Keeps up to three pages on each side of the current one alive.
		requestRecommandPager.setOffscreenPageLimit(3);
		requestRecommandPager.setCurrentItem(0);
		// Keeps the dot indicator in sync with the visible banner page.
		requestRecommandPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {			
			}

			@Override
			public void onPageSelected(int position) {
				seletcPoint(position);
			}
		});
	
		// A tap opens the detail screen for the banner item at the current page index in
		// myJsonArray.
		requestRecommandPager.setOnSingleTouchListener(new SmartViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {

				if (myJsonArray != null) {
					int position = requestRecommandPager.getCurrentItem();
					JSONObject topPagerJson = myJsonArray.optJSONObject(position);
					
					String title = topPagerJson.optString("title");
					String resId = topPagerJson.optString("resId");
					@SuppressWarnings("unused")
					String contentPicUrl = topPagerJson.optString("contentPicUrl");
					String publicId = topPagerJson.optString("publicId");
					String publicName = topPagerJson.optString("publicName");
					@SuppressWarnings("unused")
					String publicUrl = topPagerJson.optString("publicUrl");
					boolean isSubsribe = topPagerJson.optBoolean("isSubsribe");
					Intent intent = null;
					// Type 2 opens the same video detail screen as type 1 but skips the report
					// call.
					boolean reportFlag = true;
					int mType = 0 ;
					// Items with an empty "type" open nothing. Type 1 or 2 opens
					// OAVideoDetailActivity, 3 opens OAVoteDetailActivity, and any other number
					// leaves intent null.
					if(topPagerJson.optString("type")!=null && !topPagerJson.optString("type").equals(""))
					{
						switch (Integer.parseInt(topPagerJson.optString("type"))) {
						
						case 1: // 视频
							mType = 1;
							intent = new Intent(mContext, OAVideoDetailActivity.class);
							break;
						case 2:
							reportFlag = false;
							mType = 2;
							intent = new Intent(mContext, OAVideoDetailActivity.class);
							break;
						case 3:
							mType = 3;
							//处理投票
							intent = new Intent(mContext, OAVoteDetailActivity.class);
							break;
						default:
							break;
						}
						
						if (intent != null) {
							if(reportFlag)
							{
								OAReportInfo.reportOAPublicNumber("发现", "新闻资讯", 
										"推荐",	publicId, publicName, title,
										mType);
							}
							
							Bundle bundle = new Bundle();
							bundle.putString("resId", resId);
							bundle.putString("publicId", publicId);
							bundle.putString("publicName", publicName);
							bundle.putBoolean("isSubsribe", isSubsribe);
							bundle.putString("resportEntranceType", "发现");
							bundle.putString("reportModel", "新闻资讯");
							bundle.putInt("mType", mType);
							
							// Started from the hosting activity with request code 310, so the
							// result is delivered to that activity.
							intent.putExtras(bundle);
							((Activity) mContext).startActivityForResult(intent, 310);
						}
					} else {
						/*不跳转*/
						Log.v("LH", "类型参数为空，请检查平台返回数据");
					}
				}

			}
		});
		
		/*-----分类列表部分------*/		
		rCategoryLayout = (LinearLayout)rcView.findViewById(R.id.recommend_category_layout);
		// Clears the category area so only data filled afterwards is shown.
		rCategoryLayout.removeAllViews();

		requestRecommendRadiogroup = (LinearLayout) rcView.findViewById(R.id.request_recommend_radiogroup);
		
	}

	public void fillData()	{
		
		// Sets the same mode that refreshCommentNum restores; the list switches to pull-down-only
		// once the server has no more pages.
		recommendScrollview.setMode(3);	
		// 填充缓存数据
		getCacheData();
		
		if (httpRequest == null) {
			httpRequest = new OfficialAccountHttpRequest();
		}
		
		// Both flags are reset so the dialog is dismissed only after both new responses have
		// arrived.
		pagerHasLoad = false;
		listHasLoad = false;
		
		refreshDirectRecommandPager();
		
		requirePage = 1;
		
		httpRequest.tickPlate(requirePage, 1, new OfficialAccountHttpOnStatus(){

			@Override
			public void onStart() {

			}
			
			@Override
			public void onResult(JSONObject result) {
				
				// The banner has already answered, so this response is the second and ends the
				// loading state.
				if(pagerHasLoad)
				{
					pDialog.cancel();
					recommendScrollview.onRefreshComplete();
				}
				
				listHasLoad = true;
				
				if(result!=null){
				try {

					// Code "10001" only shows the server message; the displayed list stays as it
					// is.
					if (result.getString("code").equals("10001")) {
						ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
					}					
					else{
						
						rCategoryLayout.removeAllViews();
						RecommendCategoryList = new ArrayList<HashMap<String,Object>>();
						RecommendCategoryList.clear();
						
						// On code "00000" the list is rebuilt from the response, and the whole
						// response is cached under the key getCacheData reads.
						if(result.getString("code").equals("00000"))
						{
						
							JSONArray myJsonArray = result.getJSONArray("data");	
							
							fillCategoryData(myJsonArray);
						
							// 保存服务器返回的数据到本地
							dataCache.putJson("NewofficialAccountCategoryList",result.toString());
							
							isFirstOK = true;
						
						}
					}					
				
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		recommendScrollview.onRefreshComplete();
	}
	
	private void getMoreOfficialAccount(){
		if(!isLoading)
		{
			// Replaces the shared request object, which refreshDirectRecommandPager also uses
			// afterwards.
			httpRequest = new OfficialAccountHttpRequest();
			// Example: after a successful page 1, requirePage goes from 1 to 2. If page 2 fails,
			// it is decremented back to 1, and the next pull asks for 2 again.
			if(!isFirstOK)
			{
				requirePage = 1;
			}else{
				requirePage++;
			}
			
			httpRequest.tickPlate(requirePage, 1, new OfficialAccountHttpOnStatus(){

				@Override
				public void onStart() {
					isLoading = true;

				}
				
				@Override
				public void onResult(JSONObject result) {
					isLoading = false;
					
					recommendScrollview.onRefreshComplete();
					
					try {

						// A failed page other than page 1 is rolled back so the next pull-up
						// retries it.
						if (!OfficialAccountParseJson.isExecuteOk(result) && requirePage > 1) {
							requirePage--;
						}
						if (OfficialAccountParseJson.isExecuteOk(result)) {
							
							// A missing "data" key marks the end: the footer is appended and only
							// pull-down remains enabled.
							if(!result.has("data"))
							{
								isFinished = true;		
								rCategoryLayout.addView(addSubView);
								recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
								
							}else{
								
								// Empty data as text, "{}" or "[]", gets the same footer and mode
								// change, but isFinished is not set.
								if(result.optString("data").equals("{}")||result.optString("data").equals("[]"))
								{
									rCategoryLayout.addView(addSubView);
									recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
								}else{
									
									
									RecommendCategoryList = new ArrayList<HashMap<String,Object>>();						
									RecommendCategoryList.clear();
									
									if(result.getString("code").equals("00000"))
									{
										isFirstOK = true;
									
										JSONArray myJsonArray = result.optJSONArray("data");	
										
										// New category views are appended after the existing ones;
										// earlier pages are not cleared here.
										fillCategoryData(myJsonArray);								
									}
								}
							}	
						
						}
					} catch (Exception e) {
						// Any exception also ends the loading state and rolls the page back, as a
						// failed response does.
						isLoading = false;
						if (requirePage > 1) {
							requirePage--;
						}
						e.printStackTrace();
					}
				}
				
			});
		}		
	}
	/**
	 * 填充公众号数据列表
	 * @param arr
	 */
	private void fillCategoryData(JSONArray arr){
		// Null or empty input returns without touching the layout.
		if(arr==null)
		{
			return;
		}
		if(arr.length()==0)
		{
			return;
		}
		
		for(int i=0;i<arr.length();i++)
		{
			RecommendCategoryList = new ArrayList<HashMap<String,Object>>();
			JSONObject oneJson = arr.optJSONObject(i);
			String OfficialName = oneJson.optString("publicName");
			String OfficalUrl = oneJson.optString("publicUrl");
			String officalPublicId = oneJson.optString("publicId");
			JSONArray OfficalDataList = oneJson.optJSONArray("resList");
			
			// Filtering applies only when SubScribeFragment.accountList is non-null, inGflag is
			// true and userName is null. Then an empty accountList skips every account, and
			// otherwise only accounts whose publicId is in the list are kept.
			if(SubScribeFragment.accountList!=null&&SubScribeFragment.inGflag)
			{				
				if(OfficialAccountHttpRequest.userName == null)
				{
					if(SubScribeFragment.accountList.size()==0)
					{
						continue;
					}
					else{
						if(!SubScribeFragment.accountList.contains(officalPublicId))
						{
							Log.d("js", "过滤公号："+OfficialName);
							continue;
						}
					}
				}
			}
			
			// Accounts without a "resList" array get no category view.
			if(OfficalDataList==null)
			{
				continue;
			}else{
				for(int j=0;j<OfficalDataList.length();j++)
				{
					JSONObject officalJson = OfficalDataList.optJSONObject(j);
					HashMap<String, Object> itemHashMap= new HashMap<String, Object>();
					itemHashMap.put("type", officalJson.optString("type"));
					itemHashMap.put("resId", officalJson.optString("resId"));
					itemHashMap.put("title", officalJson.optString("title"));
					itemHashMap.put("content", officalJson.optString("content"));
					itemHashMap.put("contentPicUrl", officalJson.optString("contentPicUrl"));
					itemHashMap.put("lightSpot", officalJson.optString("lightSpot"));
					itemHashMap.put("publishTime", officalJson.optString("publishTime"));
					// A local override wins over the server count. Example: if rcinfo has resId
					// "a" with addCommentNum 5, that item's commentNum becomes "5".
					int position = findCommentAddNum(rcinfo,officalJson.optString("resId"));
					if(position>-1)
					{
						itemHashMap.put("commentNum", "" + rcinfo.get(position).getAddCommentNum());
						
					}else{
						itemHashMap.put("commentNum", officalJson.optString("commentNum"));
					}
					itemHashMap.put("publishTime", officalJson.optString("publishTime"));						
					RecommendCategoryList.add(itemHashMap);
				}
				
				// One category view per account, given the account's name, url, id and the item
				// maps built above.
				AllOfficialCategoryView view = new AllOfficialCategoryView(mContext,OfficialName,OfficalUrl,
						officalPublicId,true,RecommendCategoryList,"新闻资讯");
				rCategoryLayout.addView(view,lParams);
			}
		}
	}
	/**
	 * 从缓存获取数据
	 */
	private void getCacheData(){
		
		if (dataCache.getData("NewofficialAccountCategoryList") != null) {
			try {
				// The list is cleared first so the cached data replaces what is shown rather than
				// adding to it.
				RecommendCategoryList.clear();
				rCategoryLayout.removeAllViews();
				
				String str = dataCache.getData("NewofficialAccountCategoryList");
				
				if(str == null)
				{
					return;
				}
				
				JSONObject firstJson = new JSONObject(str);
				
				// Expects the same shape fillData caches: an object whose "data" array holds one
				// entry per account.
				JSONArray arr = firstJson.optJSONArray("data");	
						
				fillCategoryData(arr);
																						
				
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}
		
		// The banner array, pages and dots are reset together so they stay aligned when rebuilt
		// from cache.
		if (dataCache.getData("NewofficialAccountPager") != null) {
			myJsonArray = null;
			requestRecommandlistViews.clear();
			requestRecommendRadiogroup.removeAllViews();		
			
			String pagerStr = dataCache
					.getData("NewofficialAccountPager");
			if (pagerStr != null) {
				try {
					JSONObject topPagerJson = new JSONObject(pagerStr);
					myJsonArray = topPagerJson.optJSONArray("data");
					fillPagerData(myJsonArray);
					recommandPageAdaper.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	private void fillPagerData(JSONArray arr){
		// Each element is reparsed from its string form and adds one page plus one dot; an element
		// that fails to parse adds neither.
		for (int i = 0; i < arr.length(); i++) {
			String arrStr = arr.optString(i);
			try {
				JSONObject topPagerJson = new JSONObject(arrStr);
				String title = topPagerJson.optString("title");
				@SuppressWarnings("unused")
				String resId = topPagerJson.optString("resId");
				String contentPicUrl = topPagerJson.optString("contentPicUrl");
				@SuppressWarnings("unused")
				String publicId = topPagerJson.optString("publicId");
				@SuppressWarnings("unused")
				String publicName = topPagerJson.optString("publicName");
				@SuppressWarnings("unused")
				String publicUrl = topPagerJson.optString("publicUrl");
				@SuppressWarnings("unused")
				boolean isSubsribe = topPagerJson.optBoolean("isSubsribe");
				@SuppressWarnings("unused")
				String type = topPagerJson.optString("type");
	
				RequestAllChildView view = new RequestAllChildView(mContext,
						contentPicUrl,title);
				requestRecommandlistViews.add(view);
				addRadioButton();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 刷新Pager
	 */
	public void refreshDirectRecommandPager() {
		
		// Uses the shared httpRequest, so fillData must have created it before a pull-down can
		// call this.
		httpRequest.getRecommend("1", new OfficialAccountHttpOnStatus(){

					@Override
					public void onStart() {
						if (!flag)
						{
							pDialog.show();
						}
						flag = true;

					}

					@Override
					public void onResult(JSONObject result) {
						
						// The list has already answered, so this response is the second and ends
						// the loading state.
						if(listHasLoad)
						{
							pDialog.cancel();
							recommendScrollview.onRefreshComplete();
						}
						
						pagerHasLoad = true;
						
						if(result!=null)
						{
						try {
							
							
							if (result.getString("code").equals("10001")) {
								ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
							}
							else{
								JSONObject resJson = result;
								// On code "00000" the banner is rebuilt and the response is cached
								// for the next launch.
								if(resJson.getString("code").equals("00000"))
								{
		
									// 解析并更新页面
									myJsonArray = null;
									requestRecommandlistViews.clear();
									requestRecommendRadiogroup.removeAllViews();
		
									// 解析数据
									myJsonArray = result.optJSONArray("data");
		
									fillPagerData(myJsonArray);
		
									// With at least one dot, the first page and first dot are
									// selected.
									if (requestRecommendRadiogroup.getChildCount() > 0) {
										seletcPoint(0);
										requestRecommandPager.setCurrentItem(0);
									}
		
									// The adapter is notified only after the page list has been
									// rebuilt.
									recommandPageAdaper.notifyDataSetChanged();
		
									// 保存服务器返回的数据到本地
									dataCache.putJson("NewofficialAccountPager",resJson.toString());
									
								}
							}							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}
					
				});
	}
	
	/**
	 * 选中某一个
	 * @param whichPoint
	 */
	private void seletcPoint(int whichPoint) {
		// An index outside the dot count is ignored; for example, with 3 dots, index 3 returns
		// without changes.
		if (requestRecommendRadiogroup == null)
			return;
		int pointSize = requestRecommendRadiogroup.getChildCount();
		if (pointSize <= whichPoint)
			return;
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
	 * 添加一个radiobutton
	 */
	private void addRadioButton() {
		// Each dot is sized to the direct_recommend_point_width dimension, has its background made
		// fully transparent and starts unselected; seletcPoint highlights one later.
		if (mInflater != null) {
			int pointWidth = (int) mContext.getResources().getDimension(R.dimen.direct_recommend_point_width);

			LinearLayout.LayoutParams paramsradiobtn = new LinearLayout.LayoutParams(pointWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView rb = (ImageView) mInflater.inflate(R.layout.direct_tab_imageview, null);
			rb.setImageResource(R.drawable.unselect_recommend);
			rb.getBackground().setAlpha(0);
			rb.setLayoutParams(paramsradiobtn);
			requestRecommendRadiogroup.addView(rb);
		}

	}

	/**
	 * Stores the overrides and rebuilds both parts from cache only, without a network request.
	 * info must be non-null and non-empty, because the log line reads its first element.
	 */
	public void refreshCommentNum(List<ResCommentNumInfo> info)
	{
		rcinfo = info;
		Log.d("js", "更新评论条数" + info.size() +" " +info.get(0).getAddCommentNum());
		rCategoryLayout.removeAllViews();
		// isFirstOK stays true, so the next pull-up moves from 1 to page 2.
		requirePage = 1;
		isFinished = false;
		recommendScrollview.setMode(3);
		getCacheData();
	}
	/**
	 * Linear search that returns the index of the first entry with a matching resId, or -1 when
	 * the list is null or has no match.
	 */
	public int findCommentAddNum(List<ResCommentNumInfo> info, String resId)
	{
		if(info!=null)
		{
			for(int i=0;i<info.size();i++)
			{
				if(info.get(i).getResId().equals(resId))
				{
					return i;
				}
			}
			return -1;
		}
		else{
			return -1;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Scrolls back to the top on every visibility change, before the superclass records the
		// hint.
		setPageTop();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {

		// Returns the banner to its first page, highlights the first dot and scrolls to the top
		// whenever the hidden state changes.
		if (requestRecommandPager != null) {
			requestRecommandPager.setCurrentItem(0);
		}
		seletcPoint(0);
	    setPageTop();
		super.onHiddenChanged(hidden);
	}
	public void setPageTop() {
		// Does nothing before onCreateView has created the inner scroll view.
		if (mScrollview != null)
			mScrollview.smoothScrollTo(0, 0);
	}
	
}
