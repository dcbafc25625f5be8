/*
 * Shares one lazily created Gson across the app. Every helper goes through the synchronized build,
 * so concurrent first calls still create only one instance.
 */
package com.syvovio.mscreensynergy.history;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json处理类
 */
public class JsonUtil {

	private static Gson instance;

	private synchronized static Gson build() {
		if (instance == null) {
			instance = new Gson();
		}
		return instance;
	}

	public static Gson getInstance() {
		return build();
	}

	public static String toJson(Object object) {
		return getInstance().toJson(object);
	}

	public static String toJson(Object object, Type type) {
		return getInstance().toJson(object, type);
	}

	public static <T> T fromJson(String json, Class<T> classofT) {
		return getInstance().fromJson(json, classofT);
	}

	/**
	 * typeOfT must describe a List type, such as one from Gson's TypeToken, for the result to fit
	 * the declared List.
	 */
	public static <T> List<T> fromJsonToArray(String json, Type typeOfT) {
		return getInstance().fromJson(json, typeOfT);
	}
}
