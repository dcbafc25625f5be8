package com.syvovio.mscreensynergy.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file, written at once.
 */
public class SharedPref {
	private final SharedPreferences prefs;

	public SharedPref(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
