package com.syvovio.ipp;

import java.util.List;

/**
 * Full callback set for the TV side. It adds mode, channel, volume, key, mouse, EPG and
 * follow-list calls on top of AgentInterface's player calls. Most int methods return 0 on success.
 */
public interface IppTvInterface extends AgentInterface{
	public static final int BASE = 0;
    /**
     * Mouse codes are offsets from BASE. With BASE 0 they are 0, 1 and 2; changing BASE shifts all
     * three.
     */
    public static final int MOUSE_MOVE = BASE+0x00000;
    public static final int MOUSE_CLICK_LEFT = BASE+0x00001;
    public static final int MOUSE_CLICK_RIGHT = BASE+0x00002;
	/**
	 * set TV connected status
	 * @param connectstatus
	 * @return 0:succeed other:fail
	 */
	public int setConnectStatus(int connectstatus);
	/***
	 * 设置显示已经连接
	 * @param phoneName 手机名称
	 * @return 0:succeed other:fail
	 */
	public int showPhoneConnected(String phoneName);
	/***
	 * 设置模式
	 * @param   modeId 1:dtv , 2:stb
	 * @return 0:succeed other:fail
	 */
	public int setMode(int modeId);
	/***
	 * 切台
	 * @param   channelId
	 * @return 0:succeed other:fail
	 */
	public int setChannel(int channelId);
	/***
	 *切换绑定
	 * @return 0:succeed other:fail
	 */
	public int setTVbind();
	/**
	 * 获取电视的名子
	 * @return 电视名字
	 */
	public String obtainTVDeviceName();
	/**
	 * 设置电视的名字
	 * @return 是否成功
	 */
	public boolean setTVDeviceName(String name);
	/**
	 * 获取电视的模式
	 * @return 
	 */
	public int getMode();
	/**
	 * 设置音量
	 * @return 
	 */
	public int setVolume(int volume);
	/**
	 * 获取音量
	 * @return 音量
	 */
	public int getVolumeCallback(int mode);
	/**
	 * 是否静音
	 * @return 是否静音
	 */
	public boolean obtainIsMute();
	/**
	 * 设置静音
	 */
	public int setMute(boolean mute);
	/**
	 * 设置按键
	 * @param   code int类型code
	 * @param   type int类型type
	 */
	public int setKey(int code,int type);
	
	/**
	 * 发送鼠标键
	 * @param   type
	 * @param   x
	 * @param   y
	 */
	public int setMouse(short type,short x,short y);
	
	/*****************************CNTV**********************************************************/
	public String obtainChannelName();
	public String obtainChannelID();
	/**
	 * Channel ids are strings here but ints in setChannel. Note also that obtainEpgInfo takes
	 * beforeDays as a byte, so it can be no more than 127.
	 */
	public int setTvChannel(String channelid,String channelName);
	/** 
	 * 返回电视简单信息 
	 * 
	 * @return 成功返回List，参数见IPPSimpleEPGInfo,失败返回空 
	 *  
	 */
	public List<IPPSimpleEPGInfo> obtainSimpleEpgInfo();
	
	/** 
	 * 获取当前及前后一天的节目信息 
	 * 
	 * @param beforeDays 前几天 
	 * @param afterDays  后几天
	 * @param channelIndexArray 频道数组 
	 * @return 成功返回DTVChannel的List,失败返回空 
	 *  
	 */
	public List<DTVChannel> obtainEpgInfo(byte beforeDays, int afterDays, int startIndex, int[] channelIndexArray);
	
	/** 
	 * 获取一周的EPG信息
	 * 
	 * @param channelIndex 频道索引
	 * @return 成功返回DTVChannel,失败返回空 
	 *  
	 */
	public DTVChannel obtainWeeklyEpgInfo(int channelIndex);
	
	/** 
	 * 开始连接VOD视频
	 * 
	 * @param watchDirectly 0:需要看电视后才播放 1:直接在VOD上播放
	 * @return 0:success 1:do not connect TV 2:already started 3:direct mode need BIND 4: videoType not supported 
	 *
	 */
	public int OnstartVODConnect(int watchDirectly);
	
	/** 
	 * 获取屏幕截图,截图的时候判断字节数组是否为0来判断截图是否成功失败
	 * 
	 * @param sizeX 截图宽度
	 * @param sizeY 截图高度
	 * @return 截图后的字节数组
	 *  
	 */

	public byte[] obtainScrnShot(short sizeX, short sizeY);
	
	/**
	 * 关注列表
	 * 
	 * @return 返回当前预定的节目
	 */
	public List<OrderChannel>  getOrderCallback();
	/**
	 * 搜索节目及简介内容
	 * 
	 * @param programName 节目名
	 * @return 返回搜关键字节目的内容数组。
	 */
	public List<IPPSimpleEPGInfo>  obtainSearchSimpleEpgInfoByPromgrammer(String programName);
	
	/**
	 * 增加关注
	 * @param  channelIndex
	 * @param  eventIndex
	 * @return 结果码
	 */
	public int  addOrderCallback(int channelIndex,int eventIndex);
	
	/**
	 * 删除关注
	 * @param  channelIndex
	 * @param  eventIndex
	 * @return 结果码
	 */
	public int  delOrderCallback(int channelIndex,int eventIndex);
	
	/**
	 * 记录是从那用户登录
	 * @param  userName
	 * @param  password
	 * @param  ip
	 * @param  port
	 * @param  devId
	 * @return 结果码
	 */
	public int loginFromTV(String userName,String password,String ip,String port,String devId);
	
	public boolean obtainRenameMark();
	
	/**
	 * 触摸事件
	 * 
	 * @param x
	 * @param y
	 */ 
	public int onTouchEvent(float x,float y);
	/**
	 * 拖动事件
	 * 
	 * @param from
	 * @param to
	 * @param velocityX
	 */ 
	public int seekCallback(int from,int to,int velocityX);
	
}
