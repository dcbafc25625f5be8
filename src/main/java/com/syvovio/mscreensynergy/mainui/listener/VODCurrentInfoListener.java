package com.syvovio.mscreensynergy.mainui.listener;

/**
 * 
 * 影视剧模块数据获取回调接口
 * 
 */
public interface VODCurrentInfoListener {
	// 正在播放的节目名称
	public abstract void onVODCurrentNameGot(String currentName);
}
