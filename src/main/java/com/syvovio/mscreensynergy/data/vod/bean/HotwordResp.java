/*
 * Hot-keyword response for Gson mapping, holding the status code, message, serviceMethod and a
 * HotKeyword list. isSucess is true only when code is exactly the string "1000", so a missing
 * (null) code counts as failure.
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotwordResp {

	@Expose
	@SerializedName("code")
	private String code;
	@Expose
	@SerializedName("message")
	private String errorMessage;

	@Expose
	@SerializedName("hotKeywords")
	private List<HotKeyword> hotKeywords = new ArrayList<HotKeyword>();

	@Expose
	@SerializedName("serviceMethod")
	private String serviceMethod;

	public String getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<HotKeyword> getHotKeywords() {
		return hotKeywords;
	}

	public String getServiceMethod() {
		return serviceMethod;
	}

	public boolean isSucess() {
		return "1000".equals(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setHotKeywords(List<HotKeyword> hotKeywords) {
		this.hotKeywords = hotKeywords;
	}

	public void setServiceMethod(String serviceMethod) {
		this.serviceMethod = serviceMethod;
	}

}
