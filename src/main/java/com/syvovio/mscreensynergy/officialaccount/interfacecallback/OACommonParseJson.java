/*
 * Converts the "data" member of a server JSON response into typed Java objects with fastjson: an
 * array becomes a list, an object becomes a single item.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import com.alibaba.fastjson.JSON;
import com.syvovio.mscreensynergy.cifs.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OACommonParseJson {
	private static final String LOG_TAG = "OAAll " + "commonParse";
	/**
	 * Returns null for a null response, and an empty list when "data" is missing or not an array,
	 * since the JSONException is caught.
	 */
	public <T> List<T> getList(JSONObject result, Class<T> parsedClass) {
		List<T> itemsList = new ArrayList<T>();
		if (result != null) {
			try {
				itemsList = JSON.parseArray(result.getJSONArray("data").toString(), parsedClass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			return null;
		LogUtils.Logger.log(LOG_TAG, "itemsList size", itemsList.size(), null);
		return itemsList;
	}
	/**
	 * Returns null both for a null response and when "data" is missing or not an object.
	 */
	public <T> T getItem(JSONObject result, Class<T> parsedClass) {
		T itemsList = null;
		if (result != null) {
			try {
				itemsList = JSON.parseObject(result.getJSONObject("data").toString(), parsedClass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			return null;
		LogUtils.Logger.log(LOG_TAG, "itemsList size", itemsList, null);
		return itemsList;
	}
}
