/*
 * Holds the result list shared by music responses; isError checks only its first entry.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import java.util.List;

public class MusicHttpBaseResp {
	public List<MusicHttpRequestResult> getRet() {
		return ret;
	}

	List<MusicHttpRequestResult> ret;

	/**
	 * ret must be non-null and hold at least one element here.
	 */
	public boolean isError() {
		return ret.get(0).isError();
	}
}
