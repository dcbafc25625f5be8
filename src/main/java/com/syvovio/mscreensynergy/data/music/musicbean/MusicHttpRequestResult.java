package com.syvovio.mscreensynergy.data.music.musicbean;

/**
 * One "ret" status entry of a music server response; code "0" is success.
 */
public class MusicHttpRequestResult {
	private String code;
	private String msg;

	public boolean isError() {
		return !"0".equals(code);
	}
}
