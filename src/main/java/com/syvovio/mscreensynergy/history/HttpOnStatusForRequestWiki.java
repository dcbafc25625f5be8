/*
 * Callback pair for a wiki request: start notice, then result strings.
 */
package com.syvovio.mscreensynergy.history;

/**
 * 请求电影WiKi
 */
public interface HttpOnStatusForRequestWiki {
	public void onStart();
	public void onResult(String[] result);
}
