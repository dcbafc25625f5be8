/*
 * Stores values as JSON strings in the private SharedPreferences file data_cache, serializing and
 * parsing them with fastjson. Every write uses commit, which saves synchronously.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 数据缓存
 */
public class DataCache {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public DataCache(Context context) {
		// 创建一个私有型的data_cache文件
		sp = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
		
	}

	/**
	 * 保存数据
	 * 
	 * @param key
	 * @param data
	 */
	public void putData(String key, Object data) {
		// If serialization fails or yields an empty string, nothing is written and any old value
		// under the key stays.
		String json = "";
		try {
			json = JSON.toJSONString(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json != null && !json.equals("")) {
			editor = sp.edit();
			editor.putString(key, json);
			editor.commit();
			editor=null;
		}
	}
	/**
	 * Stores the string as given, with no JSON check, and logs the key and value.
	 */
	public void putJson(String key, String json) {
		
		Log.i("js", "key=="+key+"json"+json);		
			editor = sp.edit();
			editor.putString(key, json);
			editor.commit();	
			editor=null;
		
	}

	/**
	 * 
	 * @param key
	 * @return String
	 */
	public String getData(String key) {
		// Returns null when the key is absent.
		String json = sp.getString(key, null);
		return json;
	}

	/**
	 * 得到一个类对象
	 * 
	 * @param key
	 * @param className
	 * @return
	 */
	public <T> T getData(String key, Class<T> className) {
		String json = sp.getString(key, null);
		return JSON.parseObject(json, className);
	}

	public void removeData(String key) {
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
		editor=null;
	}
}
