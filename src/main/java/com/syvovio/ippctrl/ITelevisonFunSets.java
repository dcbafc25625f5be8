/*
 * Declares the commands a controller can send to a television and the queries it can make, on top
 * of ICommFunSets. These cover playback, volume and mute, channels and channel lists, text input,
 * touch, cursor, sensor and key events, and picture, sound, 3D and room settings. They also cover
 * EPG data, appointments, TV apps, Wi-Fi, login and location. The interface fixes no order of
 * calls. Many methods take generic param strings or int codes whose format is left to the
 * implementation.
 */
package com.syvovio.ippctrl;

import com.syvovio.ippmodel.AppInfo;
import com.syvovio.ippmodel.CHLocationTv;
import com.syvovio.ippmodel.IPPChannelCode;
import com.syvovio.ippmodel.IPPChannelCode3;
import com.syvovio.ippmodel.IPPDTVChannelInfo;
import com.syvovio.ippmodel.IPPSimpleEPGInfo;
import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.ippmodel.OrderChannel;

import java.util.List;

public interface ITelevisonFunSets extends ICommFunSets {
	// 播放器操作
	/**
	 * 开始播放视频
	 * */
	int 	StartPlayer(String filepath,String param1,String param2);
	/***
	 * 获得播放器
	 * */
	int		GetVodPlayer(String param1);
	/**
	 * 播放器播放状态
	 * 
	 * **/
	IPPVideoPlayerStatus GetPlayerStatus(String param1);	
	/**
	 * 发送语音消息
	 * */
	void 	sendVoice(byte[] data);	
	/**
	 * 设置输入文本
	 * **/
	boolean setInputString(String sText,int nOpr);
	/**增加音量*/
	boolean  addVolume(int value);

	/**减少音量*/
	boolean subVolume(int value);	
	
	/**
	 * 当前频道号码加一
	 * */
    public boolean addChannel(int param1);
    /**
     * 获取电视屏幕
     */
    boolean fnTVGetScreen(int value,int re);
    /**
     * 当前频道号码减一
     * */
    public boolean subChannel(int param1);
    
    /**
     * 取消显示电视名称
     * */
    public boolean dismissShowingTvName();
    
    /**
     * 关闭TV
     * */
    public void shutDownTV();
    
    /**
     * 切换频道
     * */
    public boolean changeChannel(String param1,String param2);
    
    /**
     * 获取音量
     * */
    public int  getVolume(int value);
    /**
     * 显示当前手机的连接信息
     * */
    public void showPhoneConnected(String param1,String param2);
    
    /**
     * 显示手机控制
     */
    public boolean showPhoneCtrl(String param1);
    
    /**
     * 显示电视
     */
    public boolean showTV();
    /**
     * 获取显示信息
     * 
     * **/
    public String getDisplay();
    /**
     * 发送虚拟传感器事件
     * */
    public boolean sendVirtualSensorEventAsyn(int sensorType, float x, float y, float z);
	    /**
	     * touchScreen
    	 * 电视触摸屏
    	*/
    public boolean touchScreen(float x, float y);
    
    /**
     * 移动光标
     */
    public boolean moveCursor(int param1);
    
    /**
     * 获取当前位置
     * */
    public String getCurrentPosition();
    
    /**
     * 切换信号源
     * */
    public boolean setSignalSrc(int param1);
    
    /**
     * Picture mode goes in and out as a plain int, and no range for it is given in this interface.
     */
    public boolean setPicMode(int param1);
    
    public int getPicMode();
    
    /**
     * Returns the signal source as an int, the same type that setSignalSrc accepts.
     */
    public int getSignalSrc(); 
    /**
     * 获取音频模式
     * */
    public int getSoundMode();
    
    /**
     * 设置音频相关模式
     * */
    public boolean setSoundMode(int param1);
    
    /**
     * 设置位置信息
     * **/
    boolean setLocationInfo(String longitude,String latitude,String address);
    
	/** 发送遥控器按键
	 */
	boolean setTVKey(int keyCode,int value);
	/**
	 * 设置鼠标事件
	 */
	boolean setTVMouse(int type,int x,int y);
   
	/** 获取镜像路径 **/
	String getMirrorPath();

	/**
	 * methodString, requestTVPlay and requestTVLogonServer each send one string and get a string
	 * back, so the layout of the request and the reply is set by the implementation.
	 */
	String methodString(String value);

	String requestTVPlay(String param);
	
	String requestTVLogonServer(String param);
	/**
	 * 开始点播连接
	 */
	boolean startVODConnect(int param);

	boolean seekshow(int type,int eventType,int param1);
	
	/**
	 * The getter and the setter share one signature, two strings and a flag, and both return a
	 * string rather than a boolean.
	 */
	String getSettingMtnaData(String param1,String param2,boolean  flag);
	
	String setSettingMtnaData(String param1,String param2,boolean  flag);
	
	/** 获取亮度*/
	int getBrightness();
	
	/**
	 * 设置亮度
	 */
	boolean  setBrightness(int value);
	
	/**
	 * 获取图像对比度
	 */
	int getContrast();
	
	/**
	 * 设置图像对比度
	 */
	boolean setContrast(int value);
	/**
	 * 设置用户信息
	 */
	boolean setUserInfo(String param);
	/**
	 * 从电视登录
	 */
	boolean loginFromTV(String param1,String param2,String param3,String param4,String param5);
	/**
	 * 是否需要绑定
	 */
	boolean requiredBind();
	/**
	 * 设置连接的WiFi信息
	 */
	boolean setConnectWifiInfo(String param);
	/**
	 * 向电视发送消息
	 */
	boolean sendWhoNowMsg2Tv(int displayType,String msg);
	/**
	 * 发送上报信息
	 */
	boolean sendReportInfo(String data);
	
	/**
	 * getChannelCodeList
	 * 获取电视频道列表
	 */ 
	IPPChannelCode[] getChannelCodeList();
	
	/**
	 * A variant of getChannelCodeList that takes a string and returns IPPChannelCode3 entries
	 * instead of IPPChannelCode.
	 */
	IPPChannelCode3[] getChannelCodeList3(String param);
	/**
	 * 获取EPG信息
	 */ 
	IPPDTVChannelInfo[] getEPGInfo(int count,int code,Integer dtvID);
	
	/**
	 * A second call with no arguments that returns the same element type as getChannelCodeList.
	 */
	IPPChannelCode[] getChannelCodeList2();
	
	/**
	 * 获取排序后的EPG信息
	 */
	IPPDTVChannelInfo[] getSortedEPGInfo(int hou, int value, Integer valu);
	/**
	 * 当前频道的名称
	 */
	String   getChannelName();
	/**
	 * 当前频道的ID
	 */
	int	   getChannelID();
	/**
	 * 获取当前连接电视的IP地址
	 */
	String   get3288DevceIP();
	
	/**
	 * 获取CIFS服务器列表
	 */
	String getCifsServerlist(String param);
	
	/**
	 * 获取安装包列表
	 */
	String getInstallApkList(boolean param);
	
	/** 
	 * 设置安装包的相关信息
	 */
	boolean setInstallApkList(String param,boolean value);
	
	/**
	 * 发送iCNTV详情
	 */
	boolean sendiCNTVDetails(String param,String value);
	
	/**
	 * 设置睡眠
	 */
	boolean setSleep(int m);
	/**
	 * 设置当前位置
	 */
	boolean setCurrentPosition(String pos);
	
	/**
	 * 同步记录
	 */
	boolean syncRecord(String param);
	
	/**
	 * 安装应用到电视系统或3288模块
	 * */
	void installAppToTvSystemOr3288Module(String content);
	
	/**
	 * 发送电视搜台命令
	 */
	boolean sendTvSearchChannelCommand();
	 
	/**
	 * 从电视卸载应用
	 */
	void uninstallAppsFromTv(String list);

	/**
	 * 启动电视上的应用
	 */
	void startAppFromTv(String apkPackageName);
	
	/**
	 * 获取电视上的应用列表
	 * */
	List<AppInfo> getAppListFromTv();
	
	
	/**
	 * 删除文本
	 */
	boolean deleteString(int data);
	
	/**
	 * Network speed comes back as an int, and this interface states no unit for it.
	 */
	int getNetSpeed();
	/**
	 * 设置Nickname
	 */
	boolean setNickName(String name ,boolean type);
	
	/**
	 * 获取预约列表
	 */
	List<OrderChannel> getOrderList();
	
	/**
	 * 删除预约
	 */
	boolean deleteOrder(int channelID,int orderID);
	
	/**
	 * Removes a play record named by a string, while deleteOrder uses two int ids.
	 */
	boolean deletePlayRecording(String param);
	
	/**
	 * Returns a single IPPDTVChannelInfo for an int ID, while getEPGInfo returns an array.
	 */
	IPPDTVChannelInfo getProgrammerInfo(int ID);
	
	/**
	 * Appointments are keyed by a string channel ID and a type string, while addOrderProgramme and
	 * deleteOrder use int ids.
	 */
	boolean   addAppointment(String channelID,String type);
	
	boolean   deleteAppointment(String channelID,String type);
	
	boolean addOrderProgramme(int channelID,int orderID);
	
	/**
	 * Mute state is an int in both directions, not a boolean.
	 */
	int  getMute();
	
	boolean setMute(int value);
	/**
	 * 获取供应商列表
	 */
	List<String> fnGetSupplierList(String type,String value);
	
	/**
	 * Takes no input and reports its outcome only as a boolean.
	 */
	boolean updateDBVersion();
	
	/**
	 * Returns simple EPG entries as an array, while searchProgramme returns them as a List.
	 */
	IPPSimpleEPGInfo[] getSimpleEPGInfo();
	
	/**
	 * 设置3D模式
	 */
	boolean set3DMode(int mode);
	/**
	 * 获取3D深度
	 */
	int get3DDeep();
	/**
	 * 设置3D深度
	 */
	boolean set3DDeep(int deep);
	/**
	 * 设置房间模式
	 */
	boolean setRoomMode(int ttile);
	
	/**
	 * getRoomMode
	 */
	 int getRoomMode();
	 /**
	  * 搜索节目
	  */
	 List<IPPSimpleEPGInfo> searchProgramme(String param);
	 
	 /**
	  * setMode
	  */
	 boolean setMode(int mode); 
	 
	 /**
	  * getMode returns the same int type that setMode accepts.
	  */
	 int getMode();
	 /**
	  * 获取位置信息
	  */
	 CHLocationTv getLocationInfo();

}
