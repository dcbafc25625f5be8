package com.syvovio.mscreensynergy.search.data;

public class SearchHistoryData {
	private final String content;

	public SearchHistoryData(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
