/*
 * Parses one video's detail JSON into fields, filling absent optional keys with fixed defaults,
 * and builds a provider list from the "providers" array. While building that list it tracks the
 * largest available episode count, the largest total (raised to at least that count) and the index
 * of the provider with the most available episodes. It also keeps a per-provider list of name and
 * count maps. Comments and hot comments are copied as raw JSON objects. All parsing happens in the
 * constructor; setters exist only for comments, like and dislike counts and the current type.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.util.Log;

import com.syvovio.mscreensynergy.localmedia.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailData {
	public final static String TAG = "VideoDetailData  RequestBroadcastCyf";
	
	private String id;
	private String name;
	private String poster;
	private String tag;
	private String category;
	private String model;
	private String year;
	private String country;
	private String status ;
	private String director;
	private String writer;
	private String summary;
	private String cast;
	
	/**
	 * Keeps "NONE" only when the constructor throws before reaching the "currentType"/"curType"
	 * keys.
	 */
	private String curType = "NONE";
	
	private int like = 0;
	private int dislike = 0;
	
	/* 各片源中最大的可用集数 */
	private int episodeCount = 0;
	
	/* 各片源中最大的总集数，不小于episodeCount */
	private int episodeTotal = 0;
	
	/* 可用集数最多的片源索引 */
	private int mostProvider = 0;
	
	private ArrayList<VideoDProvider> providerList;
	private ArrayList<JSONObject> comments;
	private ArrayList<JSONObject> hotComments;
	/**
	 * One map per provider, in array order, with keys "curProvider" (the provider's name) and
	 * "episodeCount", so its indices line up with providerList.
	 */
	private ArrayList<HashMap<String, Object>> episodeCountForAllProvider;

	/**
	 * Required keys are id, name, tag, "icon" or "poster", "currentType" or "curType", and the
	 * "hotComments" and "comments" arrays. A missing one throws; the catch only prints the trace,
	 * and every field not yet assigned keeps its initial value (null strings and lists, zero
	 * counts).
	 */
	public VideoDetailData(JSONObject video) {
		
		try{
			this.id = video.getString("id");
			this.name = video.getString("name");
			// A present "icon" wins, and "poster" is read only when "icon" is absent.
			if(video.has("icon")){
				this.poster = video.getString("icon");
			}else{
				this.poster = video.getString("poster");
			}
			this.tag = video.getString("tag");
			if(video.has("catagory")){
				this.category = video.getString("catagory");
			}else{
				this.category = "未知";
			}
			
			if(video.has("currentType")){
				this.curType = video.getString("currentType");
			}else{
				this.curType = video.getString("curType");
			}
			
			this.year = video.has("strYear") ? video.getString("strYear"):"未知";
			this.country = video.has("country") ? video.getString("country"):"未知";
			
			if(video.has("director")){
				this.director = video.getString("director");
			}else{
				this.director = "未知";
			}
			if(video.has("writer")){
				this.writer = video.getString("writer");
			}else{
				this.writer = "未知";
			}
			if(video.has("cast")){
				this.cast = video.getString("cast");
			}else{
				this.cast = "未知";
			}
			if(video.has("model")){
				this.model = video.getString("model");
			}else{
				this.model = "tv";
			}
			if(video.has("summary")){
				this.summary = video.getString("summary"); 
			}else{
				this.summary = "";
			} 
			
			// The count is read as a string and parsed, so "12" gives 12. Non-numeric text throws
			// NumberFormatException and ends parsing through the catch.
			if (video.has("like")) {
				int likeNum = Integer.parseInt(video.getString("like"));
				this.like = likeNum;
			} else {
				this.like = 0;
			}
			
			if (video.has("dislike")) {
				int dislikeNum = Integer.parseInt(video.getString("dislike"));
				this.dislike = dislikeNum;
			} else {
				this.dislike = 0;
			}
			if (video.has("status")) {
				this.status = video.getString("status");
			} else {
				this.status = "";
			}
			
			providerList = new ArrayList<VideoDProvider>();
			episodeCountForAllProvider = new ArrayList<HashMap<String, Object>>();
			
			// Without a "providers" key both provider lists stay empty and the three episode
			// fields stay zero.
			JSONArray tmpArray = null;
			if(video.has("providers")){
				tmpArray = video.getJSONArray("providers");
			}
			
			if(tmpArray != null){
				for(int i = 0;i<tmpArray.length();i++){
					JSONObject provider = video.getJSONArray("providers").getJSONObject(i);
					VideoDProvider vdp = new VideoDProvider(provider);	
					// Strict greater-than keeps the earlier provider on ties. Example: providers
					// (available 3, total 10) then (5, 4) give episodeCount 3, mostProvider 0,
					// episodeTotal 10 after the first, then episodeCount 5, mostProvider 1,
					// episodeTotal still 10.
					if(vdp.getEpisodeCount() > episodeCount){
						episodeCount = vdp.getEpisodeCount();		//最大的可用集数
						mostProvider = i;							// 找出集数最多的片源索引
					}
					if(vdp.getEpisodeTotal() > episodeTotal){
						episodeTotal = vdp.getEpisodeTotal();
					}
					// Keeps episodeTotal at least episodeCount even when every provider reports a
					// total smaller than its available count.
					if(episodeCount > episodeTotal){
						episodeTotal = episodeCount;
					}
					
					// Logs the running maxima after each provider, not that provider's own values.
					Utils.LOG(TAG, "可用集数： "+ episodeCount+"  总集数："+episodeTotal);
					
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("curProvider", vdp.getName());
					itemHashMap.put("episodeCount", vdp.getEpisodeCount());
					episodeCountForAllProvider.add(itemHashMap);
					
					providerList.add(vdp);
				}
			}
			
			hotComments = new ArrayList<JSONObject>();
			for(int i = 0;i<video.getJSONArray("hotComments").length();i++){
				hotComments.add(video.getJSONArray("hotComments").getJSONObject(i));
			}
			
			comments = new ArrayList<JSONObject>();
			for(int i = 0;i<video.getJSONArray("comments").length();i++){
				comments.add(video.getJSONArray("comments").getJSONObject(i));
			}
			Log.i("KS", "json"+video.toString());
			
		 } catch (Exception e) {
			 e.printStackTrace();
	     }
	}

	public int getMostProvider() {
		return mostProvider;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPoster() {
		return poster;
	}

	public String getModel(){
		return model;
	}
	
	public String getStatus() {
		return status;
	}

	public String getTag() {
		return tag;
	}

	public String getCategory() {
		return category;
	}
	
	public String getDirector() {
		return director;
	}
	
	public String getWriter() {
		return writer;
	}
	
	public String getCast() {
		return cast;
	}
	
	public String getYear() {
		return year;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public int getEpisodeCount() {
		return episodeCount;
	}

	public int getEpisodeTotal() {
		return episodeTotal;
	}
	
	public ArrayList<VideoDProvider> getProviderList()
	{
		return providerList;
	}

	public ArrayList<JSONObject> getComments() {
		return comments;
	}


	public void setComments(ArrayList<JSONObject> comments) {
		this.comments = comments;
	}

	public ArrayList<JSONObject> getHotComments() {
		return hotComments;
	}
	
	public void setLikeCount(int like){
		this.like = like;
	}
	
	public int getLikeCount(){
		return like;
	}
	
	public void setDisLikeCount(int dislike){
		this.dislike = dislike;
	}
	
	public int getDisLikeCount(){
		return dislike;
	}
	
	public String getCurType() {
		return curType;
	}

	public void setCurType(String curType) {
		this.curType = curType;
	}
	
	public ArrayList<HashMap<String, Object>> getEpisodeCountForAllProvider() {
		return episodeCountForAllProvider;
	}
}
