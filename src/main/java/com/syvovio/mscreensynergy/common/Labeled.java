/*
 * Pairs any object with a text label; value is public, and the label is read through getLabel.
 */
package com.syvovio.mscreensynergy.common;

public class Labeled {
	public Object value;
	String label;

	public Labeled(Object objectValue, String labelText){
		value = objectValue;
		label = labelText;
	}
	
	public String getLabel() {
		return label;
	}
	
	
}
