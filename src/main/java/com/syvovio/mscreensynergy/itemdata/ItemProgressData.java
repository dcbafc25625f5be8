package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemProgressData extends ItemData {
	@Expose
	public int value;
	@Expose
	public int minValue;
	@Expose
	public int maxValue;

	public int getValue() {
		return value;
	}
}
