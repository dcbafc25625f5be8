/*
 * Callback that HttpNetTask invokes on the UI thread before and after its request.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

public interface HttpOnStatus {
	void onStart();
	void onResult(String result);
}
