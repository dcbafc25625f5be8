package com.syvovio.mscreensynergy.common;

/**
 * Reads the sign-in platform's result codes: "0" is success, anything else (or no answer) failed.
 */
public class ReturnString {
	private static final ReturnString instance = new ReturnString();

	public static ReturnString getInstance() {
		return instance;
	}

	public boolean isOperationSuccess(String code) {
		return "0".equals(code);
	}

	public String getSuccessStringByCode(String code) {
		return "操作成功";
	}

	public String getErrorStringByCode(String code) {
		return code == null ? "网络错误" : "操作失败(" + code + ")";
	}
}
