/*
 * Extends the base response with one list for each section a music reply can carry. These are the
 * category lists (HD, hot, MV, rec, topic, artist, m_types), paging info, singers and songs. The
 * fields have no setters and no initial values, so each getter returns null until something
 * assigns its field.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import java.util.List;

public class MusicHttpResponse extends MusicHttpBaseResp {

	public List<MusicCategoriesInfo> getHD() {
		return HD;
	}

	public List<MusicCategoriesInfo> getHot() {
		return hot;
	}

	public List<MusicHttpReqestRetInfo> getM_info() {
		return m_info;
	}

	public List<MusicSingerInfo> getM_singer() {
		return m_singer;

	}

	public List<MusicSongInfo> getM_song() {
		return m_song;
	}

	public List<MusicCategoriesInfo> getM_types() {
		return m_types;
	}

	public List<MusicCategoriesInfo> getMV() {
		return MV;
	}

	public List<MusicCategoriesInfo> getRec() {
		return rec;
	}

	public List<MusicCategoriesInfo> getTopic() {
		return topic;
	}

	private List<MusicCategoriesInfo> HD;
	private List<MusicCategoriesInfo> hot;
	private List<MusicHttpReqestRetInfo> m_info;
	private List<MusicSingerInfo> m_singer;
	private List<MusicSongInfo> m_song;
	private List<MusicCategoriesInfo> m_types;
	private List<MusicCategoriesInfo> MV;
	private List<MusicCategoriesInfo> rec;
	public List<MusicCategoriesInfo> getArtist() {
		return artist;
	}

	private List<MusicCategoriesInfo> artist;


	private List<MusicCategoriesInfo> topic;

}
