package com.syvovio.mscreensynergy.huanwang;

import java.util.Date;

/**
 * 博文的一条评论。
 */
public class BlogCommentInfo {
	private String bCId = "";
	private String bCUserName = "";
	private String bCContent = "";
	private String bCUserNickName = "";
	private String bCUserAvatar = "";
	private int floor;
	private Date bCCreatedTime;
	private String createdTimeString = "";

	public void setbCId(String bCId) {
		this.bCId = bCId;
	}

	public void setbCUserName(String bCUserName) {
		this.bCUserName = bCUserName;
	}

	public void setbCContent(String bCContent) {
		this.bCContent = bCContent;
	}

	public void setbCUserNickName(String bCUserNickName) {
		this.bCUserNickName = bCUserNickName;
	}

	public void setbCUserAvatar(String bCUserAvatar) {
		this.bCUserAvatar = bCUserAvatar;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public Date getbCCreatedTime() {
		return bCCreatedTime;
	}

	public void setbCCreatedTime(Date bCCreatedTime) {
		this.bCCreatedTime = bCCreatedTime;
	}

	public void setCreatedTimeString(String createdTimeString) {
		this.createdTimeString = createdTimeString;
	}
}
