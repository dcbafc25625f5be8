package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One filter option; toString gives the name shown on its button.
 */
public class Keyword {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
