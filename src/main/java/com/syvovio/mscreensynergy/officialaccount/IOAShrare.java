/*
 * Gives sharing code the detail data of the video being shown now.
 */
package com.syvovio.mscreensynergy.officialaccount;

public interface IOAShrare {

	/**
	 * 获取当前视频详情数据
	 */
	public OfficialAccountDetailInfo getCurrentVideoInfo();	// 当前视频
}
