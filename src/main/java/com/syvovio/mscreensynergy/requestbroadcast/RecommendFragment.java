/*
 * Shows the recommendation home tab: a swipeable top carousel with indicator dots, and below it
 * one row view per category. fillData first redraws from DataCache and then requests fresh data. A
 * successful response rebuilds the carousel list and the category rows and writes them back to the
 * cache under recommendTopList and the indexed keys typeN, categoryIdN and RecommendCategoryListN.
 * getCacheData reads these back, walking N upward from 0 until typeN is missing. Carousel pages
 * and dots are rebuilt together, so dot i always matches page i. Selecting a page highlights its
 * dot, and a tap opens the detail or subject screen for the current entry.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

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
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.officialaccount.SmartViewPager;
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
 * 主页 -- 推荐
 */
public class RecommendFragment extends Fragment {
	public static final String TAG = "RecommendFragment RequestBroadcastCyf";
	private Context mContext;

	private SmartViewPager requestRecommandPager;// 顶部轮播图
	private List<RequestRecommendChildView> requestRecommandlistViews;// 顶部轮播图View数组
	private requestPaperAdapter recommandPageAdaper = null;
	private LayoutInflater mInflater = null;

	private LinearLayout requestRecommendRadiogroup = null;
	private PullToRefreshScrollView recommendScrollview;
	private ScrollView mScrollview;
	private LinearLayout rCategoryLayout;
	private LinearLayout.LayoutParams lParams;
	private View rcView;
	private ChProgressDialog pDialog;

	/**
	 * Each map holds id, label, icon, type, model and, when present, status for one carousel
	 * entry. It is shared by the pager refresh, the tap handler and the cache code.
	 */
	private List<HashMap<String, Object>> RecommendTopList = new ArrayList<HashMap<String, Object>>();// 顶部推荐列表
	private DataCache dataCache;
	/**
	 * Set after the first request starts, so the blocking progress dialog appears only once per
	 * fragment instance.
	 */
	private Boolean flag = false;
	private HttpRequest httpRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.LOG(TAG, "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rcView = inflater.inflate(R.layout.request_recommended_scrollview,
				container, false);
		// The view was inflated with attachToRoot false, so a parent is not expected here; the
		// check only clears one if present.
		ViewGroup p = (ViewGroup) rcView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		recommendScrollview = (PullToRefreshScrollView) rcView
				.findViewById(R.id.recommend_scrollview);
		mScrollview = recommendScrollview.getRefreshableView();
		// The content layout goes inside the refreshable ScrollView, which may hold only one
		// direct child.
		View v = inflater.inflate(R.layout.request_recommend_layout, null);
		mScrollview.addView(v);
		// initUI must run before fillData, because fillData uses the cache, dialog, adapter, dot
		// row and category layout that initUI creates.
		initUI();
		fillData();
		mScrollview.smoothScrollTo(0, 0);
		return rcView;
	}

	private void initUI() {
		dataCache = new DataCache(mContext);
		pDialog = new ChProgressDialog(mContext);
		pDialog.setMessage(mContext.getResources().getText(R.string.load_data));
		mInflater = LayoutInflater.from(mContext);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 顶部轮播图
		requestRecommandPager = (SmartViewPager) rcView
				.findViewById(R.id.recommend_Pager);
		requestRecommandlistViews = new ArrayList<RequestRecommendChildView>();
		// The adapter keeps this same list object, so refreshDirectRecommandPager refills it in
		// place and then calls notifyDataSetChanged.
		recommandPageAdaper = new requestPaperAdapter(requestRecommandlistViews);
		requestRecommandPager.setAdapter(recommandPageAdaper);
		// Keeps up to six pages on each side of the current one alive instead of recreating them
		// while swiping.
		requestRecommandPager.setOffscreenPageLimit(6);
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
		requestRecommandPager
				.setOnSingleTouchListener(new SmartViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						Utils.LOG(TAG, "onSingleTouch()");
						// Nothing happens with no entries. Any exception while reading the entry,
						// such as a missing model or id, is only logged.
						if(RecommendTopList.size() == 0){
							return;
						}
						int position = requestRecommandPager.getCurrentItem();
						try {
							if (RecommendTopList.get(position) != null) {
								Utils.LOG(TAG, "类型：" + RecommendTopList.get(position).get("model"));
								// Entries whose model is theme open VideoSubjectActivity with
								// subjectId; every other model opens VideoDetailActivity with id
								// and an entrance label.
								if (!RecommendTopList.get(position).get("model").equals("theme")) {
										Intent intent = new Intent();
										intent.putExtra("id",
												RecommendTopList.get(position)
														.get("id").toString());
										intent.putExtra("entrance", "点播推荐");
										intent.setClass(mContext,
												VideoDetailActivity.class);
										mContext.startActivity(intent);
								} else {
									Utils.LOG(TAG, "进入专题详情页");
									Intent intent = new Intent();
									intent.putExtra("subjectId",
											RecommendTopList.get(position)
													.get("id").toString());
									intent.setClass(mContext,
											VideoSubjectActivity.class);
									mContext.startActivity(intent);
								}
							}
						} catch (Exception e) {
							Log.v("LH", "onSingleTouch" + RecommendTopList);
							Log.v("LH", "onSingleTouch Exception" + e);
						}
					}
				});

		rCategoryLayout = (LinearLayout) rcView
				.findViewById(R.id.recommend_category_layout);
		recommendScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull redraws from cache first and then requests again, as on first
						// load.
						fillData();
					}
				});
		requestRecommendRadiogroup = (LinearLayout) rcView
				.findViewById(R.id.request_recommend_radiogroup);
	}

	private void fillData() {
		getCacheData();
		httpRequest = new HttpRequest();
		// The response's recommends array is read by position: element 0 feeds the carousel and
		// element 1 holds categoryResources.
		httpRequest.getRecommendInfo("VOD_COMPREHENSIVE|VOD_CATEGORY",
				new HttpOnStatus() {

					@Override
					public void onStart() {
						if (!flag)
							pDialog.show();
						flag = true;
					}

					@Override
					public void onResult(String result) {
						// Both the dialog and the pull indicator are stopped whatever the result,
						// including a null one.
						pDialog.cancel();
						recommendScrollview.onRefreshComplete();
						if (result != null) {
							try {
								JSONObject resJson = new JSONObject(result);
								if (resJson.getString("code").equals("1000")) {
									Utils.LOG(TAG, "推荐内容：" + result);
									// Cleared before parsing so the list mirrors this response. If
									// a required field is missing, JSONException jumps to the
									// catch, which reloads the list from cache.
									RecommendTopList.clear();
									JSONArray keywords = resJson
											.getJSONArray("recommends");
									JSONArray resource = keywords
											.getJSONObject(0).getJSONArray(
													"resources");
									for (int i = 0; i < resource.length(); i++) {
										HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
										itemHashMap.put("id", resource
												.getJSONObject(i).getString("resourceId"));
										itemHashMap.put("label", resource
												.getJSONObject(i).getString("name"));
										itemHashMap.put("icon", resource
												.getJSONObject(i).getString("icon"));
										if(resource.getJSONObject(i).has("status"))
											itemHashMap.put("status", resource
													.getJSONObject(i).getString("status"));
										itemHashMap.put("type", resource
												.getJSONObject(i).getString("type"));
										itemHashMap.put("model", resource
												.getJSONObject(i).getString("model"));
										RecommendTopList.add(itemHashMap);
									}
									refreshDirectRecommandPager();
									// getCacheData later parses this entry back as a JSON array of
									// objects with the same keys.
									dataCache.putData("recommendTopList",
											RecommendTopList);
									// Old rows are removed so the category area contains only this
									// response's categories.
									rCategoryLayout.removeAllViews();
									JSONArray categoryResources = keywords
											.getJSONObject(1).getJSONArray(
													"categoryResources");
									for (int i = 0; i < categoryResources
											.length(); i++) {
										JSONArray cgResource = categoryResources
												.getJSONObject(i)
												.getJSONArray("resources");
										String type = categoryResources
												.getJSONObject(i).getString(
														"name");
										String categoryId = categoryResources
												.getJSONObject(i).getString(
														"categoryId");
										ArrayList<HashMap<String, Object>> RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
										RecommendCategoryList.clear();
										// Every field of a category item is optional here, so an
										// item can be stored with some keys absent.
										for (int j = 0; j < cgResource.length(); j++) {
											HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
											if (cgResource.getJSONObject(j).has("resourceId"))
												itemHashMap.put("id", cgResource.getJSONObject(j).getString("resourceId"));
											if (cgResource.getJSONObject(j).has("name"))
												itemHashMap.put("label", cgResource.getJSONObject(j).getString("name"));
											if (cgResource.getJSONObject(j).has("icon"))
												itemHashMap.put("icon", cgResource.getJSONObject(j).getString("icon"));
											if (cgResource.getJSONObject(j).has("status"))
												itemHashMap.put("status", cgResource.getJSONObject(j).getString("status"));
											RecommendCategoryList.add(itemHashMap);
										}
										RequestRecommendCategoryView view = new RequestRecommendCategoryView(
												mContext, type, categoryId,
												RecommendCategoryList);
										rCategoryLayout.addView(view, lParams);
										// Keys carry the category index. Example: two categories
										// write type0, categoryId0, RecommendCategoryList0, type1,
										// categoryId1 and RecommendCategoryList1, and the cache
										// walk stops at type2.
										dataCache.putData("type" + i, type);
										dataCache.putData("categoryId" + i,
												categoryId);
										dataCache.putData("RecommendCategoryList"
												+ i, RecommendCategoryList);
									}
								} else if (resJson.getString("code").equals("1001")) {
									ChToast.makeTextAtMiddleScreen(
											mContext,
											resJson.getString("message"),
											Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								// A malformed response falls back to whatever the cache holds.
								getCacheData();
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * Any parse failure in either part is swallowed. The carousel keeps the entries read before
	 * the failure, and the category area keeps the rows added so far.
	 */
	private void getCacheData() {
		try {
			if (dataCache.getData("recommendTopList") != null) {
				RecommendTopList.clear();
				JSONArray arr = new JSONArray(dataCache
						.getData("recommendTopList"));
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("id", jo.getString("id"));
					itemHashMap.put("label", jo.getString("label"));
					itemHashMap.put("icon", jo.getString("icon"));
					if (jo.has("status"))
						itemHashMap.put("status", jo.getString("status"));
					itemHashMap.put("type", jo.getString("type"));
					itemHashMap.put("model", jo.getString("model"));
					RecommendTopList.add(itemHashMap);
				}
			}
		} catch (Exception e) {

		}
		// Runs even when nothing was cached, so the carousel and dots are cleared to match an
		// empty list.
		refreshDirectRecommandPager();
		try {
			int i = 0;
			String type = dataCache.getData("type" + i);
			rCategoryLayout.removeAllViews();
			while (type != null) {
				// An index with a name but no list adds no row, yet the walk still continues to
				// the next index.
				if (dataCache.getData("RecommendCategoryList" + i) != null) {
					ArrayList<HashMap<String, Object>> RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
					RecommendCategoryList.clear();
					JSONArray arr = new JSONArray(dataCache
							.getData("RecommendCategoryList" + i));
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jo = arr.getJSONObject(j);
						HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
						if (jo.has("id"))
							itemHashMap.put("id", jo.getString("id"));
						if (jo.has("label"))
							itemHashMap.put("label", jo.getString("label"));
						if (jo.has("icon"))
							itemHashMap.put("icon", jo.getString("icon"));
						if (jo.has("status"))
							itemHashMap.put("status", jo.getString("status"));
						RecommendCategoryList.add(itemHashMap);
					}
					RequestRecommendCategoryView view = new RequestRecommendCategoryView(
							mContext, type.replaceAll("\"", ""), dataCache
									.getData("categoryId" + i).replaceAll(
											"\"", ""), RecommendCategoryList);
					rCategoryLayout.addView(view, lParams);
				}
				i++;
				type = dataCache.getData("type" + i);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 顶部viewPager数据刷新
	 */
	private void refreshDirectRecommandPager() {
		Utils.LOG(TAG, "refreshDirectRecommandPager()");
		// One page and one dot are added per non-null entry. With at least one dot, dot 0 is
		// highlighted and the pager returns to page 0.
		int size = RecommendTopList.size();
		Utils.LOG(TAG, "顶部viewpager获取到的列表个数为： " + size);
		requestRecommandlistViews.clear();
		requestRecommendRadiogroup.removeAllViews();
		// 在添加所获的推荐图片
		for (int i = 0; i < size; i++) {
			if (RecommendTopList.get(i) != null) {
				RequestRecommendChildView view = new RequestRecommendChildView(
						mContext, RecommendTopList.get(i).get("icon")
								.toString(), RecommendTopList.get(i)
								.get("label").toString());
				requestRecommandlistViews.add(view);
				addRadioButton();
			}
		}
		if (requestRecommendRadiogroup.getChildCount() > 0) {
			seletcPoint(0);
			requestRecommandPager.setCurrentItem(0);
		}
		recommandPageAdaper.notifyDataSetChanged();
	}

	/**
	 * 添加轮播图指示点
	 */
	private void addRadioButton() {
		// Without an inflater, which is set in initUI, no dot is added, and dots would no longer
		// line up with pages.
		if (mInflater != null) {
			int pointWidth = (int) mContext.getResources().getDimension(
					R.dimen.direct_recommend_point_width);
			LinearLayout.LayoutParams paramsradiobtn = new LinearLayout.LayoutParams(
					pointWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView rb = (ImageView) mInflater.inflate(
					R.layout.direct_tab_imageview, null);
			rb.setImageResource(R.drawable.unselect_recommend);
			// Only the background is made fully transparent (0 of 255); the dot image stays
			// visible and starts unselected.
			rb.getBackground().setAlpha(0); // 设置背景（0~255）透明度
			rb.setLayoutParams(paramsradiobtn);
			requestRecommendRadiogroup.addView(rb);
		}

	}

	/**
	 * 选择点
	 */
	private void seletcPoint(int whichPoint) {
		View myView = null;
		int pointSize = requestRecommendRadiogroup.getChildCount();
		// An index at or beyond the dot count returns without change. Example: with 3 dots, index
		// 3 is ignored.
		if (requestRecommendRadiogroup == null || pointSize <= whichPoint) {
			return;
		}

		for (int i = 0; i < pointSize; i++) {
			myView = requestRecommendRadiogroup.getChildAt(i);
			if (myView instanceof ImageView) {
				// Exactly one dot gets the selected image and all others are reset, so earlier
				// highlights never linger.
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each visibility change scrolls back to the top once the view exists; before onCreateView
		// the scroll view is null and this is skipped.
		if (mScrollview != null)
			mScrollview.smoothScrollTo(0, 0);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		try {
			// Dismiss failures are only printed, so destruction always reaches super.onDestroy.
			pDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
