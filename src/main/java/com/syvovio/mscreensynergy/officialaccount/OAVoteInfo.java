/*
 * Holds one vote resource's detail for OAVoteDetailActivity: metadata for the header and bottom
 * bar, the list of options and an optional list of pictures. It is a plain holder with getters and
 * setters and does no validation. VoteInfo and ContentPic are inner, non-static classes, so each
 * of their instances is tied to an enclosing OAVoteInfo.
 */
package com.syvovio.mscreensynergy.officialaccount;

import java.util.List;

public class OAVoteInfo {

	/**
	 * The Boolean wrappers stay null until set, unlike praiseNum, which defaults to 0.
	 */
	private Boolean isCollect;

	private Boolean isPraise;

	private Boolean isSubsribe;

	private String providerName;

	private String publishTime;

	private String resId;
	
	private int praiseNum;

	private String title;

	private String type;

	private String shareUrl;
	
	/**
	 * Options in display order; the list index is the position used by the activity and the
	 * adapter, and the activity changes counts in place.
	 */
	private List<VoteInfo> content;

	private String summary;
	
	/**
	 * May be null; when it is present, the activity reads only its first element, for the header
	 * image and the share picture.
	 */
	private List<ContentPic> contentPiclist;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<ContentPic> getContentPiclist() {
		return contentPiclist;
	}

	public void setContentPiclist(List<ContentPic> contentPiclist) {
		this.contentPiclist = contentPiclist;
	}

	public Boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Boolean isCollect) {
		this.isCollect = isCollect;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<VoteInfo> getContent() {
		return content;
	}

	public void setContent(List<VoteInfo> content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setIsPraise(Boolean isPraise) {
		this.isPraise = isPraise;
	}
	
	public Boolean getIsPraise() {
		return isPraise;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}
	
	public void setIsSubsribe(Boolean isSubsribe) {
		this.isSubsribe = isSubsribe;
	}
	
	public Boolean getIsSubsribe(){
		return isSubsribe;
	}
	
	public class VoteInfo {
		private String subtitle;
		/**
		 * Number of votes for this option; the adapter sums these values to scale the percentage
		 * bars.
		 */
		private int chooseNum;
		/**
		 * Key sent in the vote request and compared with the activity's static checkKey to mark
		 * the selected row.
		 */
		private String choose;

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public int getChooseNum() {
			return chooseNum;
		}

		public void setChooseNum(int chooseNum) {
			this.chooseNum = chooseNum;
		}

		public String getChoose() {
			return choose;
		}

		public void setChoose(String choose) {
			this.choose = choose;
		}

	}
	
	/**
	 * Wraps one picture URL; the activity reads only getContentPicUrl.
	 */
	public class ContentPic {
		private String contentPicUrl;

		public String getContentPicUrl() {
			return contentPicUrl;
		}

		public void setContentPicUrl(String contentPicUrl) {
			this.contentPicUrl = contentPicUrl;
		}
	}
}
