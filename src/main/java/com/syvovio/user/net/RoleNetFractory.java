package com.syvovio.user.net;

import android.content.Context;

import com.syvovio.chuser.devices.HttpNetTask;
import com.syvovio.chuser.devices.HttpOnStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the home-role server (roles of a user, role detail, role edit and delete, location
 * sync).
 * The server is named by the setting "role.server". A null listener is allowed.
 */
public class RoleNetFractory {
	public static final String INTF_ROLE_URL = System.getProperty("role.server", "http://203.0.113.10:80/api/v1/role");

	private static final RoleNetFractory instance = new RoleNetFractory();
	private Context mContext;

	public static RoleNetFractory getInstance(Context context) {
		instance.mContext = context != null ? context.getApplicationContext() : null;
		return instance;
	}

	private void request(String action, String name, String value, final RoleOptitionListener listener) {
		request(action, name, value, null, listener);
	}

	private void request(String action, String name, String value, String userId, final RoleOptitionListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("action", action);
			json.put("userId", userId);
			json.put(name, value);
		} catch (JSONException e) {
			return;
		}
		new HttpNetTask(INTF_ROLE_URL, json.toString(), new HttpOnStatus() {
			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onResult(String result) {
				if (listener != null) {
					listener.onHttpCallback(result);
				}
			}
		}).execute();
	}

	public void getUserRoleList(String userId, RoleOptitionListener listener) {
		request("getUserRoleList", "userId", userId, listener);
	}

	public void getRoleDetailInfo(String roleId, RoleOptitionListener listener) {
		request("getRoleDetailInfo", "roleId", roleId, listener);
	}

	public void delDetailRole(String roleId, RoleOptitionListener listener) {
		request("delDetailRole", "roleId", roleId, listener);
	}

	public void editRole(String userId, String roleData, RoleOptitionListener listener) {
		request("editRole", "data", roleData, userId, listener);
	}

	public void SyncLocationData(String data, RoleOptitionListener listener) {
		request("syncLocationData", "data", data, listener);
	}
}
