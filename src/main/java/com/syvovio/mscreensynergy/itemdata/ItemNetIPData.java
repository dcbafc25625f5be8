/*
 * Holds IP settings as an ItemData: address, mask, gateway, two DNS servers, an int auto/manual
 * flag and a notifyConnect flag. The accessors only read or write the public fields. The strings
 * start null and the int and boolean start at 0 and false.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemNetIPData extends ItemData {
	@Expose
	public int bAuto;// 自动或手动
	@Expose
	public String dns1;
	@Expose
	public String dns2;
	@Expose
	public String gateway;
	@Expose
	public String ip;
	@Expose
	public String mask;
	@Expose
	public boolean notifyConnect;// <TV内部调用> 通知连接网络，生效或重连网络
	
    public int getBAuto() {
    	return bAuto;
    }
    
    /**
     * Writes bAuto, the same field that getBAuto returns.
     */
    public void setAButo(int data) {
    	bAuto = data;
    }
    
    public String getIPdata() {
    	return ip;
    }
    
    public void setIPdata(String data) {
    	 ip = data;
    }
    
    public String getmask() {
    	 return mask;
    }
    
    public void setmask(String data) {
    	 mask = data;
    }
 
    public String getGateway() {
    	 return gateway;
    }
    
    public void setGateway(String data) {
    	 gateway = data;
    }
    
    public String getDns1() {
    	return dns1;
    }
    
    public void setDns1(String data) {
    	dns1 = data;
    }
    
    public String getDns2() {
    	return dns2;
    }
    
    public void setDns2(String data) {
    	dns2 = data;
    }
}
