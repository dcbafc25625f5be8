/*
 * Turns a JSON list of recommended programs into CntvRecmendDetail entries and downloads posters
 * for the first three. setRecommendInfo fills both the entry list and the poster list.
 * getRecommendPlayInfo and updateRecommendVideoPoster then read and trim that same list, so its
 * order ties each poster to its play id.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CntvRecommendParser implements RecommendParser {
	private JSONArray cntvRecmdArray = null;
	private List<CntvRecmendDetail> totalRecmdInfo = null;
	private List<Bitmap> recmdBitmap = null;
	private static final String TAG = "CRP";
	
	public CntvRecommendParser(){
		totalRecmdInfo = new ArrayList<CntvRecmendDetail>();
	}

	@Override
	public List<Bitmap> getRecommendVideoPoster() {
		return recmdBitmap;
	}

	@Override
	public void setRecommendInfo(String orgReInfo) {
		// The first character picks the format: '{' means an object whose "programSeries" array
		// holds the items, '[' means the array itself, and anything else leaves the array as it
		// was.
		char[] tmpChar=orgReInfo.substring(0, 1).toCharArray();
		JSONObject tmpJsonObject = null;
		if('{'==tmpChar[0]){
			try{
				tmpJsonObject = new JSONObject(orgReInfo);;
			}catch (JSONException e) {
				e.printStackTrace();
			}
			try{
				cntvRecmdArray = tmpJsonObject.getJSONArray("programSeries");
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}else if('['==tmpChar[0]){
			try{
				cntvRecmdArray = new JSONArray(orgReInfo);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (cntvRecmdArray == null) {
			Log.i(TAG, "Recommend inforamtion is null.");
		}else{
			getRecommendDetailList(cntvRecmdArray);
			getRecommendPosterWithUrl();
		}
		
		
	}

	private void getRecommendPosterWithUrl(){
		if(totalRecmdInfo.size()>0){
			Log.i(TAG, "total recommend size is "+totalRecmdInfo.size());
			try {
				recmdBitmap = new ArrayList<Bitmap>();
				for(int i =0; i < totalRecmdInfo.size(); i++){
					// Only indexes 0 to 2 get posters, matching the limit of three in
					// getRecommendPlayInfo, so five entries give three bitmaps.
					if (i >= 3) {
						break;
					}
					CntvRecmendDetail recmdInfo = totalRecmdInfo.get(i);
					if(recmdInfo!=null){
						String url = recmdInfo.picurl;
						Bitmap tempBitmap = ImageTool.getImage(url);
						// Whatever getImage returns, null included, is added, so each bitmap
						// position stays aligned with its entry.
						recmdBitmap.add(tempBitmap);
					}
					
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	//parse the recommendation list
	private void getRecommendDetailList(JSONArray recmdArray){
		try {
			// Entries are appended to the existing list rather than replacing it, and the first
			// item that fails to parse ends the loop while earlier items are kept.
			for(int i=0;i<recmdArray.length();i++){
				CntvRecmendDetail cntvRecmendDetail = new CntvRecmendDetail();
				JSONObject recmendJObject = recmdArray.getJSONObject(i);
				cntvRecmendDetail.name = recmendJObject.getString("name");
				if (recmendJObject.has("picurl")) {
					cntvRecmendDetail.picurl  = recmendJObject.getString("picurl");
				}else if (recmendJObject.has("imgUrl")) {
					cntvRecmendDetail.picurl  = recmendJObject.getString("imgUrl");
				}
				if (recmendJObject.has("id")) {
					Log.i(TAG, "recomendJson has id");
					cntvRecmendDetail.id  = recmendJObject.getString("id");
				}else if(recmendJObject.has("seriesId")){
					Log.i(TAG, "recomendJson has seriesId");
					cntvRecmendDetail.id  = recmendJObject.getString("seriesId");
				}
				
				totalRecmdInfo.add(cntvRecmendDetail);
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public String getRecommendPlayInfo(int index) {
		CntvRecmendDetail playRecmd = null;;
		new JSONObject();
		String ret = null;
		// An index of 3 or more, or one past the list's end, yields null.
		if(index >= 3 || totalRecmdInfo  == null){
			Log.e(TAG, "Unsupport number larger than 3.");
			return ret;
		}
		
		if ( null != totalRecmdInfo && index < totalRecmdInfo.size()) {
			playRecmd = totalRecmdInfo.get(index);
		}
		if(playRecmd == null){
			Log.e(TAG, "Unsupport number larger than 3.");
			return ret;
		}
		
		ret  = playRecmd.id;
		return ret;
	}
	
	@Override
	public List<Bitmap> updateRecommendVideoPoster(int rmlocation) {
		// Removing an entry shifts later entries down, so the posters are rebuilt; for example,
		// removing index 1 from five entries leaves posters for the former entries 0, 2 and 3.
		totalRecmdInfo.remove(rmlocation);
		getRecommendPosterWithUrl();
		return this.getRecommendVideoPoster();
	}

	@Override
	public int getTotalRecmdInfoSize() {
		return totalRecmdInfo.size();
	}

	// checks whether the shorter name is contained in the longer one
	public boolean compareName(String name, String otherName) {
		boolean isContain = false;
		// Quoting the shorter name makes its characters match literally, so "News" in "Evening
		// News" gives true, and names of equal length give true only when identical.
		if (name.length() < otherName.length()) {
			Pattern p = Pattern.compile(Pattern.quote(name));
			Matcher m = p.matcher(otherName);
			if (m.find()) {
				isContain = true;
			}
		}else {
			Pattern p = Pattern.compile(Pattern.quote(otherName));
			Matcher m = p.matcher(name);
			if (m.find()) {
				isContain = true;
			}
		}
		
		return isContain;
	}
	
}
