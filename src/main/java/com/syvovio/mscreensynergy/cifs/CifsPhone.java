/*
 * Singleton that holds a phone ID, fixed at construction from setPhoneID.
 */
package com.syvovio.mscreensynergy.cifs;

/**
 * 用于获取手机设备号和最近一次登陆服务器信息
 **/

public class CifsPhone {
	
	private String phoneID = null;
	
	private static CifsPhone cifsPhone = null;
	
	public CifsPhone() {
	     init();
	}
	
	private void init(){
		
		phoneID = setPhoneID();
	}
	
	/**
	 * Returns the same literal on every call, so every instance has an identical phoneID.
	 */
	private String setPhoneID(){
		String result = "123456";
		return result;
	}
	
	public static CifsPhone getPhoneInstance(){
		if (cifsPhone == null) {
			cifsPhone = new CifsPhone();
			
		}
		return cifsPhone;
	}
	
	
	public void getServerUserFromLocal(){
		
		
	}
	
	public String getPhoneID() {
		return phoneID;
	}

}
