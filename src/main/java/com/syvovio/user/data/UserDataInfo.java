package com.syvovio.user.data;

/**
 * The user's profile as the user server returns it.
 */
public class UserDataInfo extends UserBaseData {
	private String userName;
	private String userToken;

	public String getuserName() {
		return userName;
	}

	public void setuserName(String userName) {
		this.userName = userName;
	}

	public String getuserToken() {
		return userToken;
	}
}
