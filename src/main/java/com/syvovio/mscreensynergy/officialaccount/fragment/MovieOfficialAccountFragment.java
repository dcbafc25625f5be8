/*
 * Shows a pull-to-refresh screen with two parts: a carousel of recommended items with indicator
 * dots, and a list of category views, one per public account. onCreateView inflates the layout,
 * initUI wires up the views and listeners, and fillData first draws both parts from cached JSON,
 * then requests the carousel and page 1 of the list. Each successful response clears its part,
 * refills it and rewrites its cache. Pulling down reloads only the carousel, and pulling up
 * appends the next list page. The pagerHasLoad and listHasLoad flags let whichever first-load
 * response arrives second close the progress dialog, and morePageList lets refreshCommentNum
 * rebuild the list with updated comment counts.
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

public class MovieOfficialAccountFragment extends Fragment {

	private ScrollView mScrollview;
	private Context mContext;
	private View rcView;
	private PullToRefreshScrollView recommendScrollview;
	private OfficialAccountHttpRequest httpRequest;
	private ChProgressDialog pDialog;
	private DataCache dataCache;
	private SmartViewPager requestRecommandPager;
	private SmartPaperAdapter recommandPageAdaper = null;
	private List<HashMap<String, Object>> RecommendTopList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Replaced with a fresh list for each account inside fillCategoryData, so at any moment it
	 * holds only the item maps handed to the latest AllOfficialCategoryView.
	 */
	ArrayList<HashMap<String, Object>> RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set true by the first carousel request's onStart and never reset, so the progress dialog is
	 * shown for that first request only.
	 */
	private Boolean flag = false;
	private LinearLayout.LayoutParams lParams;
	private LinearLayout rCategoryLayout;
	private Boolean isFinished = false;
	/**
	 * Set in onStart and cleared in onResult of a page request; while true, pull-up issues no new
	 * request.
	 */
	private Boolean isLoading = false;
	/**
	 * Becomes true once a list page with code "00000" has been parsed; until then pull-up asks for
	 * page 1 again instead of the next page.
	 */
	private boolean isFirstOK = false;
	int allOfficialSize = 18;
	int hasLoadSize = 0;
	/**
	 * Carousel items in pager order; a tap reads the element at the pager's current index, so it
	 * must line up with requestRecommandlistViews.
	 */
	private JSONArray myJsonArray = null;
	private boolean pagerHasLoad = false; // pager已加载
	private boolean listHasLoad = false; // list已加载
	private LayoutInflater mInflater = null;
	private List<RequestAllChildView> requestRecommandlistViews;
	private LinearLayout requestRecommendRadiogroup = null;
	/**
	 * Comment counts passed to refreshCommentNum; a matching resId overrides the server's
	 * commentNum when the list is filled.
	 */
	private List<ResCommentNumInfo> rcinfo = null;
	private AddSubView addSubView = null;
	/**
	 * Data arrays of pages loaded by pull-up, in load order; fillData clears it because page 1
	 * comes back from the cache on a rebuild.
	 */
	private List<JSONArray> morePageList = new ArrayList<JSONArray>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rcView = inflater.inflate(R.layout.officialaccount_all_scrllview,
				container, false);
		ViewGroup p = (ViewGroup) rcView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		recommendScrollview = (PullToRefreshScrollView) rcView
				.findViewById(R.id.recommend_scrollview);
		mScrollview = recommendScrollview.getRefreshableView();
		recommendScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down reloads only the carousel and leaves the list as it is;
						// pull-up loads the next list page.
						if (recommendScrollview.isPullDown()) {
							Log.d("js", "这个是下拉");
							refreshDirectRecommandPager();
						} else {
							Log.d("js", "这个是上拉");
							getMoreOfficialAccount();
						}
					}
				});
		View requestLayout = inflater.inflate(
				R.layout.officialacount_all_request_layout, null);
		mScrollview.addView(requestLayout);
		// initUI must come first: fillData uses dataCache, the adapter, the dot container and the
		// category layout that initUI sets up.
		initUI();
		fillData();
		return rcView;
	}
	private void initUI() {
		recommendScrollview.setPullMoreLable("松开加载更多");
		recommendScrollview.setPullReleaseLable("上拉加载更多");
		dataCache = new DataCache(mContext);
		pDialog = new ChProgressDialog(mContext);
		addSubView = new AddSubView(mContext);
		pDialog.setMessage(mContext.getResources().getText(
				R.string.load_data));
		mInflater = LayoutInflater.from(mContext);
		lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 请求推荐
		requestRecommandPager = (SmartViewPager) rcView
				.findViewById(R.id.recommend_Pager);
		requestRecommandlistViews = new ArrayList<RequestAllChildView>();
		recommandPageAdaper = new SmartPaperAdapter(requestRecommandlistViews);
		requestRecommandPager.setAdapter(recommandPageAdaper);
		// Keeps up to three pages on each side of the current one alive, so their views are not
		// rebuilt while swiping.
		requestRecommandPager.setOffscreenPageLimit(3);
		requestRecommandPager.setCurrentItem(0);
		requestRecommandPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int currentItem) {
						// Keeps the highlighted dot in step with the page that is showing.
						seletcPoint(currentItem);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// 点击了paper
		requestRecommandPager
				.setOnSingleTouchListener(new SmartViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch() {
						// Taps do nothing until carousel data has come from the cache or the
						// network.
						if (myJsonArray != null) {
							int position = requestRecommandPager.getCurrentItem();
							JSONObject topPagerJson = myJsonArray
									.optJSONObject(position);
							int type = 0;
							String title = topPagerJson.optString("title");
							String resId = topPagerJson.optString("resId");
							String contentPicUrl = topPagerJson
									.optString("contentPicUrl");
							String publicId = topPagerJson.optString("publicId");
							String publicName = topPagerJson
									.optString("publicName");
							String publicUrl = topPagerJson
									.optString("publicUrl");
							boolean isSubsribe = topPagerJson
									.optBoolean("isSubsribe");
							String strType = topPagerJson.optString("type");
							if (null != strType && !strType.equals("")) {
								type = Integer.parseInt(strType);
							} else {
								Log.v("LH", "类型参数为空，请检查平台返回数据");
								return;
							}
							Intent intent = null;
							boolean reportFlag = false;
							int mType = 0;
							// 1 opens the video detail and is reported, 2 opens the video detail
							// without a report, and 3 opens the vote detail and is reported. Any
							// other value leaves intent null, so nothing opens.
							switch (type) {
							case 1: // 横版
								reportFlag = true;
								mType = 1;
								intent = new Intent(mContext,
										OAVideoDetailActivity.class);
								break;
							case 2:
								// 竖版
								mType = 2;
								intent = new Intent(mContext,
										OAVideoDetailActivity.class);
								break;
							case 3: // 投票
								reportFlag = true;
								mType = 3;
								intent = new Intent(mContext,
										OAVoteDetailActivity.class);
								break;
							default:
								break;
							}
							if (intent != null) {
								if (reportFlag) {
									OAReportInfo.reportOAPublicNumber("发现", "在线影视",
											"推荐", publicId, publicName, title,
											mType);
								}
								Bundle bundle = new Bundle();
								bundle.putString("resId", resId);
								bundle.putString("publicId", publicId);
								bundle.putString("publicName", publicName);
								bundle.putBoolean("isSubsribe", isSubsribe);
								bundle.putString("resportEntranceType", "发现");
								bundle.putString("reportModel", "在线影视");
								bundle.putInt("mType", mType);
								intent.putExtras(bundle);
								((Activity) mContext).startActivityForResult(
										intent, 310);
							}
						}
					}
				});

		rCategoryLayout = (LinearLayout) rcView
				.findViewById(R.id.recommend_category_layout); // 列表区
		// The list area starts empty before any cached or fetched data is added.
		rCategoryLayout.removeAllViews();
		requestRecommendRadiogroup = (LinearLayout) rcView
				.findViewById(R.id.request_recommend_radiogroup);

	}

	public void fillData() {
		recommendScrollview.setMode(3);
		// Cached content is drawn first, so the screen shows the last known data while both
		// requests are pending.
		getCacheData(); // 读取缓存数据
		// Must exist before refreshDirectRecommandPager, which calls it right below.
		if (null == httpRequest) {
			httpRequest = new OfficialAccountHttpRequest();
		}
		// Both flags are reset so the second response ends the refresh. Example: the carousel
		// answers first and sets pagerHasLoad; the list response then sees it true, cancels the
		// dialog and completes the refresh.
		pagerHasLoad = false;
		listHasLoad = false;
		refreshDirectRecommandPager(); // 首次刷新图片轮播图
		requirePage = 1; // 指明第一次
		morePageList.clear(); // the list shows page 1 only from here
		httpRequest.tickPlate(requirePage, 2,new OfficialAccountHttpOnStatus(){
			@Override
			public void onStart() {
				//不需要等待pager
			}
			
			@Override
			public void onResult(JSONObject result) {
					// pager已加载完毕时结束刷新
					if (pagerHasLoad) {
						pDialog.cancel();
						recommendScrollview.onRefreshComplete();
					}
					listHasLoad = true;
					try {
						// 数据解析
						if (result != null) {
							// "10001" only shows the server message and keeps the current list and
							// cache. Any other code clears the list, but only "00000" refills it
							// and rewrites the cache, so any other code leaves the list empty.
							if (result.getString("code").equals("10001")) {
								ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
							}else{
									// 清空 数据list
									rCategoryLayout.removeAllViews();
									RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
									RecommendCategoryList.clear();
									if (result.getString("code").equals("00000")) {
										// This local shadows the field, so the carousel data used
										// by taps is not touched here.
										JSONArray myJsonArray = result
												.getJSONArray("data");
										fillCategoryData(myJsonArray);
										// 写缓存
										dataCache.putJson("MovieofficialAccountCategoryList",
												result.toString());
										isFirstOK = true;
									}
								}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
		});
		// Ends the pull state right away; the callbacks call onRefreshComplete again when their
		// data arrives.
		recommendScrollview.onRefreshComplete();
	}

	/**
	 * 获得更多公众号
	 */
	private void getMoreOfficialAccount() {
		// A pull-up while a page request is still pending is ignored.
		if (!isLoading) {
			httpRequest = new OfficialAccountHttpRequest();
			// Example: if the first load has not succeeded, page 1 is asked for; after it
			// succeeds, successive pulls ask for 2, 3 and so on.
			if (!isFirstOK) {
				requirePage = 1;
			} else {
				requirePage++;
			}
			httpRequest.tickPlate(requirePage, 2,
					new OfficialAccountHttpOnStatus() {
						@Override
						public void onStart() {							
							isLoading = true;
						}

						@Override
						public void onResult(JSONObject result) {
							// Cleared before any return below, so every outcome allows the next
							// pull-up.
							isLoading = false;
							recommendScrollview.onRefreshComplete();
							try {
								// 执行是正确的
								if (OfficialAccountParseJson
										.isExecuteOk(result)) {
									// With no "data" key, the end-of-list view is appended and the
									// pull mode changes from the 3 set in fillData to
									// MODE_PULL_DOWN_TO_REFRESH.
									if (!result.has("data")) {
										isFinished = true;
										rCategoryLayout.addView(addSubView);
										recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
										return;
									}
									// An empty object or empty array also counts as the end of the
									// list, but unlike the missing-key case it does not set
									// isFinished.
									if (result.optString("data").equals("{}") || result.optString("data").equals("[]") ){
										rCategoryLayout.addView(addSubView);
										recommendScrollview.setMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
										return;
									}
									// 初始化数据
									RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
									RecommendCategoryList.clear();

									if (result.getString("code")
											.equals("00000")) {
										JSONArray myJsonArray = result
												.optJSONArray("data");
										// 填充数据
										fillCategoryData(myJsonArray);
										// Only successful pages are kept, so refreshCommentNum
										// replays exactly what was appended.
										morePageList.add(myJsonArray);
										isFirstOK = true;
									} else {
										// Stepping the counter back makes the next pull retry the
										// same page. Example: page 3 fails, the counter drops to
										// 2, and the next pull asks for 3 again.
										requirePage--;
									}
								} else {
									requirePage--;
								}
							} catch (Exception e) {
								isLoading = false;
								// Also undoes the increment when parsing throws, so the page is
								// retried.
								requirePage--;
								e.printStackTrace();
							}
						}
					});
		}
	}
/**
 * 填充 公众号数据
 * @param arr
 */
	private void fillCategoryData(JSONArray arr) {
		// A null or empty array leaves the layout unchanged.
		if (arr == null || arr.length() == 0) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
			JSONObject oneJson = arr.optJSONObject(i);
			String OfficialName = oneJson.optString("publicName");
			String OfficalUrl = oneJson.optString("publicUrl");
			String officalPublicId = oneJson.optString("publicId");
			JSONArray OfficalDataList = oneJson.optJSONArray("resList");
			//订阅中过滤订阅公众号
			if (SubScribeFragment.accountList != null && SubScribeFragment.inGflag && OfficialAccountHttpRequest.userName == null) {
				if (SubScribeFragment.accountList.size() == 0) {
					continue;
				}
				if (!SubScribeFragment.accountList.contains(officalPublicId)) {
					Log.d("js", "过滤公号："+ OfficialName);
					continue;
				}
			} 
			// An account without resList gets no view at all.
			if (OfficalDataList != null) {
				for (int j = 0; j < OfficalDataList.length(); j++) {
					// 真正每行的数据
					JSONObject officalJson = OfficalDataList
							.optJSONObject(j);
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("type", officalJson.optString("type"));
					itemHashMap.put("resId", officalJson.optString("resId"));
					itemHashMap.put("title",
							officalJson.optString("title"));
					itemHashMap.put("content",
							officalJson.optString("content"));
					itemHashMap.put("contentPicUrl",
							officalJson.optString("contentPicUrl"));
					itemHashMap.put("lightSpot",
							officalJson.optString("lightSpot"));
					itemHashMap.put("publishTime",
							officalJson.optString("publishTime"));
					// Example: if rcinfo holds an entry for this resId with added count 5,
					// commentNum becomes "5"; otherwise the server's value is used.
					int position = findCommentAddNum(rcinfo, officalJson.optString("resId"));
					if (position > -1) {
						itemHashMap.put("commentNum", rcinfo.get(position).getAddCommentNum()+ "");
					}else {
						itemHashMap.put("commentNum",
								officalJson.optString("commentNum"));
					}
					itemHashMap.put("publishTime",
							officalJson.optString("publishTime"));
					RecommendCategoryList.add(itemHashMap);
				}

				AllOfficialCategoryView view = new AllOfficialCategoryView(
						mContext, OfficialName, OfficalUrl, officalPublicId,
						true, RecommendCategoryList,"在线影视");
				// Each account view fills the width and wraps its height.
				rCategoryLayout.addView(view, lParams);
			}
		}
	}

	/**
	 * 读取缓存
	 */
	private void getCacheData() {
			// List cache: the layout is cleared and refilled from the saved page-1 response. A
			// parse error leaves whatever was added before it.
			if (dataCache.getData("MovieofficialAccountCategoryList") != null) {
				try {
					RecommendCategoryList.clear();
					rCategoryLayout.removeAllViews();
					String str = dataCache
							.getData("MovieofficialAccountCategoryList");
					if (str == null) {
						return;
					}
					JSONObject categoryCacheJson = new JSONObject(str);
					JSONArray arr = categoryCacheJson.optJSONArray("data");
					fillCategoryData(arr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Carousel cache: views and dots are cleared before the refill so they are not
			// doubled. Unlike the network path, no dot is selected here.
			if (dataCache.getData("MovieofficialAccountPager") != null) {
				myJsonArray = null;
				requestRecommandlistViews.clear();
				requestRecommendRadiogroup.removeAllViews();
				String pagerStr = dataCache
						.getData("MovieofficialAccountPager");
				if (pagerStr == null) {
					// Returns from the whole method, but the list part above has already run.
					return;
				}
				try {
					JSONObject pagerCacheJson = new JSONObject(pagerStr);
					myJsonArray = pagerCacheJson.optJSONArray("data");
					fillPagerData(myJsonArray);
					recommandPageAdaper.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * 填充paper数据区
	 * @param arr
	 */
	private void fillPagerData(JSONArray arr){
		// Each element becomes one view plus one dot, so view and dot counts stay equal. An
		// element that fails to parse adds neither.
		for (int i = 0; i < arr.length(); i++) {
			String arrStr = arr.optString(i);
			try {
				JSONObject topPagerJson = new JSONObject(arrStr);
				String title = topPagerJson.optString("title");
				String resId = topPagerJson.optString("resId");
				String contentPicUrl = topPagerJson
						.optString("contentPicUrl");
				String publicId = topPagerJson.optString("publicId");
				String publicName = topPagerJson.optString("publicName");
				String publicUrl = topPagerJson.optString("publicUrl");
				boolean isSubsribe = topPagerJson
						.optBoolean("isSubsribe");
				String type = topPagerJson.optString("type");
				RequestAllChildView topicCh = new RequestAllChildView(
						mContext, contentPicUrl, title);
				requestRecommandlistViews.add(topicCh);
				// 设置radiobutton
				addRadioButton();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * 刷新视频推荐位
	 */
	public void refreshDirectRecommandPager() {
		httpRequest.getRecommend("2", new OfficialAccountHttpOnStatus(){
			@Override
			public void onStart() {
				// Only the first call ever shows the dialog; later pull-downs rely on the pull
				// indicator.
				if (!flag) {
						pDialog.show();
					}
				flag = true;
			}

			@Override
			public void onResult(JSONObject result) {
				// list已加载完毕时结束刷新
				if (listHasLoad) {
					pDialog.cancel();
					recommendScrollview.onRefreshComplete();
				}
				pagerHasLoad = true;
				try {
					// 数据解析
					if (result != null) {
						if (result.getString("code").equals("10001")) {
							ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
						}else {
							JSONObject pagerJson = result;
								if (pagerJson.getString("code").equals(
										"00000")) {
									// Old views, dots and data are dropped before the refill, so
									// the pager never mixes two responses.
									myJsonArray = null;
									requestRecommandlistViews.clear();
									requestRecommendRadiogroup.removeAllViews();
									myJsonArray = result
											.optJSONArray("data");
									fillPagerData(myJsonArray);
									// 设置第一个radiobutton
									if (requestRecommendRadiogroup.getChildCount() > 0) {
										seletcPoint(0);
										requestRecommandPager.setCurrentItem(0);
									}
									recommandPageAdaper.notifyDataSetChanged();
									// 写缓存
									dataCache
											.putJson(
													"MovieofficialAccountPager",
													pagerJson.toString());
								}
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		});
	}

	private void seletcPoint(int whichPoint) {
		if (null == requestRecommendRadiogroup)
			return;
		int pointSize = requestRecommendRadiogroup.getChildCount();
		// A no-op when the index is past the last dot, for example index 0 while the carousel is
		// empty.
		if (pointSize <= whichPoint)
			return;
		for (int i = 0; i < pointSize; i++) {
			View myView = requestRecommendRadiogroup.getChildAt(i);
			// Only ImageView children are restyled; the selected one gets the select image and all
			// others the unselect image.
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
	 * 添加与paper关联的指示点
	 */
	private void addRadioButton() {
		if (mInflater != null) {
			// The width comes from a dimension resource, and the height wraps the image.
			int pointWidth = (int)mContext.getResources().getDimension(R.dimen.direct_recommend_point_width); 
			LinearLayout.LayoutParams paramsradiobtn = new LinearLayout.LayoutParams(
					pointWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView rb = (ImageView) mInflater.inflate(
					R.layout.direct_tab_imageview, null);
			rb.setImageResource(R.drawable.unselect_recommend);
			// Makes the background fully transparent while the dot image stays visible.
			rb.getBackground().setAlpha(0);
			rb.setLayoutParams(paramsradiobtn);
			requestRecommendRadiogroup.addView(rb);
		}
	}
	/**
	 * 刷新评论条数
	 * @param info
	 */
	public void refreshCommentNum(List<ResCommentNumInfo> info){
		// info must be non-null and non-empty, because the log line reads its first element. The
		// list is rebuilt from cache and the pages loaded by pull-up, so the new counts are applied
		// through fillCategoryData.
		rcinfo = info;
		Log.d("js", "更新评论条数"+ info.size() + " " + info.get(0).getAddCommentNum());
		rCategoryLayout.removeAllViews();
		// getCacheData also rebuilds the carousel from its cache, not only the list.
		getCacheData();
		for (JSONArray page : morePageList) {
			fillCategoryData(page);
		}
	}
	/**
	 * 寻找增加的评论的数目
	 * @param resId
	 * @return
	 */
	public int findCommentAddNum(List<ResCommentNumInfo> info, String resId) {
		// Returns the index of the first entry whose resId matches, or -1 when the list is null or
		// nothing matches. Example: resIds ["a","b"] and "b" give 1.
		if (info != null) {
			for (int i = 0; i < info.size(); i++) {
				if (info.get(i).getResId().equals(resId)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	/**
	 * Page of the list last requested: set to 1 by fillData, raised by pull-up and lowered again
	 * when that page fails.
	 */
	int requirePage = 1;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs on every visibility change, shown or hidden, and always scrolls back to the top.
		setPageTop();
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only the dots are reset to the first one; the pager's current page is not changed here.
		seletcPoint(0);
		setPageTop();
		super.onHiddenChanged(hidden);
	}
	public void setPageTop(){
		// setUserVisibleHint can be called before onCreateView, when the scroll view does not
		// exist yet.
		if (null != mScrollview) {
			mScrollview.smoothScrollTo(0, 0);
		}
	}
}
