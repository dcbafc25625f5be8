/*
 * Generic response envelope holding a code, message, category list and a resource list of T.
 * Subclasses fix T, as FilterWords does with Object. isSucess requires code to equal "1000".
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VodResponse<T> {
	@Expose
	@SerializedName("code")
	private String code;
	@Expose
	@SerializedName("message")
	private String errorMessage;
	@Expose
	@SerializedName("categorys")
	private List<Category> categorys = new ArrayList<Category>();
	/**
	 * Starts empty; for Gson to build real T elements the full generic type must be supplied,
	 * otherwise the elements come back as generic maps.
	 */
	@Expose
	@SerializedName("resources")
	private List<T> resources = new ArrayList<T>();

	public List<Category> getCategorys() {
		return categorys;
	}

	public String getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isSucess() {
		return "1000".equals(code);
	}

	public List<T> getResources() {
		return resources;
	}
	
	
	
}
