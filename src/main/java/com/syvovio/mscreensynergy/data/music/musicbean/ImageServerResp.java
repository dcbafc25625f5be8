/*
 * Adds an m_url list of image server entries to the base response.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import java.util.List;

public class ImageServerResp extends MusicHttpBaseResp {
	public List<MusicImageServerInfo> getM_url() {
		return m_url;
	}

	List<MusicImageServerInfo> m_url;
}
