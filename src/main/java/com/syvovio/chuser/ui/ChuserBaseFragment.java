/*
 * Base fragment that holds a page-switch callback, a context and shared preferences. It also
 * offers JSON parsing through JsonUtil and phone-number checking. setSwitchListner must be called
 * before getApplicationName or sharedPref are used, because it is what sets mContext.
 */
package com.syvovio.chuser.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.tools.SharedPref;

import java.util.regex.Pattern;

public class ChuserBaseFragment extends Fragment {
	protected switchFragment swFragment;
	protected Context mContext;
	protected SharedPref sharedPref;

	public  interface switchFragment{
		
		public void setAddResourceInfo(Object edtInfo);
		public void setPageName(String name);
		public void switchNextPage(Class<?> cls);
		public void endCurrentPage();
	}
	
	public void setSwitchListner(Context context,switchFragment listener){
		mContext = context;
		swFragment = listener;
		// Preferences are opened on the application context under a fixed file name.
		sharedPref = new SharedPref(mContext.getApplicationContext(), "chiq_preference");
	}
	
	protected Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}
	/**
	 * 获取包名
	 * @return ---- 当前应用程序包名
	 */
	public String getApplicationName() {
		String applicationPkg;
		try {
			applicationPkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string is returned when the package lookup fails.
			applicationPkg = "";
		}
		return applicationPkg;
	}

	/**
	 * Takes exactly 11 characters: a 1, then 3x, 5x or one of the listed pairs, then 8 digits. So
	 * "13812345678" and "14712345678" pass, while "14012345678" fails.
	 */
	public static boolean isPhoneNumberLegal(String accountStr) {
		if (accountStr == null || accountStr.length() != 11)
			return false;

		String expression = "^[1]([3][0-9]{1}|[5][0-9]{1}|47|70|80|81|82|85|86|87|88|89)[0-9]{8}$";
		Pattern pattern = Pattern.compile(expression);
		return pattern.matcher(accountStr).matches();
		
	}
}
