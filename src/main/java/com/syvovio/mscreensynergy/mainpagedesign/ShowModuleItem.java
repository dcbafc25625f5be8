/*
 * Holds a module's type, save timestamp and ordered entries; toString returns the type.
 */
package com.syvovio.mscreensynergy.mainpagedesign;

import java.util.ArrayList;

public class ShowModuleItem {
	public ArrayList<ShowIfCheckedInfo> list = new ArrayList<ShowIfCheckedInfo>();
	public String type="";
	public long updateTime = 0l;
	@Override 
	public String toString() {
		return type;
	}
	
}
