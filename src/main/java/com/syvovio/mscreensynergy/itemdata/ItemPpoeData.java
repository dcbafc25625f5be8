/*
 * Holds PPPoE dial-up settings: user name, password, an int auto-reconnect mode and a flag asking
 * the service to reconnect after credentials change.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemPpoeData extends ItemData {
	@Expose
	public String pppoeName;
	@Expose
	public String password;
	@Expose
	public int bAuto;// 自动重连
	@Expose
	public boolean notifyConnect; // pppoe用户密码变更，通知服务重连
	
	/**
	 * Starts the name and password as "" rather than null and sets bAuto to 2, while notifyConnect
	 * stays false.
	 */
	public ItemPpoeData(){
		pppoeName="";
		password="";
		bAuto=2;
	}
	
	public void setPPOEname(String str){
		pppoeName=str;
	}
	
	public String getPPOEname(){
		return pppoeName;
	}
	
	public void setPassWord(String str){
		password=str;
	}
	
	public String getPassWord(){
         return password;		
	}
	
    /**
     * Writes bAuto, which getAuto reads back.
     */
    public void setAudo(int num){
    	bAuto=num;
	}
	
	public int getAuto(){
         return bAuto;		
	}    
	
	public void setNotify(boolean flag){
		notifyConnect=flag;
	}
	
	public boolean getNotify(){
        return notifyConnect;		
	}   
}
