/*
 * Callbacks HttpNetTask invokes before its request and afterward with the result.
 */
package com.syvovio.chuser.devices;

public interface HttpOnStatus {
	 void onStart();
	 void  onResult( String  result);
}
