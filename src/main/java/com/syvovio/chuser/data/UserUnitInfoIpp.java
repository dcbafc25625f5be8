/*
 * Links a user id and a role id with an ethMac and a wlanMac, all plain strings with get/set
 * pairs.
 */
package com.syvovio.chuser.data;

public class UserUnitInfoIpp {
	public String roleId;
	public String ethMac ;
	public String wlanMac;
	public String userid;
	public UserUnitInfoIpp(){}
	/**
	 * Takes the user id first, then the role id; both MAC fields stay null until set.
	 */
	public UserUnitInfoIpp(String userid, String roleid){
		this.userid = userid;
		this.roleId = roleid;
	}
	public void setroleid(String id){
		roleId = id ;
	}
	public String getroleid(){
		return roleId;
	}
	public void setethMac(String version){
		ethMac = version ;
	}
	public String getethMac(){
		return ethMac;
	}
	public void setwlanMac(String version){
		wlanMac = version ;
	}
	public String getwlanMac(){
		return wlanMac;
	}
	public void setuserid(String version){
		userid = version ;
	}
	public String getuserid(){
		return userid ;
	}
}
