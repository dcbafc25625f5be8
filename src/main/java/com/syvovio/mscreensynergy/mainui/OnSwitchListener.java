package com.syvovio.mscreensynergy.mainui;

/**
 * Single-method callback for on/off switches. The argument is the state after the change.
 */
public interface OnSwitchListener
{
	/** 当开关状态改变时发生此事件
	 * @param isOn  true：打开  false：关闭
	 */
	public void onSwitched(boolean isOn);

}
