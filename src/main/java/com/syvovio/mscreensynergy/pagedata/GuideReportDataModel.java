/*
 * Holds six report fields as strings, each starting as "N" until its setter replaces it; the
 * accessors only read and write, with no validation.
 */
package com.syvovio.mscreensynergy.pagedata;

public class GuideReportDataModel {
	private String register_head = "N";
	private String register_nickname = "N";
	private String network_type = "N";
	private String Area = "N";
	private String one_click_install = "N";
	private String public_option = "N";
	
	public void setRegisterHead(String head){
		this.register_head = head;
	}
	public String getRegisterHead(){
		return this.register_head;
	}
	
	public void setRegisterNickname(String nickname){
		this.register_nickname = nickname;
	}
	public String getRegisterNickname(){
		return this.register_nickname;
	}
	
	public void setNetworkType(String type){
		this.network_type = type;
	}
	public String getNetworkType(){
		return this.network_type;
	}
	
	public void setArea(String area){
		this.Area = area;
	}
	public String getArea(){
		return this.Area;
	}

	public void setOneKeyInstall(String install){
		this.one_click_install = install;
	}
	public String getOneKeyInstall(){
		return this.one_click_install;
	}

	public void setPublicOption(String option){
		this.public_option = option;
	}
	public String getPublicOption(){
		return this.public_option;
	}
	
}
