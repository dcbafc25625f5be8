/*
 * A vertical LinearLayout that builds the home recommendation grid. The constructor calls
 * fillData, which first draws any cached list and then requests the "COMPREHENSIVE"
 * recommendations. On code "1000" it rebuilds videoList from the first recommend's resources,
 * caches it and redraws. drawView groups items into horizontal rows by rowNumber and picks an item
 * layout by widthRatio. The click handlers read the shared videoList by index, and a tap opens
 * either the detail screen or the subject screen, depending on "model".
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchTVRecommendView extends LinearLayout {
	public static final String TAG = "WatchTVRecommendView RequestBroadcastCyf";
	private Context mContext ;
	private LinearLayout.LayoutParams lp;
	HttpRequest httpRequest;
	private DataCache dataCache;
	/**
	 * Shared by the cache load, the network result, drawView and the click listeners; the item at
	 * index i is drawn as the view with id baseID + i.
	 */
	private List<HashMap<String, Object>> videoList = new ArrayList<HashMap<String, Object>>();
	private ImageLoader imgLoader = ImageLoader.getInstance();
	/**
	 * Added to a list index to form a view id, and subtracted again on click; index 3 becomes id
	 * 2003.
	 */
	private final int baseID = 2000;
	/**
	 * imgOptions, with the poster placeholder, serves items of widthRatio 1; imgOptions_hori
	 * serves the wider items.
	 */
	private DisplayImageOptions imgOptions, imgOptions_hori;

	/**
	 * Drawing the cache first puts content on screen before the network answers; a successful
	 * answer then replaces it.
	 */
	public void fillData(){
		getCacheData();
		/** 点播综合推荐请求 */
		httpRequest.getRecommendInfo("COMPREHENSIVE", new HttpOnStatus() {
			@Override
			public void onStart() {
			}
			@Override
			public void onResult(String result) {				
				// A null result is ignored, and whatever was drawn from the cache stays.
				if (result!=null) {
					try {
						JSONObject resJson = new JSONObject(result);
						if( resJson.getString("code").equals( "1000" ) ){
							Utils.LOG(TAG, "点播综合推荐返回成功  result:   " + result);
							
							// Cleared before refilling, so repeated refreshes do not append
							// duplicates.
							videoList.clear();
							// Only the first entry of "recommends" is used; if a key is missing, a
							// JSONException goes to the catch below.
							JSONArray resources = resJson.getJSONArray("recommends").
									getJSONObject(0).getJSONArray("resources");
							for(int i=0; i<resources.length(); i++){
								JSONObject video = resources.getJSONObject(i);
								HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
								
								// Keys are copied only when present. drawView skips an item
								// without "rowNumber".
								if(video.has("resourceId")){ itemHashMap.put("id", video.optString("resourceId")); }
								if(video.has("name")){ itemHashMap.put("name", video.optString("name")); }
								if(video.has("icon")){ itemHashMap.put("poster", video.optString("icon")); }
								if(video.has("model")){ itemHashMap.put("model", video.optString("model")); }
								if(video.has("rowNumber")){ itemHashMap.put("rowNumber", video.optString("rowNumber")); }
								if(video.has("widthRatio")){ itemHashMap.put("widthRatio", video.optString("widthRatio")); }
								videoList.add(itemHashMap);
							}
							// Stored under the same key that getCacheData reads back as a JSON
							// array.
							dataCache.putData("watcheTVRecommendList", videoList);
							drawView();
						}else if( resJson.getString("code").equals( "1001" ) ){
							Utils.LOG(TAG,"点播综合推荐返回失败" );
							ChToast.makeTextAtMiddleScreen(mContext, resJson.getString("message"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						// On a parse failure the view is redrawn from the cache.
						getCacheData();
						e.printStackTrace();
					}
				}
			}
		});
	}

	public WatchTVRecommendView(Context context) {
		this(context, null);
	}
	
	public WatchTVRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		dataCache = new DataCache(mContext);
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.search_default_poster).showImageForEmptyUri(R.drawable.search_default_poster)
				.showImageOnFail(R.drawable.search_default_poster).build();
		imgOptions_hori = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.direct_defaut).showImageForEmptyUri(R.drawable.direct_defaut)
				.showImageOnFail(R.drawable.direct_defaut).build();
		// Each row gets the full width and wraps its height.
		lp = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		httpRequest = new HttpRequest();
		fillData();
	}
	
	private void getCacheData(){
		// Nothing happens when the cache is empty. getString throws for any missing key, so one
		// incomplete entry ends the loop before drawView runs.
		if(dataCache.getData("watcheTVRecommendList") != null){
			videoList.clear();
			
			JSONArray arr;
			try {
				arr = new JSONArray(dataCache.getData("watcheTVRecommendList"));
				for(int i=0; i<arr.length(); i++){
					JSONObject jo = arr.getJSONObject(i);
	 	
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("id", jo.getString("id"));
					itemHashMap.put("name", jo.getString("name"));
					itemHashMap.put("poster", jo.getString("poster"));
					itemHashMap.put("model", jo.getString("model"));
					itemHashMap.put("rowNumber", jo.getString("rowNumber"));
					itemHashMap.put("widthRatio", jo.getString("widthRatio"));
					videoList.add(itemHashMap);
				}
				drawView();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void drawView(){
		// Existing rows are removed so that repeated draws do not stack.
		this.removeAllViews();
		int lasRow = 0;
		LayoutInflater factory = LayoutInflater.from(mContext);
		LinearLayout lastLayout = null, nowLayout = null;
		for(int i=0; i<videoList.size(); ){
			if(videoList.get(i) == null){/* 已删除的数据 直接跳过 */
				++i;
				continue;
			}
			if(videoList.get(i).get("rowNumber") == null){
				++i;
				continue;
			}
			int nowRow = Integer.parseInt( videoList.get(i).get("rowNumber").toString() );
			// A new row starts only when rowNumber exceeds the last one, so items must arrive
			// ordered by rowNumber. Numbers 1,1,2,2 give two rows of two; 2 then 1 puts both items
			// in one row. An item with rowNumber 0 or less, seen before any row exists, is never
			// added.
			if(nowRow > lasRow){
				lasRow = nowRow;
				nowLayout = new LinearLayout( mContext );
				this.addView(nowLayout, lp);
				
				lastLayout = nowLayout;
			}
			
			/* 设置宽度 */
			double widthRatio = Double.parseDouble(videoList.get(i).get("widthRatio").toString());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.leftMargin = (int)mContext.getResources().getDimension(R.dimen.recommend_Pager_marginLeft);
			
			View one = null;
			// Compared as doubles with a 0.0001 tolerance, so "2" and "2.0" both pick the x2
			// layout. Any other ratio, such as 1.5, inflates nothing and the item is skipped.
			if( Math.abs(widthRatio-1.0) < 0.0001 ){
				one = factory.inflate(R.layout.homepage_video_item_x1, null);
			} else if( Math.abs(widthRatio-2.0) < 0.0001 ){
				one = factory.inflate(R.layout.homepage_video_item_x2, null);
			} else if( Math.abs(widthRatio-3.0) < 0.0001 ){
				one = factory.inflate(R.layout.homepage_video_item_x3, null);
			}
			if(one != null){
				one.setId( baseID + i );
				/* 显示文字 */
				((TextView)one.findViewById(R.id.item_text)).setText(videoList.get(i).get("name").toString());
				ImageView img = ((ImageView)one.findViewById(R.id.item_image));
				/* 加载图片 */
				if( Math.abs(widthRatio-1.0) < 0.0001 ){
					imgLoader.displayImage(videoList.get(i).get("poster").toString(), img, imgOptions);
				} else {
					imgLoader.displayImage(videoList.get(i).get("poster").toString(), img, imgOptions_hori);
				}
				/* 点击事件 */
				one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = view.getId() - baseID;
						// videoList is cleared and refilled by later loads, so the bound check
						// keeps a stale id from indexing past the current list.
						if(position + 1 <= videoList.size()){
							// Only "theme" opens VideoSubjectActivity with "subjectId"; any other
							// model, including a missing one, opens the detail screen with "id".
							if(!"theme".equals(videoList.get(position).get("model"))){
								Intent intent = new Intent();
								intent.putExtra("id", videoList.get(position).get("id").toString());
								intent.putExtra("entrance", "首页推荐");
								intent.setClass(mContext, VideoDetailActivity.class);
								mContext.startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.putExtra("subjectId", videoList.get(position).get("id").toString());
								intent.setClass(mContext, VideoSubjectActivity.class);
								mContext.startActivity(intent);
							}
						}
					}
				});
				
				if(lastLayout != null){
					lastLayout.addView(one, llp);
				}
			}
			++i;
		}
	}
	
	/**
	 * Runs fillData again: the cache is redrawn, then a new request is sent.
	 */
	public void refreshData(){
		fillData();
	}
}
