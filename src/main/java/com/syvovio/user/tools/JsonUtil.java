/*
 * Keeps one lazily created Gson shared by all callers and routes every static helper through
 * getInstance. build is synchronized, so two threads making the first call cannot create two
 * instances.
 */
package com.syvovio.user.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json转换工具类
 * 
 */
public class JsonUtil {

	private static Gson instance;

	/**
	 * 获取共享的Gson实例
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

	public static String toJson(Object src) {
		return getInstance().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return getInstance().toJson(src, typeOfSrc);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return getInstance().fromJson(json, classOfT);
	}

	/**
	 * The cast to List<T> is unchecked: typeOfT must describe a list type, or the caller fails
	 * when it uses the result.
	 */
	public static <T> List<T> fromJsonToArray(String json, Type typeOfT) {
		return getInstance().fromJson(json, typeOfT);
	}
}
