/*
 * Callback for a clicked popup item, handed over as its key-value map.
 */
package com.syvovio.mscreensynergy.mainui.listener;

import java.util.HashMap;

/**
 * CHPopupwindow Item点击事件
 *
 */
public interface CHPopupWindowListener {

	public void onItemClicked(HashMap<String, Object> item);
}
