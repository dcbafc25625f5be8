/*
 * Holds the settings gathered by a setup-guide page, on top of the inherited item list: four item
 * objects (network IP, zone, Wi-Fi, one-key app), plus Wi-Fi SSID and password, a local name, a
 * MAC string and a show flag. Every field is marked @Expose, so Gson keeps all of them even when
 * it is built to skip fields without that annotation. The accessors read and write the fields
 * directly, with no checks.
 */
package com.syvovio.mscreensynergy.pagedata;

import com.syvovio.mscreensynergy.itemdata.ItemNetIPData;
import com.syvovio.mscreensynergy.itemdata.ItemOneKeyAppData;
import com.syvovio.mscreensynergy.itemdata.ItemWifiData;
import com.syvovio.mscreensynergy.itemdata.ItemZoneData;
import com.google.gson.annotations.Expose;

public class GuidePageData extends PageData{

	@Expose
	ItemNetIPData  mIpSet;
	
	@Expose
	ItemZoneData  mZoneSet;
	
	@Expose
	ItemWifiData mWifiSet;
	
	@Expose
	ItemOneKeyAppData  mAppData;
	
	/**
	 * The string fields start empty, so their getters return "" rather than null until a setter
	 * runs; a setter can still store null.
	 */
	@Expose
	String SSID="";
	
	@Expose
	String password="";
	
	@Expose
	String localName="";
	
	/**
	 * Defaults to true, so a page whose show flag was never set counts as shown.
	 */
	@Expose
	boolean show = true;
	
	@Expose
	String mac = "";

	
	public void setSSID(String ssid){
		this.SSID = ssid;
	}
	
	public String getSSID(){
		return SSID;
	}
	
	public void setPassWord(String pwd){
		this.password = pwd;
	}
	public String getPassWord(){
		return this.password;
	}
	
	public void setlocalName(String name){
		this.localName = name;
	}
	public String getlocalName(){
		return this.localName;
	}

	public void setMac(String mac){
		this.mac = mac;
	}
	public String getMac(){
		return this.mac;
	}

	
	/**
	 * Takes a boxed Boolean that is auto-unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setShow(Boolean show){
		this.show = show;
	}
	
	public boolean getShow(){
		return this.show;
	}
	
	public void setItemNetIPData(ItemNetIPData data){
		this.mIpSet = data;
	}
	
	public ItemNetIPData getItemNetIPData(){
		return this.mIpSet;
	}
	
	public void setItemWifiData(ItemWifiData data){
		this.mWifiSet = data;
	}
	
	public ItemWifiData getItemWifiData(){
		return this.mWifiSet;
	}

	public void setItemZoneData(ItemZoneData data){
		this.mZoneSet = data;
	}
	
	public ItemZoneData getItemZoneData(){
		return this.mZoneSet;
	}
	
	public void setItemOneKeyAppData(ItemOneKeyAppData data){
		this.mAppData = data;
	}
	
	public ItemOneKeyAppData getItemOneKeyAppData(){
		return this.mAppData;
	}
}
