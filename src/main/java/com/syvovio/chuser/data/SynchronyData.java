/*
 * Carries one location report: coordinates and address parts as strings, a user id, a flag asking
 * for location only, and the city and area names derived for a weather lookup. Coordinates and
 * address parts are stored as given. Only setWeatherAddress computes anything: it hands a full
 * address to GPSLocationListener and keeps the first two results.
 */
package com.syvovio.chuser.data;

import com.syvovio.mscreensynergy.officialaccount.weather.GPSLocationListener;

import java.util.List;

public class SynchronyData {
	public String Longitude;
	public String Latitude;
	public String provices ;
	public String city ;
	public String county; 
	public String street ;
	public String addressinfo;
	public String userid;
	
	public String weatherCity = ""; // 传入第三方天气接口的城市名称 
	public String weatherArea = ""; // 传入第三方天气接口的地区名称 
	
	public boolean onlyLocation = false; //是否只返回定位信息
	
	public void setLongitude(String data){
		Longitude = data;
	}
	public String getLongitude(){
		return Longitude;
	}
	public void setLatitude(String data){
		Latitude = data;
	}
	public String getLatitude(){
		return Latitude;
	}
	public void setprovices(String data){
		provices = data;
	}
	public String getprovices(){
		return provices ;
	}
	public void setcity(String data){
		city = data;
	}
	public String getcity(){
		return city;
	}
	public void setcounty(String data){
		county = data;
	}
	public String getcounty(){
		return county;
	}
	/**
	 * Unboxes the Boolean, so passing null throws NullPointerException.
	 */
	public void setonlyLocation(Boolean data){
		onlyLocation = data ;
	}
	public void setstreet(String data){
		street = data;
	}
	public String getstreet(){
		return street;
	}
	public void setaddressinfo(String data){
		addressinfo = data;
	}
	public String getaddressinfo(){
		return addressinfo;
	}
	public void setuserid(String data){
		userid = data;
	}
	public String getuserid(){
		return userid;
	}
	
	public String getWeatherArea() {
		return weatherArea;
	}
	public String getWeatherCity() {
		return weatherCity;
	}
	/**
	 * Fills weatherCity from element 0 and weatherArea from element 1 only when at least two
	 * elements come back. A null list, a shorter list or a thrown exception leaves both at their
	 * previous values, which start as empty strings.
	 */
	public void setWeatherAddress(String fullAddress) {
		try {
			List<String> addList = GPSLocationListener.getWeatherAddress(fullAddress);
			if (addList != null && addList.size() >= 2) {
				this.weatherCity = addList.get(0);
				this.weatherArea = addList.get(1);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
}
