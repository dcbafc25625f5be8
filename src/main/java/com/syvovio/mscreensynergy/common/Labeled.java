package com.syvovio.mscreensynergy.common;

public class Labeled {
	public Object value;
	String label;

	public Labeled(Object objectValue, String s){
		value = objectValue;
		label = s;
	}
	
	public String getLabel() {
		return label;
	}
	
	
}
