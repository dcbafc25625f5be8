/*
 * Serializable bean for one favorite resource: its id, title, numeric type code, URL, owning
 * public account and subscription flag. MyFindFragment reads it to choose and fill the detail
 * screen opened on tap, and every field stays null until its setter runs.
 */
package com.syvovio.mscreensynergy.collect;

import java.io.Serializable;

public class FindCollectItem extends CollectItme implements Serializable {
	private String resId;
	private String resTitle;
	/**
	 * Holds numeric text; MyFindFragment parses it with Integer.parseInt, and values 1 to 3 pick
	 * the screen to open.
	 */
	private String type;
	private String userName;
	/**
	 * A Boolean object so that the flag can stay unset; MyFindFragment treats null as false.
	 */
	private Boolean isSubscribe;
	private String publicName;
	private String publicId;
	private String resUrl;
	
	public FindCollectItem(){
		super();
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public void setPublicName(String publicName){
		this.publicName = publicName;
	}
	
	public String getPublicName(){
		return publicName;
	}
	
	public void setPublicId(String publicId){
		this.publicId = publicId;
	}
	
	public String getPublicId(){
		return publicId;
	}
	
	public void setResId(String resId){
		this.resId = resId;
	}
	
	public String getResId(){
		return resId;
	}
	
	public void setResTitle(String resTitle){
		this.resTitle = resTitle;
	}
	
	public String getResTitle(){
		return resTitle;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
	
	public void setIsSubscribe(Boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	
	public Boolean getIsSubscribe() {
		return isSubscribe;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}
	
	@Override
	public String toString() {
		// resUrl is printed under the label publicUrl and type under resType; resId and
		// isSubscribe are not included.
		return "CollectItem [userName=" + userName + ", publicName="
				+ publicName + ", publicId=" + publicId +
				", resTitle=" + resTitle + ",publicUrl=" + resUrl + ",resType=" + type + "]";
	}
	
}
