package com.syvovio.mscreensynergy.itemdata;

import com.syvovio.mscreensynergy.basedata.Data;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.google.gson.annotations.Expose;

public class ItemData extends Data {
	@Expose
	public String showName;
	@Expose
	public int isEnable;
	@Expose
	public DataType type;

	public ItemData() {
	}

	public ItemData(String showName, int isEnable, String name, DataType type) {
		this.showName = showName;
		this.isEnable = isEnable;
		this.name = name;
		this.type = type;
	}
}
