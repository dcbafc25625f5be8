/*
 * Saves and restores a fixed set of login, registration, server and device strings in one private
 * SharedPreferences file. Callers pick an entry by one of the int constants, and both methods map
 * it to a string key through the same switch. saveUserDate also sets a flag, and loadUserDate
 * returns an empty string until that flag has been set by at least one save. Both methods read
 * mContext, so instances must be built with the Context constructor.
 */
package com.syvovio.mscreensynergy.sociality;

import android.content.Context;
import android.content.SharedPreferences;

public class MyInfoMemory {  
	/**
	 * Flag key written true on every save; loadUserDate treats its absence as nothing stored yet.
	 */
	private static final String SQL_EDITKEY="isSave";
	//SharedPreferences对象
	private SharedPreferences mSharedPreferences;
	//文件名
	private static final String PREFS_NAME="MyUserInfo";
	private Context mContext;
	
	public MyInfoMemory(){
	}
	
	/**
	 * The only constructor that sets mContext, which both methods dereference.
	 */
	public MyInfoMemory(Context context){
		this.mContext=context;
	}
	
	public static final String KEY_LOGIN_PHONE="LoginPhone";
	public static final String KEY_LOGIN_PASSWORD="LoginPassword";
	public static final String KEY_REGISTER_PHONE="RegisterPhone";
	public static final String KEY_REGISTER_NICKNAME="RegisterNickName";
	public static final String KEY_REGISTER_PASSWORD="RegisterPassword";
	public static final String KEY_REGISTER_REPEATPASSWORD="RegisterRepeatPassword";
	public static final String KEY_SERVICE_IP="ServiceIp";
	public static final String KEY_DEVICE_CODE="DevCode";
	public static final String KEY_DEVICE_MODE="DevMode";
	
	/**
	 * 常量数字,区别记住的键值名称
	 */
	public static final int REMEMBER_LOGIN_PHONE=0;
	/**
	 * Values 0 through 8 are the only ones either switch recognises; any other int maps to no key.
	 */
	public static final int REMEMBER_LOGIN_PASSWORD=1;
	public static final int REMEMBER_REGISTER_PHONE=2;
	public static final int REMEMBER_REGISTER_NICKNAME=3;
	public static final int REMEMBER_REGISTER_PASSWORD=4;
	public static final int REMEMBER_REGISTER_REPEATPASSWORD=5;
	public static final int REMEMBER_SERVICE_IP=6;
	public static final int REMEMBER_DEVICECODE=7;
	public static final int REMEMBER_DEVICEMODE=8;
	
	/**   
	 * 保存键值类别对应的输入值（密码类别只存空值）
	 *  
	 * @param saveType 键值类别常量
	 * @param saveValue 键值名称对应的输入值
	 */
	public void saveUserDate(int saveType,String saveValue){
		String key="";
//		获得SharedPreferences实例
		mSharedPreferences=mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
//		创建一个Editor对象以保存键值信息
		SharedPreferences.Editor spEd = mSharedPreferences.edit();
		// The flag is put before the switch, so even an unknown type commits the flag while
		// storing no value.
		spEd.putBoolean(SQL_EDITKEY, true);
		
		switch (saveType) {
		case REMEMBER_LOGIN_PHONE:
			key=KEY_LOGIN_PHONE;
			break;
		case REMEMBER_LOGIN_PASSWORD:
			key=KEY_LOGIN_PASSWORD;
			// Password types replace the input with "", e.g. saveUserDate(1, "abc") followed by
			// loadUserDate(1) yields "".
			saveValue="";
			break;
		case REMEMBER_REGISTER_PHONE:
			key=KEY_REGISTER_PHONE;
			break;
		case REMEMBER_REGISTER_NICKNAME:
			key=KEY_REGISTER_NICKNAME;
			break;
		case REMEMBER_REGISTER_PASSWORD:
			key=KEY_REGISTER_PASSWORD;
			saveValue="";
			break;
		case REMEMBER_REGISTER_REPEATPASSWORD:
			key=KEY_REGISTER_REPEATPASSWORD;
			saveValue="";
			break;
		case REMEMBER_SERVICE_IP:
			key=KEY_SERVICE_IP;
			break;
		case REMEMBER_DEVICECODE:
			key=KEY_DEVICE_CODE;
			break;
		case REMEMBER_DEVICEMODE:
			key=KEY_DEVICE_MODE;
			break;
		default:
			break;
		}
		//未知类别不保存输入值
		if(!"".equals(key)){
			spEd.putString(key,saveValue);
		}
		// commit writes the flag and the value together in one synchronous write.
		spEd.commit();
	}
	
	/**   
	 * 获取储存的键值类别
	 *  
	 * @param loadType 键值类别常量
	 */
	public String loadUserDate(int loadType){
		String key="";
		String loadValue="";
		//获得SharedPreferences实例
		mSharedPreferences=mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Before any save has happened, every type returns "".
		if(!mSharedPreferences.getBoolean(SQL_EDITKEY, false)){
			return loadValue;
		}
//		根据类别获取键值名称
		switch (loadType) {
		case REMEMBER_LOGIN_PHONE:
			key=KEY_LOGIN_PHONE;
			break;
		case REMEMBER_LOGIN_PASSWORD:
			key=KEY_LOGIN_PASSWORD;
			break;
		case REMEMBER_REGISTER_PHONE:
			key=KEY_REGISTER_PHONE;
			break;
		case REMEMBER_REGISTER_NICKNAME:
			key=KEY_REGISTER_NICKNAME;
			break;
		case REMEMBER_REGISTER_PASSWORD:
			key=KEY_REGISTER_PASSWORD;
			break;
		case REMEMBER_REGISTER_REPEATPASSWORD:
			key=KEY_REGISTER_REPEATPASSWORD;
			break;
		case REMEMBER_SERVICE_IP:
			key=KEY_SERVICE_IP;
			break;
		case REMEMBER_DEVICECODE:
			key=KEY_DEVICE_CODE;
			break;
		case REMEMBER_DEVICEMODE:
			key=KEY_DEVICE_MODE;
			break;
		default:
			break;
		}
		if(!"".equals(key)){
			// A recognised key that was never saved also yields the "" default.
			loadValue= mSharedPreferences.getString(key, "");
		}
		return loadValue;
	}
	
}
