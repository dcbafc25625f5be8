/*
 * Holds an object value and its text label, both as public fields.
 */
package com.syvovio.mscreensynergy.common;

public class Tagged {
	public Object value;
	public String label;
	public Tagged(Object objectValue, String labelText) {
		value = objectValue;
		label = labelText;
	}
}
