/*
 * Callback for stream URL loading: the success call carries the available levels.
 */
package com.tortemex.media;

public interface OnLoadURLListener {
	
	void onURLLoadSuccessed(int[] streamLevels);
	
	void onURLLoadFailed();

}
