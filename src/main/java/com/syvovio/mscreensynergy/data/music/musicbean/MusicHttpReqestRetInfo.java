/*
 * Holds paging data for a music response (count, page number and total) as unparsed strings with
 * plain getters and setters.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

public class MusicHttpReqestRetInfo {
	private String count;
	private String page_num;
	private String total;

	public String getCount() {
		return count;
	}

	public String getPage_num() {
		return page_num;
	}

	public String getTotal() {
		return total;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
}
