/*
 * Offers a zone choice as a list of CityInfo candidates plus the chosen city name. These start as
 * an empty list and "", and setCityInfo replaces the list reference rather than copying into it.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.syvovio.mscreensynergy.basedata.CityInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ItemZoneData extends ItemData {
	@Expose
	public List<CityInfo> mCityInfoList = new ArrayList<CityInfo>();
    @Expose
	public String cityName="";
	
	public void setCityName(String name){
		cityName = name;
	}
	
	public String getCityName(){
		return cityName;
	}
	
	public void setCityInfo(List<CityInfo> infos){
		mCityInfoList = infos;
	}
	
	public List<CityInfo> getCityInfos(){
		return mCityInfoList;
	}
}
