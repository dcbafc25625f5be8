/*
 * Callback pair for a history delete: start notice, then success flag.
 */
package com.syvovio.mscreensynergy.history;

/**
 * 删除观看记录
 */
public interface HttpOnStatusForDeleteHistory {
	public void onStart();
	public void onResult(Boolean result);
}
