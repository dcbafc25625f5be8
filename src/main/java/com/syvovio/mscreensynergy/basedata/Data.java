package com.syvovio.mscreensynergy.basedata;

import com.google.gson.annotations.Expose;

public class Data {
	@Expose
	public String name;

	public String getName() {
		return name;
	}
}
