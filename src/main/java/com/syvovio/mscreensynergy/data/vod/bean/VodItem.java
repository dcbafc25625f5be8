package com.syvovio.mscreensynergy.data.vod.bean;

import com.syvovio.mscreensynergy.ui.tabTv.PlayableItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One resource of a category list. It is also the "vod" extra that opens VideoDetailActivity.
 */
public class VodItem implements PlayableItem {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("icon")
	private String icon;

	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	public void setId(String id) {
		this.id = id;
	}
}
