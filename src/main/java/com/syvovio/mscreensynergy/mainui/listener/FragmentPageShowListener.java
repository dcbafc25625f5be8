/*
 * Callback that receives the position of a fragment page once shown.
 */
package com.syvovio.mscreensynergy.mainui.listener;

/**
 * 碎片页显示更新时的事件处理
 *
 */
public interface FragmentPageShowListener {

	public abstract void onPageShow(int position);
}
