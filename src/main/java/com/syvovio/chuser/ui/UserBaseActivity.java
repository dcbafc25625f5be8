/*
 * Base for the account activities. It sets up a progress dialog, the shared UserNetFractory and a
 * location client whose callback keeps the latest SynchronyData in synchdata for subclasses.
 * userLogin records the credentials and chooses between two login calls: device details go along
 * only when a TV is connected, has no user ID and reports TvBaceInfo.CHiQ2Version. onDestroy
 * closes the dialog and stops location.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.syvovio.chuser.data.DeviceInfo;
import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.user.net.UserNetFractory;
import com.syvovio.user.net.UserNetListener;

public class UserBaseActivity extends ChActivity{
	protected UserNetFractory netFractory;
	/**
	 * Replaced by each location callback, so code that reads it before the first callback sees
	 * this default object.
	 */
	protected SynchronyData synchdata=new SynchronyData();
	protected String username;
	protected String userpwd;
	protected DeviceInfo deviceinfo;
	protected ChProgressDialog loadingDialog;
	protected CHLocationServlet locationServlet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new ChProgressDialog(this);
		netFractory = UserNetFractory.getInstance(getApplicationContext());
		locationServlet = new CHLocationServlet(this, false);
		locationServlet.registerfindCallBackListener(backListener);
	}
	
	@Override
	public void onDestroy() {
		stopDialog();
		loadingDialog = null;
		if(locationServlet!=null){
			locationServlet.stopLocationClinet();
		}
		super.onDestroy();
	}
	
	protected void userLogin(String username,String password,UserNetListener listener){
		// Saved before the request so subclass listeners can read the name after a reply.
		this.username=username;
		this.userpwd=password;
		if(LANTvControl.isConnectDevice() 
				&& TextUtils.isEmpty(TvBaceInfo.getUserId()) && TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)){
			String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
			// The TV's function description is parsed as DeviceInfo; if the description is null or
			// empty, the plain name-and-password login is used.
			if (tvDescribleinfo!=null && !tvDescribleinfo.equals("")) {
				deviceinfo = (DeviceInfo) parseJson2Object(tvDescribleinfo,
						DeviceInfo.class);
				// Only a non-empty MAC sends the lowercased MAC, serial and TV platform;
				// exceptions from that call are printed and not rethrown.
				if (!TextUtils.isEmpty(deviceinfo.mac)) {
					try {
						netFractory.userLogin(username, password, deviceinfo.mac.toLowerCase(), deviceinfo.sn, 
								TvBaceInfo.getTvPlatform(), listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					netFractory.userLogin(username, password, listener);
				}
			}else{
				netFractory.userLogin(username, password, listener);
			}
		}else{
			netFractory.userLogin(username, password, listener);
		}
	}
	
	public void startDialog() {
		// Recreated on demand because onDestroy sets the dialog to null.
		if (loadingDialog == null) {
			loadingDialog = new ChProgressDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void stopDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Callers cast the returned Object to the class they pass in.
	 */
	protected Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}
	
	
	CHLocationServlet.LocationCallBackListener backListener=new CHLocationServlet.LocationCallBackListener() {
		@Override
		public void locationback(SynchronyData data) {
			synchdata=data;
		}
	};
	

}
