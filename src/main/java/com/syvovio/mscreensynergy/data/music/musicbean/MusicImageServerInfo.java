/*
 * Holds one url_img string, readable only through getUrl_img.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

public class MusicImageServerInfo {
	public String getUrl_img() {
		return url_img;
	}

	String url_img;
}
