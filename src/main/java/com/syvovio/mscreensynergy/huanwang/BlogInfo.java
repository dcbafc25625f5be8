package com.syvovio.mscreensynergy.huanwang;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 一条公众号博文。
 */
public class BlogInfo {
	private String bId = "";
	private String bNickName = "";
	private String userName = "";
	private String bavatar = "";
	private String bTitle = "";
	private String bContent = "";
	private String bVideoCover = "";
	private String[] bImages;
	private String bVideo = "";
	private int bType;
	private int bPraiseNum;
	private int bCommentNum;
	private int brepostNum;
	private int isPraise;
	private int isVote;
	private Date bCreatedTime;
	private String createdTimeString = "";
	private Map<String, String> praiseAvatar;
	private ArrayList<String> avatarUrls;
	private int isFriend;
	private VoteInfo vote;

	public void setBId(String bId) {
		this.bId = bId;
	}

	public void setbNickName(String bNickName) {
		this.bNickName = bNickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setBavatar(String bavatar) {
		this.bavatar = bavatar;
	}

	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}

	public void setbContent(String bContent) {
		this.bContent = bContent;
	}

	public void setbVideoCover(String bVideoCover) {
		this.bVideoCover = bVideoCover;
	}

	public void setbImages(String[] bImages) {
		this.bImages = bImages;
	}

	public void setbVideo(String bVideo) {
		this.bVideo = bVideo;
	}

	public void setbType(int bType) {
		this.bType = bType;
	}

	public void setbPraiseNum(int bPraiseNum) {
		this.bPraiseNum = bPraiseNum;
	}

	public void setbCommentNum(int bCommentNum) {
		this.bCommentNum = bCommentNum;
	}

	public void setBrepostNum(int brepostNum) {
		this.brepostNum = brepostNum;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsVote() {
		return isVote;
	}

	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}

	public Date getbCreatedTime() {
		return bCreatedTime;
	}

	public void setbCreatedTime(Date bCreatedTime) {
		this.bCreatedTime = bCreatedTime;
	}

	public void setCreatedTimeString(String createdTimeString) {
		this.createdTimeString = createdTimeString;
	}

	public void setPraiseAvatar(Map<String, String> praiseAvatar) {
		this.praiseAvatar = praiseAvatar;
	}

	public void setAvatarUrls(ArrayList<String> avatarUrls) {
		this.avatarUrls = avatarUrls;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public void setVote(VoteInfo vote) {
		this.vote = vote;
	}
}
