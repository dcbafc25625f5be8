/*
 * Listener notified when an HTTP task starts and when it finishes.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import org.json.JSONObject;

public interface OfficialAccountHttpOnStatus {
	void onStart();
	void onResult(JSONObject result);
}
