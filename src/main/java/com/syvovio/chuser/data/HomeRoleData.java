/*
 * Holds a role's id, nickname, head image URL, phone number and an Android Drawable, with plain
 * get/set pairs over the public fields.
 */
package com.syvovio.chuser.data;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

public class HomeRoleData {
	public String roleID;
	@Expose 
	public String nickName;
	public String head_Url;
	@Expose 
	public String phoneNum;
	public Drawable drawable;
	public HomeRoleData(){}
	/**
	 * Takes the drawable first and the role id second, and leaves nickname, URL and phone null.
	 */
	public HomeRoleData(Drawable id , String Roleid){
		 drawable = id;		
		 roleID = Roleid;
	}
	public void setroleID(String id){
		roleID = id ;
	}
	public String getroleID(){
		return  roleID ;
	}
	public void setnickName(String id){
		nickName = id ;
	}
	public String getnickName(){
		return  nickName ;
	}
	public void sethead_Url(String id){
		head_Url = id ;
	}
	public String gethead_Url(){
		return  head_Url ;
	}
	public void setphoneNum(String id){
		phoneNum = id ;
	}
	public String getphoneNum(){
		return phoneNum ;
	}
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

}
