package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotKeyword {
	@Expose
	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}
}
