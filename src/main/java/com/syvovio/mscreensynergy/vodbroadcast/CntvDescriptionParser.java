/*
 * Parses a JSON program description into public fields, then loads and scales its poster for
 * DescriptionParser callers. setPlayerSendInfo drives the sequence: it parses the text, copies the
 * fields and fetches the image from picurl. The getters return what that call stored, so they give
 * null until it has run.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CntvDescriptionParser implements DescriptionParser {
	private static final String TAG = "CDP";
	
	public String id = null;
	public String name = null;
	public String picurl = null;
	public String catgId = null;
	public String releaseDate = null;
	public String specialInfo = null;
	public String ppvId = null;
	public String information = null;
	public String actor = null;
	public String director = null;
	public String length = null;
	public String zone = null;
	public String programClass = null;
	public String definition = null;
	public String relationlist = null;
	public String isNew = null;
	public String programCount = null;
	public String type = null;
	public String language = null;
	public String extInfo = null;
	public String maskDescription = null;
	public String cpcode = null;
	public String specialLssueId = null;
	
	private JSONObject cntvDesc=null;
	private Bitmap mPoster=null;
	private JSONArray cntvPlayList=null;

	/**
	 * Returns false only when orgInfo is null and no earlier object is held; a parse error is
	 * printed and true is returned, keeping any previous object.
	 */
	public boolean newDescJsonObject(String orgInfo){
		try {
			if(orgInfo!=null){
				cntvDesc = new JSONObject(orgInfo);
			}
			if (cntvDesc == null) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private JSONObject getCurrentJSONObject(){
		return cntvDesc;
	}
	
	public void getCurrentCntvDetail(){
		JSONObject descJSONObj=getCurrentJSONObject();
		
		
		if(descJSONObj!=null){
			try{
				
				// id and name are read with getString, so if either is missing, the JSONException
				// skips every field after it.
				id=descJSONObj.getString("id");
				
				name=descJSONObj.getString("name");
				// Each pair of keys is tried in order, so an object with both "information" and
				// "desc" keeps only "information".
				if(descJSONObj.has("information")){
					information=descJSONObj.getString("information");
				}else if(descJSONObj.has("desc")){
					information=descJSONObj.getString("desc");
				}
				if(descJSONObj.has("picurl")){
					picurl=descJSONObj.getString("picurl");
				}else if(descJSONObj.has("imgUrl")){
					picurl=descJSONObj.getString("imgUrl");
				}
				if(descJSONObj.has("sources")){
					cntvPlayList=descJSONObj.getJSONArray("sources");
				}else if(descJSONObj.has("programSeries")){
					cntvPlayList=descJSONObj.getJSONArray("programSeries");
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public String getVideoDescription() {
		return information;
	}

	@Override
	public void setPlayerSendInfo(String orgInfo) {
		if(newDescJsonObject(orgInfo)){
			getCurrentJSONObject();
			getCurrentCntvDetail();
			if(information==null){
				Log.i(TAG, "Parse description failed.");
			}
			Log.i(TAG, picurl);
			Bitmap tempBit = ImageTool.getImage(picurl);
			// The downloaded image is passed to BitMapZoom with 214 and 300; when no image comes
			// back, mPoster keeps its earlier value.
			if(tempBit!=null){
				mPoster=BitMapZoom.bitmapZoomBySize(tempBit, 214, 300);
			}else{
				Log.i(TAG, "mPoster is null");
			}
		}else{
			return;
		}
		
	}

	@Override
	public String getVideoTitle() {
		return this.name;
	}

	@Override
	public boolean supportPlayNext() {
		Log.i(TAG,  "cntvPlaylist is "+cntvPlayList.length());
		// True only with two or more entries: a list of 3 sources allows playing next, and a
		// single source does not.
		return 1<cntvPlayList.length();
	}

	@Override
	public boolean supportRecmd() {
		return true;
	}

	@Override
	public Bitmap getVideoPoster() {
		return mPoster;
	}

}
