package com.syvovio.mscreensynergy.common;

public class Tagged {
	public Object value;
	public String label;
	public Tagged(Object o, String s) {
		value = o;
		label = s;
	}
}
