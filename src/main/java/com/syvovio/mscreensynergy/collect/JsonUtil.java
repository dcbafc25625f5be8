/*
 * Lazily creates one shared Gson and forwards every conversion to it. build is synchronized, so
 * concurrent first calls all receive the same instance.
 */
package com.syvovio.mscreensynergy.collect;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

	private static Gson instance;

	private static synchronized Gson build() {
		if(instance == null) {
		     instance = new Gson();
	     }
			return instance;
		}

	public static Gson getInstance() {
		return build();
	}
	
	public static String toJson(Object obj) {
		return getInstance().toJson(obj);
	}

	public static String toJson(Object obj, Type type) {
		return getInstance().toJson(obj, type);
	}
	
	public static <T> T fromJson(String json, Class<T> clazz) {
		return getInstance().fromJson(json, clazz);
	}
	
	/**
	 * typeOfT must describe a List type, for example one built with a Gson TypeToken, because the
	 * result is used as List<T>.
	 */
	public static <T> List<T> fromJsonToArray(String json,Type typeOfT){
		return getInstance().fromJson(json, typeOfT);
	}

}
