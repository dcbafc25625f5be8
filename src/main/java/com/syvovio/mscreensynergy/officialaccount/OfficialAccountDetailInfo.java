/*
 * Holds one published item's details: counts, praise and collect flags, text, identifiers, source,
 * publisher account and URLs for video, sharing and playback, with RES_TYPE constants for the type
 * codes. Values come in through the full constructor or the setters and go out through matching
 * getters. contentPiclist holds entries of the inner ContentPic class and is set only by its
 * setter. toString joins selected fields into one line.
 */
package com.syvovio.mscreensynergy.officialaccount;

import java.util.List;

public class OfficialAccountDetailInfo {

	private int commentNum;//评论数
	
	private String content = "";//内容  
	
	/**
	 * No initializer, so with the no-arg constructor isCollect and isPraise stay null and their
	 * getters return null, not false.
	 */
	private Boolean isCollect ;//是否收藏
	
	private Boolean isPraise ;//是否点赞
	
	private int praiseNum ;//点赞数   
	
	private String providerName = "";//出处
	
	private String publishTime = "";//发布时间
	
	private String resId = "";//内容id
	
	private String title = "";//标题
	
	/**
	 * Compared as strings, so match with equals against RES_TYPE_NEWS, RES_TYPE_VIDEO or
	 * RES_TYPE_VOTE ("1", "2", "3").
	 */
	private String type = "";//类型（1-图文，2-视频，3-投票）
	
	private String thirdId = "";//第三方ID
	
	private String providerId = ""; //出处ID
	
	private String playPage = "";
	
	private String videoUrl = "";//视频播放地址
	
	private String shareUrl = "";//文章分享地址
	
	/**
	 * Stored as a Boolean but getIsSubsribe returns boolean, so a null passed through the full
	 * constructor makes that getter throw NullPointerException on unboxing.
	 */
	private Boolean isSubsribe = false; //是否已经订阅
	
	private String publicId = "";//公众账号ID
	
	private String publicName = "";//公众账号name
	
	private String userName = "";//用户名称
	
	private String sharePicURL = "";//新闻分享图片

	//文章类型
	public static final String RES_TYPE_NEWS = "1";
	
	//视频类型
	public static final String RES_TYPE_VIDEO = "2";
	
	//投票类型
	public static final String RES_TYPE_VOTE = "3";
	
	public OfficialAccountDetailInfo() {
		
	}
	
	/**
	 * Arguments are positional and isSubsribe sits between type and thirdId, unlike the field
	 * order, so callers must follow this list. Fields with "" defaults take whatever is passed,
	 * null included.
	 */
	public OfficialAccountDetailInfo(int commentNum,
			String content,
			Boolean isCollect,
			Boolean isPraise,
			int praiseNum,
			String providerName,
			String publishTime,
			String resId,
			String title,
			String type,
			Boolean isSubsribe,
			String thirdId,
			String providerId,
			String playPage,
			String videoUrl,
			String shareUrl,
			String publicId,
			String publicName,
			String userName,
			String sharePicURL) {
		
		this.commentNum = commentNum;
		this.content = content;
		this.isCollect = isCollect;
		this.isPraise = isPraise;
		this.praiseNum = praiseNum;
		this.providerName = providerName;
		this.publishTime = publishTime;
		this.resId = resId;
		this.title = title;
		this.type = type;
		this.thirdId = thirdId;
		this.providerId = providerId;
		this.playPage = playPage;
		this.videoUrl = videoUrl;
		this.shareUrl = shareUrl;
		this.isSubsribe = isSubsribe;
		this.publicId = publicId;
		this.publicName = publicName;
		this.userName = userName;
		this.sharePicURL = sharePicURL;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	
	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * Null until setContentPiclist is called; neither constructor fills it.
	 */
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


	public Boolean getIsPraise() {
		return isPraise;
	}


	public void setIsPraise(Boolean isPraise) {
		this.isPraise = isPraise;
	}


	public int getPraiseNum() {
		return praiseNum;
	}


	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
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


	public String getVideoUrl() {
		return videoUrl;
	}


	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean getIsSubsribe() {
		return isSubsribe;
	}

	/**
	 * Takes a primitive, so this setter can never store null.
	 */
	public void setIsSubsribe(boolean isSubsribe) {
		this.isSubsribe = isSubsribe;
	}

	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderId() {
		return providerId;
	}

	/**
	 * Each label is followed by the getter's value; null fields print as null.
	 */
	@Override
	public String toString() {
		
		return 
				" getTitle()="+getTitle()+
				" getType()="+getType()+
				" getContent()="+getContent()+
				" getResId()="+getResId()+
				" getPublicId()="+getPublicId()+
				" getPublicName()="+getPublicName()+
				" getVideoUrl()="+getVideoUrl()+
				" getIsPraise()="+getPraiseNum()+
				" getVideoUrl()="+getVideoUrl()+
				" sharePicURL()="+getSharePicURL()+
				" shareURL()="+getShareUrl();
	}

	public String getSharePicURL() {
		return sharePicURL;
	}

	public void setSharePicURL(String sharePicURL) {
		this.sharePicURL = sharePicURL;
	}

	public String getPlayPage() {
		return playPage;
	}

	public void setPlayPage(String playPage) {
		this.playPage = playPage;
	}

	/**
	 * Being a non-static inner class, a ContentPic can only be created through an enclosing
	 * instance, e.g. detail.new ContentPic().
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
	
	private List<ContentPic> contentPiclist;
}
