/*
 * Keeps the signed-in user, the current home-hall role and the list of known users with their
 * roles, caching each in a field and persisting it as JSON in a SharedPref under a fixed key.
 * Every getter returns the cached value when present, and otherwise reads the key back through
 * initSharePref and parseJson2Object. Writes go through storeUserInfo, storeUserRoleInfo,
 * setUser2RoleId and insertUsers. setUserHomeRoleNotify is the only place that tells registered
 * onChangeRoleListener objects that the hall changed. TV data comes from the LANTvControl
 * description string, either parsed into a user here or posted to the web through RoleNetFractory.
 */
package com.syvovio.user.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chuser.data.Device;
import com.syvovio.chuser.data.DeviceInfo;
import com.syvovio.chuser.data.DeviceRequestData;
import com.syvovio.chuser.data.RoleDataList;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.chuser.data.UserStoreInfo;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.SelHomeRoleDialog;

import java.util.ArrayList;
import java.util.List;

public class UserInstantInfoFrac {
	
	//存储用户信息 关联信息 设备信息等
	private UserUnitInfoIpp userInfoIpp;
	private UserRoleData roleObj;
	private UserStoreInfo userInfoLists;
	private SharedPref sharedPref;
	/**
	 * Static so getInfoFrac and setmContext can set it before the store exists; each getInfoFrac
	 * call replaces it.
	 */
	private static Context mContext;
	private RoleDataList roleDataList;		
	
	SelHomeRoleDialog dialog;
	
	/**
	 * Saves any non-empty HTTP reply under "user_role_info", the same key that getRoleDataList
	 * reads.
	 */
	RoleOptitionListener listener = new RoleOptitionListener() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onHttpCallback(String msg) {
			if (msg == null || msg.equals("")) return;
			initSharePref();
			if (sharedPref != null)
				sharedPref.putString("user_role_info", msg);
		}
	};
	
	/**
	 * The holder class is loaded on the first getInstance or getInfoFrac call, so the single
	 * instance is created lazily and once.
	 */
	private static class UserFractoryHolder{
		static UserInstantInfoFrac instance = new UserInstantInfoFrac();
	}
	
	public static UserInstantInfoFrac getInstance(){
		return UserFractoryHolder.instance;
	}
	
	public static UserInstantInfoFrac getInfoFrac(Context context) {
		mContext = context;
		return UserFractoryHolder.instance;
	}
	///////////回调监听数据/// 多文件回调
	private List<onChangeRoleListener> listeners = new ArrayList<UserInstantInfoFrac.onChangeRoleListener>();
	
	public static interface onChangeRoleListener{
		void onChangeRold(String partid);
	}
	
	public void registerListener(onChangeRoleListener roleListener) {
		if (listeners != null)
			listeners.add(roleListener);
	}
	
	/**
	 * Listeners are called synchronously in registration order, and a listener registered twice is
	 * called twice.
	 */
	private void notifyAllOber(String partid) {
		Log.v("notifiy", "<<<< notify::::" + partid);
		for (onChangeRoleListener rlist : listeners) {
			rlist.onChangeRold(partid);
		}
	}
	
	/**
	 * Binds the user reported by the TV: a parsed userid is stored without a hall notification,
	 * then merged into the user list.
	 */
	public void storeDeviceInfo()  {
		String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
		if (!TextUtils.isEmpty(tvDescribleinfo)) {
			UserUnitInfoIpp ippinfo = (UserUnitInfoIpp) parseJson2Object(tvDescribleinfo, UserUnitInfoIpp.class);
			if (ippinfo != null && !TextUtils.isEmpty(ippinfo.userid)) {
				storeUserInfo(ippinfo, false);
				insertUsers(ippinfo);
			}
		}
		
	}
	
	public RoleDataList getRoleDataList() {
		if (roleDataList != null) return roleDataList;
		initSharePref();
		if (sharedPref == null) 
			return null;
		String result = sharedPref.getString("user_role_info", "");
		roleDataList = (RoleDataList) parseJson2Object(result, RoleDataList.class);
		return roleDataList;	
	}
	
	
	public void setRoleDataList(RoleDataList roleDataLis) {
		this.roleDataList = roleDataLis;
		initSharePref();
		if (sharedPref != null) {
			// Both keys land in the same store when initSharePref picked MainActivity.sharedPref;
			// the "main_" copy is written only for a non-empty list.
			sharedPref.putString("user_role_info", JsonUtil.toJson(roleDataList));
			if ( MainActivity.sharedPref != null && roleDataLis != null && roleDataLis.getdata().size() > 0)
				MainActivity.sharedPref.putString("main_user_role_info", JsonUtil.toJson(roleDataList));
		}
	}
	
	/**
	 * 存储用户和家庭大厅信息
	 * @param userInfoIpp
	 * @param flag true 需要通知换大厅 不换大厅传false
	 */
	public void storeUserInfo(UserUnitInfoIpp userInfoIpp, boolean flag) {
		this.userInfoIpp = userInfoIpp;
		initSharePref();
		// With flag set, the user's saved roleId becomes the current hall, which may notify
		// listeners.
		if (userInfoIpp != null && flag)
			setUserHomeRoleNotify(new UserRoleData("", userInfoIpp.roleId, ""));
		if (sharedPref != null)
			sharedPref.putString("user_info_remote", JsonUtil.toJson(userInfoIpp));
	}
	
	public UserUnitInfoIpp getStoreUserObj() {
		if (userInfoIpp != null && !TextUtils.isEmpty(userInfoIpp.userid)) 
			return userInfoIpp;
		initSharePref();
		if (sharedPref != null) {
			String infodata = sharedPref.getString("user_info_remote", "");
			// When the saved JSON is empty or unparsable, the result is whatever JsonUtil.fromJson
			// returns for it.
			userInfoIpp = (UserUnitInfoIpp) parseJson2Object(infodata, UserUnitInfoIpp.class);
		}
		else
			userInfoIpp = new UserUnitInfoIpp();

		return userInfoIpp;
	}
	
	/**
	 * 存储换设备或出门期间当前家庭大厅信息
	 * @param roleData
	 */
	public void setUserHomeRoleNotify(UserRoleData roleData) {
		initSharePref();
		if (sharedPref != null) {
			// The previous hall is read before it is overwritten, because the comparison and the
			// notification below need it.
			UserRoleData tmpRole = (UserRoleData) parseJson2Object(sharedPref.getString("user_part_id_info", ""), UserRoleData.class);
			if (roleData != null && !TextUtils.isEmpty(roleData.roleID))
				sharedPref.putString("user_part_id_info", JsonUtil.toJson(roleData));
			else
				sharedPref.putString("user_part_id_info", "");
			
			// Same roleID as before: the value is rewritten but no one is notified. Example:
			// stored "A", new "A" returns here.
			if (roleData != null && tmpRole != null && tmpRole.roleID != null  && tmpRole.roleID.equals(roleData.roleID)) {				
				return;
			}
			// Listeners receive the id stored before this call. Example: stored "A", new "B"
			// notifies "A".
			if (tmpRole != null && !TextUtils.isEmpty(tmpRole.roleID)) {
				roleObj = roleData;
				notifyAllOber(tmpRole.getroleID());
			} else
				notifyAllOber(getUserPartId());
			
			if (roleData != null)
				storeUserRoleInfo(new UserRoleData("", roleData.roleID, ""), false); //还需要存储一份当前家庭id
			roleObj = roleData;
		}
	}
	
	/**
	 * 获取当前家庭大厅信息
	 */
	public void getUserHomeRoleInfo() {
		initSharePref();
		if (sharedPref != null) {
			String infodata = sharedPref.getString("user_info_remote", "");
			UserUnitInfoIpp userinfo = (UserUnitInfoIpp) parseJson2Object(infodata, UserUnitInfoIpp.class);
			if (userinfo == null || TextUtils.isEmpty(userinfo.getuserid()))
				return;
			// Requests the role list for the saved user from the server, with no callback.
			RoleNetFractory.getInstance(MainActivity.mContext).getUserRoleList(userinfo.getuserid(), null);
		}
	}
	
	
	/**
	 * Prefers the MainActivity store, and falls back to the "chiq_preference" file only when a
	 * context was set. sharedPref stays null if neither exists, which every caller checks.
	 */
	private void initSharePref() {
		if (sharedPref == null) {
			if (MainActivity.sharedPref != null)
				sharedPref = MainActivity.sharedPref;
			else if (mContext != null)
				sharedPref = new SharedPref(mContext, "chiq_preference");
		}
	}
	
	public String getUserId() {
		if (userInfoIpp != null && !TextUtils.isEmpty(userInfoIpp.userid)) return userInfoIpp.userid;
		initSharePref();
		if (sharedPref == null) return "";
		String userInfo_remote = sharedPref.getString("user_info_remote", "");
		if (userInfo_remote == null || userInfo_remote.equals("")) return "";
		userInfoIpp = (UserUnitInfoIpp) parseJson2Object(userInfo_remote, UserUnitInfoIpp.class);
		if (userInfoIpp == null) return "";
		return userInfoIpp.getuserid();
	}
	
	
	public void storeUserRoleInfo(UserRoleData roleObj, boolean falg) {
		this.roleObj = roleObj;
		// A change of hall clears the cached role list and rewrites "user_role_info".
		setRoleDataList(null);
		initSharePref();
		if (sharedPref != null) {
			sharedPref.putString("user_part_id_info", JsonUtil.toJson(this.roleObj ));
			// With falg set, the current user's entry in the user list is linked to this roleID,
			// or to "" when it has none.
			if (falg) {
				if (roleObj != null && roleObj.roleID != null && !TextUtils.isEmpty(roleObj.roleID)) 
					setUser2RoleId(getUserId(), roleObj.roleID);
				else
					setUser2RoleId(getUserId(), "");
			}
		}
		
	}
	
	
	public String getUserPartId() {
		if (roleObj != null && !TextUtils.isEmpty(roleObj.roleID)) return roleObj.roleID;
		initSharePref();
		if (sharedPref == null) return "";
		String roleInfo = sharedPref.getString("user_part_id_info", "");
		roleObj = (UserRoleData) parseJson2Object(roleInfo, UserRoleData.class);
		if (roleObj != null && !TextUtils.isEmpty(roleObj.roleID)) 
			return roleObj.getroleID();
		if (!TextUtils.isEmpty(getUserId())) 
			return getUserId() + "0";
		return "";
	}
	
	public UserRoleData getUserRoleObj() {
		if (roleObj != null && !TextUtils.isEmpty(roleObj.roleID)) return roleObj;
		initSharePref();
		if (sharedPref == null) 
			roleObj = new UserRoleData();
		else 
			roleObj = (UserRoleData) parseJson2Object(sharedPref.getString("user_part_id_info", ""), UserRoleData.class);
		
		return roleObj ;
	}
	
	
	public void insertUsers(UserUnitInfoIpp userInfoIpp) {
		initSharePref();
		if (sharedPref == null) return;
		String result = sharedPref.getString("user_info_role_list", "");
		userInfoLists = (UserStoreInfo) parseJson2Object(result, UserStoreInfo.class);
		
		if (userInfoLists != null && userInfoLists.infoIpps != null) {
			boolean hasUser = false;
			for (int i = 0; i < userInfoLists.infoIpps.size(); i++) {
				// An entry with a null userid also counts as a match. Each match makes that
				// entry's roleId the current hall, and with several matches the last one wins.
				if (userInfoLists.infoIpps.get(i).userid == null || userInfoLists.infoIpps.get(i).userid.equals(userInfoIpp.userid)) {
					hasUser = true;
					setUserHomeRoleNotify(new UserRoleData("", userInfoLists.infoIpps.get(i).roleId, ""));
				}
			}			
			// For a user not seen before, the entry is appended and the current hall is cleared
			// with a null role.
			if (!hasUser) {
				userInfoLists.infoIpps.add(userInfoIpp);
				setUserHomeRoleNotify(null);	//当绑定新用户时也应清空当前家庭信息
			}
		} else {
			// There is no saved list yet, so the first user starts a new one.
			userInfoLists = new UserStoreInfo();
			userInfoLists.infoIpps.add(userInfoIpp);
			setUserHomeRoleNotify(null);		//当绑定新用户时也应清空当前家庭信息
		}
		Log.v("CH_user", "------- insertUsers---" + JsonUtil.toJson(userInfoLists));
		sharedPref.putString("user_info_role_list", JsonUtil.toJson(userInfoLists));
		
	}
	
	public UserStoreInfo getStoreUserInfo() {
		if (userInfoLists != null) return userInfoLists;
		initSharePref();
		if (sharedPref == null) return null;
		String result = sharedPref.getString("user_info_role_list", "");
		userInfoLists = (UserStoreInfo) parseJson2Object(result, UserStoreInfo.class);
		
		return userInfoLists;
	}

	/**
	 * 将用户和当前大厅关联
	 * @param userid
	 * @param roleid
	 */
	public void setUser2RoleId(String userid, String roleid) {
		initSharePref();
		if (sharedPref == null) return;
		String result = sharedPref.getString("user_info_role_list", "");
		userInfoLists = (UserStoreInfo) parseJson2Object(result, UserStoreInfo.class);
		// Nothing is written when no list is stored, so a user must first be added through
		// insertUsers.
		if (userInfoLists == null || userInfoLists.infoIpps == null) return ;
		for (int i = 0; i < userInfoLists.infoIpps.size(); i++) {
			if (userInfoLists.infoIpps.get(i) == null || userInfoLists.infoIpps.get(i).getuserid() == null) continue;
			if (userInfoLists.infoIpps.get(i).getuserid().equals(userid)){
				userInfoLists.infoIpps.get(i).setroleid(roleid);
			}
		}			
		sharedPref.putString("user_info_role_list", JsonUtil.toJson(userInfoLists));		
	}
	
	public boolean hasUserPartAl() {
		initSharePref();
		return (sharedPref != null &&  !sharedPref.getString("user_part_id_info", "").equals(""));
	}
	
	/**
	 * When no hall is stored, this shows the hall selection dialog and returns false. The flag
	 * does not change the result.
	 */
	public boolean hasUserPartAl(boolean showDialog) {
		initSharePref();
		if (sharedPref != null){
			if (!sharedPref.getString("user_part_id_info", "").equals(""))
				return true;
			//弹出设备信号 换大厅	
			creatSelPartDialog();
			return false;
		}
		return false;
	}
	
	private void creatSelPartDialog() {
		try {
			if (mContext == null) return;
			// One dialog is reused: it is created on first use, and the call returns without
			// reshowing it while it is visible.
			if (dialog == null) 
				dialog = new SelHomeRoleDialog(mContext);
			else if(dialog.isShowing())	return;
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * True only when a CHiQ2 TV is connected and its non-empty description has no userid, meaning
	 * the TV has no user bound yet.
	 */
	public boolean iSendInfo2TV(){
		if (LANTvControl.getConnectDevice() == null || !TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version))
			return false;
		
		String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
		if (tvDescribleinfo == null || tvDescribleinfo.equals("")) 
			return false;
		UserUnitInfoIpp ippinfo = (UserUnitInfoIpp) parseJson2Object(tvDescribleinfo, UserUnitInfoIpp.class);
		if (ippinfo != null  && !TextUtils.isEmpty(ippinfo.userid)) 
			return false;
		return true;
	}
	
	public void sendTVinfo2Web() {
		try {
			if(!LANTvControl.isConnectDevice()) return;
			String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
			if (tvDescribleinfo != null) {
				// The same description string is parsed as device data here. A record without a
				// MAC is not sent.
				DeviceInfo deviceinfo = (DeviceInfo) parseJson2Object(tvDescribleinfo, DeviceInfo.class);
				if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.mac)) {
					// The MAC is lowercased, and the name comes from the connected device rather
					// than from the description.
					deviceinfo.setmac(deviceinfo.mac.toLowerCase());
					deviceinfo.setdevname(LANTvControl.getConnectDevice().mName);
					deviceinfo.setsn(deviceinfo.sn);
					DeviceRequestData postData = new DeviceRequestData();
					postData.setdevice(new Device(deviceinfo));
					RoleNetFractory.getInstance(MainActivity.mContext).SyncLocationData(JsonUtil.toJson(postData), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 解析Json 字符为object
	 * @param jsonString
	 * @param object
	 * @return object
	 */
	protected Object parseJson2Object(String jsonString,Class<?> object){
		return JsonUtil.fromJson(jsonString, object);
	}
	
	public static void setmContext(Context mContext) {
		UserInstantInfoFrac.mContext = mContext;
	}
}
