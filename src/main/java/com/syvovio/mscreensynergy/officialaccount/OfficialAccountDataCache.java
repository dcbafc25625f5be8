/*
 * Saves strings under caller-chosen keys in a private SharedPreferences file and reads them back,
 * giving null for unknown keys; the list variant first flattens accounts into delimited text.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

//公众账号list数据缓存

public class OfficialAccountDataCache {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String oASPKEY = "offical_account_data_cache";
	
	public OfficialAccountDataCache(Context cx) {
		//通过context对象，调用getSharedPreferences设置获取对象	
		sp = cx.getSharedPreferences(oASPKEY, cx.MODE_PRIVATE);
	}

	/**
	 * 存储相关JSON
	 */
	public void putData(String key, String data) {
		editor = sp.edit();
		editor.putString(key, data);
		editor.commit();
		editor = null;
	}
	
	
	/**
	 * 存储相关JSON
	 */
	public void putOfficialAccountListData(String key, ArrayList<OfficialAccountInfo> data) {
		
		String json = "";
		if(data != null) {
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<data.size(); i++) {
				OfficialAccountInfo info = data.get(i);
				// Each account becomes publicId:..<>publicName:..<>publicPoster:..<>publicUrl:..;
				// with null fields written as the text null, and an empty list stores an empty
				// string.
				sb.append("publicId:" + info.getPublicId() + 
						"<>publicName:" + info.getPublicName() +
						"<>publicPoster:" + info.getPublicPoster() +
						"<>publicUrl:" + info.getPublicUrl() + ";");
			}
			json = sb.toString();
		}
		else {
			// A null list leaves any earlier value under the key untouched.
			return;
		}
		
		editor = sp.edit();
		editor.putString(key, json);
		editor.commit();
		editor = null;
	}	
	
	public String getDataString(String key) {
		String json = sp.getString(key, null);
		return json;
	}
}
