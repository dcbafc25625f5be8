/*
 * Category entry for Gson mapping. Its name, numeric id and icon are filled from JSON keys, while
 * resourceList carries no Gson annotations.
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
	@Expose
	@SerializedName("name")
	private String name ;
	@Expose
	@SerializedName("categoryId")
	private Integer categoryId ;
	@Expose
	@SerializedName("icon")
	private String icon ;

	/**
	 * Filled only through setResourceList; no serialized name is declared for it.
	 */
	private List<VodItem >resourceList;
	
	
	public Integer getCategoryId() {
		return categoryId;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public List<VodItem> getResourceList() {
		return resourceList;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setResourceList(List<VodItem> resourceList) {
		this.resourceList = resourceList;
	}
	
	
	
}
