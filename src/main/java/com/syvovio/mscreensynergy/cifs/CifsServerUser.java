/*
 * Pairs a user name with a password for signing in to a server; both getters return them
 * unchanged.
 */
package com.syvovio.mscreensynergy.cifs;

public class CifsServerUser{
	String userName ;
	String passwd;
	public CifsServerUser(String userName, String pw) {
		super();
		this.userName = userName;
		this.passwd = pw;
	}
	public String getUserName(){
		return userName;
	}
	public String getPasswd(){
		return passwd;
	}
}
