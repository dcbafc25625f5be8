/*
 * Adds password, token and user name to UserData, each null until its setter runs; the only
 * constructor passes code and msg straight to UserData.
 */
package com.syvovio.chuser.data;

public class UserLoginData extends UserData {
	
	private String password;
	private String token;
	private String userName;
	
	 public UserLoginData(String code , String msg){
    	 super (code , msg);
     }
	 public void setPassword(String pwd){
		 password = pwd ;
	 }
	 public String getPassword(){
		 return password ;
	 }
	 public void settoken(String token){
		 this.token = token ;
	 }
	 public String gettoken(){
		 return token ;
	 }
	 public void setuserName(String userName){
		 this.userName = userName ;
	 }
	 public String getuserName(){
		 return userName ;
	 }
}
