/*
 * Holds a role's nickname, role id and icon URL on top of UserData, through get/set pairs over
 * public fields.
 */
package com.syvovio.chuser.data;

public class UserRoleData extends UserData{
	public String nickname;
	public String iconURL ;
	public String roleID ;
	public UserRoleData(){};
	/**
	 * Arguments run nickname, role id, URL, so new UserRoleData("A", "7", "u") sets roleID to "7"
	 * and iconURL to "u".
	 */
	public UserRoleData(String nickname ,String roleid , String url){
		this.nickname = nickname;
		this.roleID = roleid;
		this.iconURL = url ;
	}
	public void setnickname(String name){
		nickname = name ;
	}
	public String getnickname(){
		return nickname;
	}
	public void setroleID(String id){
		roleID = id ;
	}
	public String getroleID(){
		return roleID;
	}
	public void seticonURL(String url){
		iconURL = url ;
	}
	public String geticonURL(){
		return iconURL;
	}
}
