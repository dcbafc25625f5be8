/*
 * Builds JSON request bodies for the user-account service actions (login, logout, SMS code,
 * registration, password change and recovery, profile read and update, avatar upload, token check)
 * and hands each one to a UserNetTask. Each public method follows the same order: it checks
 * connectivity through the shared static context, fills a fresh JSONObject with an action name,
 * package name and fields, then executes a task with a response class. Failures before the task
 * starts are reported straight to the UserNetListener as onAddFail codes. The singleton's context
 * must be set through getInstance before any request method runs.
 */
package com.syvovio.user.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.user.consdata.NetData;
import com.syvovio.user.data.LoginData;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.data.UserDataInfo;
import com.syvovio.user.tools.Blowfish;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, and it is reached through getInstance; the request methods keep no
 * per-call state beyond the last built JSON object.
 */
public class UserNetFractory {

	/**
	 * This is the application context rather than the caller's context, so an Activity is not
	 * held. Both the connectivity check and getApplicationName read it.
	 */
	private static Context mContext;
    /**
     * Every request except checkToken sends this fixed value as pkgName.
     */
    private static String appName ="com.syvovio.mscreensynergy";
	
	//请求总对象
	private JSONObject reqJsonObject;
	
	
	/**
	 * The holder class is first loaded on the first getInstance call, so the instance is created
	 * lazily, and JVM class initialisation guarantees that only one instance is built.
	 */
	private static class UserImpFractoryHolder{
		static UserNetFractory instance = new UserNetFractory();
	}
	
	public static UserNetFractory getInstance(Context context){
		// Each call overwrites the shared context, so the most recent caller's application context
		// is used by all later requests. A null argument throws a NullPointerException here.
		mContext = context.getApplicationContext();
		return UserImpFractoryHolder.instance;
	}
	/**
	 * 用户登录
	 * 
	 * @param netListener
	 *            回调监听
	 */
	public void userLogin(String username, String pwdinfo, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			// The request is abandoned before any task is created. isNetworkConnected also returns
			// false while mContext is still null, so that case reports 9527 too.
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();

		// If any put fails, the listener gets 10 and no request is sent.
		try {
			reqJsonObject.put("action", "userLogin");
			reqJsonObject.put("userName", username);
			reqJsonObject.put("password", pwdinfo);
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("deviceType", "0");
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		// The body is serialised to a string now, so later methods that replace reqJsonObject
		// cannot change this request. Login and registration pass false for the third argument,
		// and the other actions pass true.
		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), false, netListener);
		// The class given to execute differs by action: UserDataInfo for both logins and
		// getUserInfo, LoginData for userRegister, and UserBaseData for the rest.
		netTask.execute(UserDataInfo.class);
	}
	
	/**
	 * 用户登录(带mac地址及设备信息)
	 * 
	 * @param netListener
	 *            回调监听
	 */
	public void userLogin(String username, String pwdinfo, String mac,String devicecode, String devicemodel,UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();

		try {
			reqJsonObject.put("action", "userLogin");
			reqJsonObject.put("userName", username);
			reqJsonObject.put("password", pwdinfo);
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("deviceCode", devicecode);
			reqJsonObject.put("deviceModel", devicemodel);
			// This login sends deviceType "2" and the device identifiers, while the two-argument
			// login sends "0" and no device fields.
			reqJsonObject.put("deviceType", "2");
			reqJsonObject.put("mac", mac);
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), false, netListener);
		netTask.execute(UserDataInfo.class);
	}
	
	
	/**
	 * 用户登出
	 * 
	 * @param netListener
	 *            回调监听
	 */
	public void userLogout(String username, String token, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();

		try {
			reqJsonObject.put("action", "logout");
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("userName", username);
			reqJsonObject.put("userToken", token);
		} catch (JSONException e) {
			netListener.onAddFail(10);
			return;
		}

		// reqJsonObject is an instance field of the singleton, so every method replaces it. Only
		// the string taken here belongs to this request.
		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 请求验证码
	 * 
	 * @param username
	 *            用户名：手机号
	 * @param netListener
	 *            回调监听
	 */
	public void userGetSms(String username, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();

		try {
			reqJsonObject.put("action", "sendSms");
			reqJsonObject.put("phoneNum", username);
			reqJsonObject.put("pkgName", appName);
		} catch (JSONException e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 更新密码
	 * 
	 * @param username
	 *            用户名：手机号
	 * @param oldPasswd
	 *            旧密码
	 * @param newPasswd
	 *            新密码
	 * @param token
	 *            密码验证信息
	 * @param netListener
	 *            回调监听
	 */
	public void userChangePwd(String username, String oldPasswd,String newPasswd,String token, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "modifyPassword");
			reqJsonObject.put("oldPwd", oldPasswd);
			reqJsonObject.put("newPwd", newPasswd);
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("userName", username);
			reqJsonObject.put("userToken", token);
			reqJsonObject.put("deviceType", "0");
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 获取用户信息
	 * 
	 * @param username
	 *            用户名：手机号
	 * @param token
	 *            密码验证信息
	 * @param netListener
	 *            回调监听
	 */
	public void userGetUserInfo(String username, String token, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "getUserInfo");
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("userName", username);
			reqJsonObject.put("userToken", token);
			reqJsonObject.put("deviceType", "0");
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserDataInfo.class);
	}
	
	
	/**
	 * 修改用户信息
	 * 
	 * @param token
	 *            密码验证信息
	 * @param dataInfo
	 *            用户信息
	 * @param netListener
	 *            回调监听
	 */
	public void userSetUserInfo(String token, UserDataInfo dataInfo, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "modifyUserInfo");
			reqJsonObject.put("pkgName", appName);
			// From dataInfo, only the user name is put into the request.
			reqJsonObject.put("userName", dataInfo.getuserName());
			reqJsonObject.put("userToken", token);
			reqJsonObject.put("deviceType", "0");
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 修改用户头像
	 * 
	 * @param filebin
	 *            头像
	 * @param username
	 *            用户名：手机号
	 * @param token
	 *            密码验证信息
	 * @param netListener
	 *            回调监听
	 */
	public void userSetHeadIcon(FileBody filebin, String username, String token, UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "uploadImage");
			reqJsonObject.put("format", "png");
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("userName", username);
			reqJsonObject.put("userToken", token);
			reqJsonObject.put("deviceType", "0");
		} catch (Exception e) {
			netListener.onAddFail(10);
			return;
		}

		// This uses the UserNetTask constructor that takes a FileBody, so the image goes with the
		// JSON body; the format field is always "png".
		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), filebin, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 用户注册
	 * 
	 * @param mobilenum
	 *            手机号
	 * @param smscode
	 *            验证码
	 * @param password
	 *            注册密码，使用Blowfish加密
	 * @param netListener
	 *            回调监听
	 */
	public void userRegister(String mobilenum,String smscode, String password,UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "phoneRegister");
			reqJsonObject.put("userName", mobilenum);
			// The password is Blowfish-encrypted with encryptString before it is put into the
			// request, whereas userLogin puts pwdinfo as received.
			reqJsonObject.put("password", new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(password));
			reqJsonObject.put("sms", smscode);
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("deviceType", "0");
		} catch (JSONException e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), false, netListener);
		// Unlike userRegisterForTV, which uses UserBaseData, this registration passes LoginData as
		// the response class.
		netTask.execute(LoginData.class);
	}
	
	
	
	/**
	 * 电视用户注册（增加mac、sn及地址）
	 * 
	 * @param mobilenum
	 *            手机号
	 * @param smscode
	 *            验证码
	 * @param password
	 *            注册密码，使用Blowfish加密
	 * @param mac
	 *            电视mac地址
	 * @param sn
	 *            电视Sn
	 * @param address
	 *            电视地址
	 * @param netListener
	 *            回调监听
	 */
	public void userRegisterForTV(String mobilenum,String smscode, String password,String mac,String sn ,String address,UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("action", "phoneRegister");
			reqJsonObject.put("userName", mobilenum);
			reqJsonObject.put("password", new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(password));
			reqJsonObject.put("sms", smscode);
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("mac", mac);
			reqJsonObject.put("sn", sn);
			reqJsonObject.put("address", address);
			// The TV registration adds mac, sn and address and marks deviceType "2", matching the
			// extended login.
			reqJsonObject.put("deviceType", "2");
		} catch (JSONException e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), false, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	
	/**
	 * 找回密码
	 * 
	 * @param userName
	 *            用户名
	 * @param secPhoneNum
	 *            辅助手机号
	 * @param netListener
	 *            回调监听
	 */
	public void userFindPwd(String userName, String secPhoneNum,UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		
		// prepare request
		reqJsonObject = new JSONObject();
		try {
			// Recovery sends no userToken; the account is identified only by userName and the
			// secondary phone number.
			reqJsonObject.put("action","getPasswordBySecphone");
			reqJsonObject.put("pkgName", appName);
			reqJsonObject.put("userName", userName);
			reqJsonObject.put("secPhoneNum", secPhoneNum);
		} catch (JSONException e) {
			netListener.onAddFail(10);
			return;
		}

		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJsonObject.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	/**
	 * 判断token是否有效
	 * 
	 * @param username
	 *            用户名
	 * @param token
	 *            当前用户的token
	 * @param netListener
	 *            回调监听
	 */
	public void checkToken(String username, String token,UserNetListener netListener) {
		//判断是否有网络连接
		if(!isNetworkConnected(mContext)){
			netListener.onAddFail(9527);
			return;
		}
		// prepare request
		JSONObject reqJson = new JSONObject();
		// This method builds a local JSONObject rather than using the shared field. A
		// JSONException is only printed, and the task is still executed with whatever fields were
		// set.
		try {
			reqJson.put("action","tokenCheck");
			reqJson.put("userName", username);
			// The package name is read from the running context through getApplicationName rather
			// than from the fixed appName.
			reqJson.put("pkgName", getApplicationName());
			reqJson.put("userToken", token);
			reqJson.put("deviceType", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserNetTask netTask = new UserNetTask(NetData.INTF_USER_URL, reqJson.toString(), true, netListener);
		netTask.execute(UserBaseData.class);
	}
	
	public static String getApplicationName() {
		try {
			// The package info is looked up for the context's own package, so its packageName
			// matches getPackageName(). If the lookup throws NameNotFoundException, the method
			// falls through to return "".
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static boolean isNetworkConnected(Context context) {
        // A null context yields false without touching ConnectivityManager.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  //无活动网络时为空，需判空
            if (mNetworkInfo != null) {
                // The result depends only on isAvailable of the active network. When there is no
                // active network, getActiveNetworkInfo returns null and the method returns false.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
