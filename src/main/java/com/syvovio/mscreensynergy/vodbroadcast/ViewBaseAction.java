/*
 * Shared show and hide contract for view controls.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

public interface ViewBaseAction {

	/**
	 * 控件显示
	 */
	void show();

	/**
	 * 控件消失
	 */
	void hide();

}
