/*
 * An option item that is either an on/off switch or a choice among values. It stores the selected
 * index or setting as an int, plus optional display text in showValue.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.syvovio.mscreensynergy.basedata.DataType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ItemOptionData extends ItemData {
	
	@Expose
	public boolean isSwitch;
	@Expose
	public List<String> values = new ArrayList<String>();
	@Expose
	public int value;
	@Expose
	public String showValue;
	
	public ItemOptionData(){
		
	}
	
	/**
	 * Fills the fields inherited from ItemData (showName, name, type) and sets isEnable to 1,
	 * while values stays empty and showValue null. For example, ("A","a",3,true,t) gives value 3,
	 * isSwitch true and type t.
	 */
	public ItemOptionData(String showname,String name, int value,boolean flag,DataType type){
		this.showName = showname;
		this.name = name;
		this.value = value;
		this.isSwitch = flag;
		this.type = type;
		this.isEnable = 1;
	}
	
	public void setValues(List<String> vaList){
		values=vaList;
	}
	
	public List<String> getValues(){
		return values;
	}
	
	public void setValue(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	public void setShowValue(String value){
		showValue = value;
	}
	
	public String getShowValue(){
		return showValue;
	}
	
	//是否开关
	public void setSwitchFlag(boolean flag){
		isSwitch=flag;
	}
	
	/**
	 * Reads isSwitch, which is set by setSwitchFlag or the five-argument constructor.
	 */
	public boolean getSwithFlag(){
		return isSwitch;
	}
}
