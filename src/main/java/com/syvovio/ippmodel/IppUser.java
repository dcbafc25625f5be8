package com.syvovio.ippmodel;

public class IppUser {
	public String mUserId;
	public String mLoginName;
	public String mNickName;
	private String mLoginState;

	public IppUser(String userId, String loginName, String nickName, String loginState) {
		mUserId = userId;
		mLoginName = loginName;
		mNickName = nickName;
		mLoginState = loginState;
	}

	public String getID() {
		return mUserId;
	}

	public String getName() {
		return mLoginName;
	}

	public String getLoginState() {
		return mLoginState;
	}
}
