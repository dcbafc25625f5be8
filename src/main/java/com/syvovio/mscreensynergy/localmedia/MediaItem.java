package com.syvovio.mscreensynergy.localmedia;

public class MediaItem {

	private long mediaId;
	private String mediaName;
	private String mediaPath;
	private String mediaAuthor;
	private String mediaTotalTime;
	public MyRecSlideView slideView;

	public MediaItem(long id, String name, String path, String author, String totalTime) {
		mediaId = id;
		mediaName = name;
		mediaPath = path;
		mediaAuthor = author;
		mediaTotalTime = totalTime;
	}

	public long getMediaId() {
		return mediaId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public String getMediaAuthor() {
		return mediaAuthor;
	}

	public String getMediaTotalTime() {
		return mediaTotalTime;
	}
}
