/*
 * Wraps one lazily created, shared Gson for turning JSON text into objects and back, and adds list
 * helpers that use an org.json array as the outer container. The parse helpers catch syntax
 * errors, print the stack trace and return null, so callers must check results for null. The list
 * writer stores each element's JSON text as a string item, and the list reader re-parses each
 * string item, so the two match each other.
 */
package com.syvovio.chiq3.Util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtil {
	/**
	 * Shared Gson, created on first use by build and then reused by every helper.
	 */
	private static Gson instance;

	/*将Json字符串转换为Java对象 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			// Only JsonSyntaxException is caught and turned into null; other exceptions from Gson
			// still reach the caller.
			return getInstance().fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Synchronized so that concurrent first calls create just one Gson; getInstance calls this
	 * every time, so each call takes the lock.
	 */
	private static synchronized Gson build() {
		if (instance == null) {
			instance = new Gson();
		}
		return instance;
	}

	public static Gson getInstance() {
		return build();
	}

	/**
	 * Returns null for null or non-array input; items that fail to read or parse are dropped, so
	 * an array of three items with one malformed gives a list of two.
	 */
	public static <T> List<T> getJsonObjects(String jsonStr, Class<T> classOfT) {
		if (jsonStr == null) {
			return null;
		}
		List<T> ls = null;
		JSONArray arr = null;
		try {
			arr = new JSONArray(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (arr != null) {
			// Capacity is the array length, but the final size can be smaller because failed items
			// are skipped.
			ls = new ArrayList<T>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				T t = null;
				try {
					t = fromJson(arr.getString(i), classOfT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (t != null) {
					ls.add(t);
				}
			}
		}
		return ls;
	}

	public static Object parseJsonToObject(String retStr, Class<?> classOfT) {
		Object retObj = fromJson(retStr, classOfT);

		return retObj;
	}

	public static String toJson(Object src) {
		return getInstance().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return getInstance().toJson(src, typeOfSrc);
	}

	/**
	 * Json 数据列表转Json字符串
	 */
	public static String toJson(List<?> lst, Type typeOfT) {
		// Each element becomes its own JSON text stored as a string, so two elements give an array
		// of two quoted strings rather than nested objects; a null list returns null.
		if (lst != null) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < lst.size(); i++) {
				String str = toJson(lst.get(i), typeOfT);
				arr.put(str);
			}
			return arr.toString();
		}
		return null;
	}
}
