/*
 * Records six settings for a guide report: head upload, nickname, network type, viewing area,
 * one-click install and public test option. Each field starts as the string "N" until its setter
 * replaces it, and the getters return it unchanged.
 */
package com.syvovio.mscreensynergy.itemdata;

public class GuideReportDataModel {
    private String register_head = "N";// 上传头像
    private String register_nickname = "N";// 昵称
    private String network_type = "N";// 联网方式
    private String Area = "N";      // 收看区域
    private String one_click_install = "N";     // 一键安装
    private String public_option = "N";     // 公测选项
    
    /**
     * Every setter stores the given string with no check, so any value, null included, replaces
     * the "N" default.
     */
    public void setRegisterHead(String isOn) {
    	register_head = isOn;
    }
    
    public String getRegisterHead() {
    	return register_head;
    }
    
    public void  setRegisterNickname(String isOn) {
    	register_nickname = isOn;
    }
    
    public String getRegisterNickname() {
    	return register_nickname;
    }
    
    public void setNetworkType(String isOn) {
    	network_type = isOn;
    }
    public String getNetworkType() {
    	return network_type;
    }
    
    public void setArea(String isOn) {
    	Area = isOn;
    }
    
    public String getArea() {
    	return Area;
    }
    
    public void setOneKeyInstall(String isOn) {
    	one_click_install = isOn;
    }
    
    public String getOneKeyInstall() {
    	return one_click_install;
    }
    
    public void setPublicOption(String isOn) {
    	public_option = isOn;
    }
    
    public String getPublicOption() {
    	return public_option;
    }

}
