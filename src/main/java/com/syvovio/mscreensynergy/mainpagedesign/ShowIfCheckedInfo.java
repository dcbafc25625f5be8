/*
 * Holds one entry's label and whether its check box is checked.
 */
package com.syvovio.mscreensynergy.mainpagedesign;

public class  ShowIfCheckedInfo {	
	public String ifCheckedtext="";
	public boolean ifChecked = false;
}
