/*
 * Plain data holder for one public account as shown in list rows: id, name, poster, avatar URL,
 * provider, plate, subscription flag, description and third-party link fields. The seven-argument
 * constructor sets the core fields and leaves publicDesc, ThirdUrl and UrlOrApp null until their
 * setters run.
 */
package com.syvovio.mscreensynergy.officialaccount;

//公众账号POJO对象

public class OfficialAccountInfo {

	private String publicId;
	private String publicName;
	private String publicPoster;
	/**
	 * OfficialAccountListAdapter loads this as the row's avatar image and passes it on as
	 * avatarUrl.
	 */
	private String publicUrl;
	private String providerName;
	private String plateName;
	/**
	 * Defaults to true, so an account built with the no-arg constructor counts as subscribed until
	 * setIsSubsribe(false).
	 */
	private boolean isSubsribe = true;
	private String publicDesc;
	private String ThirdUrl;
	/**
	 * The list adapter opens ThirdUrl as a web app only when this is exactly "1"; any other value,
	 * null included, opens the account home page.
	 */
	private String UrlOrApp;// 1、第3方的网页链接
	public OfficialAccountInfo() {
		
	}
	
	public OfficialAccountInfo(String publicId
                                , String publicName
                                , String publicPoster
                                , String publicUrl
                                , String providerName
                                , String plateName
                                , boolean isSubsribe) {
		
		this.publicId = publicId;
		this.publicName = publicName;
		this.publicPoster = publicPoster;
		this.publicUrl = publicUrl;
		this.providerName = providerName;
		this.plateName = plateName;
		this.isSubsribe = isSubsribe;
	}


	public String getProviderName() {
		return providerName;
	}



	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}



	public String getPlateName() {
		return plateName;
	}



	public void setPlateName(String plateName) {
		this.plateName = plateName;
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


	public String getPublicPoster() {
		return publicPoster;
	}


	public void setPublicPoster(String publicPoster) {
		this.publicPoster = publicPoster;
	}


	public String getPublicUrl() {
		return publicUrl;
	}


	public void setPublicUrl(String publicUrl) {
		this.publicUrl = publicUrl;
	}


	public boolean getIsSubsribe() {
		return isSubsribe;
	}


	public void setIsSubsribe(boolean isSubsribe) {
		this.isSubsribe = isSubsribe;
	}


	public String getPublicDesc() {
		return publicDesc;
	}


	public void setPublicDesc(String publicDesc) {
		this.publicDesc = publicDesc;
	}


	public String getThirdUrl() {
		return ThirdUrl;
	}


	public void setThirdUrl(String thirdUrl) {
		ThirdUrl = thirdUrl;
	}


	public String getUrlOrApp() {
		return UrlOrApp;
	}


	public void setUrlOrApp(String urlOrApp) {
		UrlOrApp = urlOrApp;
	}

}
