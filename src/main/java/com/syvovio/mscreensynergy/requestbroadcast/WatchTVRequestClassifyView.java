/*
 * Inflates a classify layout into itself and fills its recommend_category_layout with one
 * OneRequestClassView per category label in the list passed by the caller. On construction and on
 * refreshData, getData first draws the JSON cached under "recommendList" and then requests
 * "VOD_CATEGORY". A successful answer is displayed and then cached as its raw string. display
 * matches each label, in the caller's order, against the category names in the response.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchTVRequestClassifyView extends LinearLayout {

	public final static String TAG = "WatchTVRequestClassifyView RequestBroadcastCyf";
	private Context mContext;
	private DataCache dataCache;
	private ChProgressDialog pDialog;
	private HttpRequest httpRequest;
	private LinearLayout.LayoutParams lParams;
	private LinearLayout recCategoryLayout;
	/**
	 * The constructor replaces this initial list with the one passed in, which may be null;
	 * display draws nothing while it is null.
	 */
	private List<HashMap<String, Object>> CategoryList = new ArrayList<HashMap<String, Object>>();

	public WatchTVRequestClassifyView(Context context) {
		this(context, null, null);
	}
	
	public WatchTVRequestClassifyView(Context context, List<HashMap<String, Object>> list) {
		this(context, null, list);
	}
	
	/**
	 * Both shorter constructors delegate here, and attrs may be null.
	 */
	public WatchTVRequestClassifyView(Context context, AttributeSet attrs, List<HashMap<String, Object>> list) {
		super(context, attrs);
		Utils.LOG(TAG, "WatchTVRequestClassifyView 构造函数");
		Utils.LOG(TAG, "传进来的列表大小为："+(list == null ? 0 : list.size()));
		this.mContext = context;
		this.CategoryList = list;
		InitUI();
	}

	private void InitUI() {
		Utils.LOG(TAG, "InitUI()");
		dataCache = new DataCache(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.request_classify_watchtv_layout, this);
		recCategoryLayout = (LinearLayout) findViewById(R.id.recommend_category_layout);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pDialog = new ChProgressDialog(mContext);
		pDialog.setMessage(mContext.getResources().getText(R.string.load_data));

		getData();
	}

	/* 获取数据 */
	private void getData() {
		Utils.LOG(TAG, "getData()");
		/** 从缓存中读取分类推荐数据 */
		getRequestClassCacheData();
		httpRequest = new HttpRequest();
		/** 点播分类推荐请求 */
		httpRequest.getRecommendInfo("VOD_CATEGORY", new HttpOnStatus() {
			@Override
			public void onStart() {
			}
			@Override
			public void onResult(String result) {
				if (result!=null) {
					try {
						JSONObject resJson = new JSONObject(result);
						if( resJson.getString("code").equals( "1000" ) ){
							Utils.LOG(TAG, "点播分类推荐返回成功");
							// The raw string is cached, so a later cache read goes through the
							// same parsing in display.
							display(result);
							dataCache.putJson("recommendList", result);
						}else if( resJson.getString("code").equals( "1001" ) ){
							Utils.LOG(TAG,"点播分类推荐返回失败" );
							ChToast.makeTextAtMiddleScreen(mContext, resJson.getString("message"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						Utils.LOG(TAG,"点播分类推荐云端获取数据捕捉到异常了" );
						e.printStackTrace();
					}
				}
			}
		});
	}

	/* 获取cache中的分类推荐数据 */
	private void getRequestClassCacheData() {
		Utils.LOG(TAG, "getRequestClassCacheData()");
		
		String json = dataCache.getData("recommendList");
		Utils.LOG(TAG, "json: " + json);
		if (json != null) {
			display(json);
		} else {
			Utils.LOG(TAG,"没有缓存的点播分类数据" );
		}
	}

	/* 按传入的分类列表解析结果，并为每个匹配的分类添加一行推荐视图 */
	private void display(String result) {
		Utils.LOG(TAG, "display(String)");
		Utils.LOG(TAG, "结果="+result);
		if (result != null) {
			JSONObject resJson;
			try {
				if (CategoryList != null) {
					resJson = new JSONObject(result);
					JSONArray keywords = resJson.getJSONArray("recommends");
					// Old rows are removed only after "recommends" parses. If "categoryResources"
					// then fails, the layout is left empty.
					recCategoryLayout.removeAllViews();
					/* 从结果中获取分类推荐的数据 */
					JSONArray categoryResources = keywords.getJSONObject(0).getJSONArray("categoryResources");
					Utils.LOG(TAG, "云端返回的JSON数组大小" + "  " + categoryResources.length());
					Utils.LOG(TAG, "传进来的分类列表大小CategoryList.size()" + "  " + CategoryList.size());
					// 把一个类别的点播显示出来
					for(int k =0; k < CategoryList.size(); k++){
						if(CategoryList.get(k).containsKey("label")){
							String catgoryName = (String) CategoryList.get(k).get("label");
							Utils.LOG(TAG, "catgoryName" + "  " + catgoryName);
							for (int i = 0; i < categoryResources.length(); i++) {
								JSONObject itemCategoryJson = categoryResources.getJSONObject(i);
								JSONArray cgResource = null;
								String categoryId = "";
								String type = "";
								if (itemCategoryJson != null) {
									if(itemCategoryJson.has("resources")){
										cgResource = itemCategoryJson.getJSONArray("resources");
									}
									if(itemCategoryJson.has("categoryId")){
										categoryId = itemCategoryJson.getString("categoryId");
									}
									if(itemCategoryJson.has("name")){
										type = itemCategoryJson.getString("name");
									}
									Utils.LOG(TAG, "categoryId" + "  " + categoryId);
									Utils.LOG(TAG, "type" + "  " + type);
									// A category without "name" keeps type "", so it matches only
									// an empty label.
									if(catgoryName.equals(type) && cgResource!=null){ // 先判断为什么类别
										ArrayList<HashMap<String, Object>> RecommendCategoryList = new ArrayList<HashMap<String, Object>>();
										RecommendCategoryList.clear();
										// The first map is a header carrying the category name as
										// both type and icon, plus the category id. The resource
										// items follow it.
										HashMap<String, Object> firstItemHashMap = new HashMap<String, Object>();
										firstItemHashMap.put("type", catgoryName);
										firstItemHashMap.put("icon", catgoryName);
										firstItemHashMap.put("id", categoryId);
										RecommendCategoryList.add(firstItemHashMap);
										for (int j = 0; j < cgResource.length(); j++) {
											// Only indices 0 to 4 are kept: eight resources give
											// six maps, the header plus five.
											if (j <= 4) {
												HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
												
												// Each key is copied only when present, and the
												// resource name is stored under "label".
												if (cgResource.getJSONObject(j).has("resourceId")) {
													itemHashMap.put("id", cgResource.getJSONObject(j).optString("resourceId"));
												}
												if (cgResource.getJSONObject(j).has("name")) {
													itemHashMap.put("label", cgResource.getJSONObject(j).optString("name"));
												}
												if (cgResource.getJSONObject(j).has("icon")) {
													itemHashMap.put("icon", cgResource.getJSONObject(j).optString("icon"));
												}
												if (cgResource.getJSONObject(j).has("status")) {
													itemHashMap.put("status", cgResource.getJSONObject(j).optString("status"));
												}
												
												RecommendCategoryList.add(itemHashMap);
											}
										}
										Utils.LOG(TAG, "RecommendCategoryList.size()" + "  " + RecommendCategoryList.size());
										OneRequestClassView view = new OneRequestClassView(mContext, RecommendCategoryList);
										recCategoryLayout.addView(view, lParams);
										break; // 跳出分类进行下一个类别的塞入
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// Rows added before the error stay in the layout.
				e.printStackTrace();
			}
		}
	}
	
	/* 更新分类列表并重新获取数据 */
	public void refreshData(List<HashMap<String, Object>> list){
		Utils.LOG(TAG, "refreshData(List<HashMap<String)");
		this.CategoryList = list;
		getData();
	}
}
