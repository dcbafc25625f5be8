/*
 * A named node whose list of child nodes has the same type, so instances nest into a tree of any
 * depth.
 */
package com.syvovio.mscreensynergy.basedata;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
	
    /**
	 * 加上@Expose关键字，则此字段序列化和反序列化的时候，GSON将会调用该字段
	 */
	@Expose
	public String name = "";
    @Expose
    public List<CityInfo> cityInfos = new ArrayList<CityInfo>();
    
    
    public void setName(String cityname){
    	this.name = cityname;
    }
    
    
    public String getName(){
    	return this.name;
    }
    
    /**
     * Stores the caller's list itself, so a null argument leaves the children null rather than
     * empty.
     */
    public void setCityLists(List<CityInfo> infos){
    	this.cityInfos = infos;
    }
    
    public List<CityInfo> getInfos(){
    	return this.cityInfos;
    }
}
