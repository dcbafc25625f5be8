package com.syvovio.user.data;

/**
 * Reply to a registration: the new account's token.
 */
public class LoginData extends UserBaseData {
	private String userToken;

	public String getuserToken() {
		return userToken;
	}
}
