package com.syvovio.user.data;

/**
 * Reply of the user server: a code (ending in "000" on success) and its message.
 */
public class UserBaseData {
	public String code;
	public String msg;

	public UserBaseData() {
	}

	public UserBaseData(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
