package com.syvovio.chuser.data;

/**
 * Reply of the role server: a code and its message.
 */
public class UserData {
	public String code;
	public String msg;

	public UserData() {
	}

	public UserData(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
