/*
 * Holds a drawable resource id and a display name for one row.
 */
package com.syvovio.mscreensynergy.directbroadcast;

public class DirectBroadcastItem {
	public int imageId;
	public String imageName;
}
