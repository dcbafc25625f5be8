/*
 * Reads values tied to the current user and app: the stored user icon URL from a SharedPref named
 * "chiq_preference", and the app's package name through a context.
 */
package com.syvovio.user.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvovio.mscreensynergy.tools.SharedPref;

public class UserUnit{

	private Context mContext;
	private UserUnit unit;
	private SharedPref sharedPref;

	/**
	 * The cached unit is held on the receiver. The first call creates it and shares one SharedPref
	 * with both objects. Every call updates both contexts, so the result reads through the latest
	 * context passed in.
	 */
	public UserUnit getInstance(Context context){
		mContext = context;
		if(unit == null){
			unit = new UserUnit();
			sharedPref = new SharedPref(context, "chiq_preference");
			unit.sharedPref = sharedPref;
		}
		unit.mContext = context;
		return unit;
	}

	private void isUserLogin(loginCheckIntf netIntf){

	}

	public String getUserIconUrl(){
		// Returns an empty string when no icon URL has been stored; sharedPref is set only through
		// getInstance.
		return sharedPref.getString("user_icon_url", "");
	}


	public String getApplicationName(){
		String packageName;
		try {
			// Looks up the package through PackageManager and returns an empty string if the
			// lookup throws NameNotFoundException.
			packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageName = "";
		}
		return packageName;
	}


	public interface loginCheckIntf{
		public void isUserLogin(boolean isLogin);
	}
}
