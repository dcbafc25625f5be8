package com.syvovio.mscreensynergy.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class Google_Gson {
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static Object fromJson(String json, Class<?> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}
}
