/*
 * Serializable record of one public account's id, user name, nickname, avatar, intro, cover and
 * friend flag, plus a SlideView reference set from outside.
 */
package com.syvovio.mscreensynergy.huanwang;

import com.syvovio.mscreensynergy.history.SlideView;

import java.io.Serializable;

public class PublicAccountInfo implements Serializable{
	private String pAId = ""; // 公众号id
	private String pAUserName = ""; // 公众号用户名
	private String pANickName = ""; // 公众号昵称
	private String pAAvatar = ""; // 公众号头像
	private String pAIntro = ""; // 公众号个人描述
	/**
	 * Unlike the other text fields it defaults to null, so getPersonalCover can return null.
	 */
	private String personalCover = null;

	/**
	 * Starts false until setFriend is called.
	 */
	private boolean isFriend = false;

	/**
	 * Only stored and handed back here; this class never uses it itself.
	 */
	private SlideView slideView = null;

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public String getpAId() {
		return pAId;
	}

	public void setpAId(String pAId) {
		this.pAId = pAId;
	}

	public String getpAUserName() {
		return pAUserName;
	}

	public void setpAUserName(String pAUserName) {
		this.pAUserName = pAUserName;
	}

	public String getpANickName() {
		return pANickName;
	}

	public void setpANickName(String pANickName) {
		this.pANickName = pANickName;
	}

	public String getpAAvatar() {
		return pAAvatar;
	}

	public void setpAAvatar(String pAAvatar) {
		this.pAAvatar = pAAvatar;
	}

	public String getpAIntro() {
		return pAIntro;
	}

	public void setpAIntro(String pAIntro) {
		this.pAIntro = pAIntro;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getPersonalCover() {
		return personalCover;
	}

	public void setPersonalCover(String personalCover) {
		this.personalCover = personalCover;
	}
}
