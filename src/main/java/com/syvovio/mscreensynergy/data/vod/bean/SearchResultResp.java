/*
 * Search response page for Gson mapping. It does not extend VodResponse, so it declares its own
 * code, message and serviceMethod along with the paging counters pageCount, pageIndex, pageTotal
 * and resourceTotal. All counters are boxed and stay null when their key is absent. isSucess
 * checks only that code equals "1000"; it ignores paging and the resource list.
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResultResp {
	@Expose
	@SerializedName("code")
	private String code;
	@Expose
	@SerializedName("message")
	private String errorMessage;
	@Expose
	@SerializedName("pageCount")
	private Integer pageCount; 
	@Expose
	@SerializedName("pageIndex")
	private Integer pageIndex;  
	@Expose
	@SerializedName("pageTotal")
	private Integer pageTotal;  	
	@Expose
	@SerializedName("resourceTotal")
	private Integer resourceTotal;  
	
	/**
	 * Starts empty, so getResources is non-null when "resources" is absent, unless the JSON or
	 * setResources supplies null.
	 */
	@Expose
	@SerializedName("resources")
	private List<SearchResult> resources = new ArrayList<SearchResult>() ;
	
	@Expose
	@SerializedName("serviceMethod")
	private String serviceMethod;
	
	public String getCode() {
		return code;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public Integer getPageCount() {
		return pageCount;
	}
	public Integer getPageIndex() {
		return pageIndex;
	}
	public Integer getPageTotal() {
		return pageTotal;
	}
	public Integer getResourceTotal() {
		return resourceTotal;
	}
	public List<SearchResult> getResources() {
		return resources;
	}
	public String getServiceMethod() {
		return serviceMethod;
	}
	/**
	 * Comparing the literal first makes a null code return false rather than throw.
	 */
	public boolean isSucess() { return "1000".equals(code);
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}
	public void setResourceTotal(Integer resourceTotal) {
		this.resourceTotal = resourceTotal;
	}
	public void setResources(List<SearchResult> list) {
		this.resources = list;
	}
	public void setServiceMethod(String serviceMethod) {
		this.serviceMethod = serviceMethod;
	}
	
	
	
}
