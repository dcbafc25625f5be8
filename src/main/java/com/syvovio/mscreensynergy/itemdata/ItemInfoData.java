/*
 * An ItemData that carries two free text strings, info1 and info2. Both stay null until their
 * setters run, because the empty constructor sets nothing.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemInfoData extends ItemData {
	@Expose
	public String info1;
	@Expose
	public String info2;
	
	public ItemInfoData() {
	}
	
	public void setInfo1(String info){
		  info1=info;
	}
	
	public void setInfo2(String info){
		  info2=info;
	}
	
	public String getInfo1(){
		return info1;
	}
	
	public String getInfo2(){
		return info2;
	}
}
