/*
 * A mutable holder for programme details, with a per-key map of DirectPlayItem lists in playMap.
 * Tags and starring names are stored as arrays but read back joined with "/".
 */
package com.syvovio.mscreensynergy.huanwang;

import com.syvovio.mscreensynergy.directbroadcast.DirectPlayItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelWikiInfo {
	/**
	 * Public, non-final static category labels shared by every instance; any code can reassign
	 * them.
	 */
	public static String channelPlayType = "电视剧";
	public static String filmType = "电影";
	public static String entertainmentType = "娱乐";
	public static String othersType = "体育、少儿、科教、财经、综合";
	private String id = "";         // 主键唯一id
	private String programmeName = ""; // 节目名称
	private String releaseTime = ""; //首播时间
	private String country =""; // 发行地区
	private String director ="";  // 导演
	private String[] starringPerson= null; // 主演
	private String[] tags = null;
	private String controlPerson = ""; //主持人
	private String playChannels = ""; //相关频道
	/**
	 * This is the only text field that starts as null rather than empty. It is reachable through
	 * two getter/setter pairs that differ only in case.
	 */
	private String dspcription = null; //节目描述
	private String language = ""; //语言
	
	public Map<String, List<DirectPlayItem>> playMap = null;
	
	public ChannelWikiInfo() {
		// playMap is created empty here and is public, so callers fill it directly.
		playMap = new HashMap<String, List<DirectPlayItem>>();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setdspcription(String name) {
		dspcription = name;
	}
	public String getProgrammeName() {
		return programmeName;
	}
	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}
	public String getDspcription() {
		return dspcription;
	}
	public void setDspcription(String dspcription) {
		this.dspcription = dspcription;
	}
	public String[] getTags() {
		return tags;
	}
	
	/**将多个标签用“/”连接成一个字符串
	 */
	public String getTagsString() {
	    // Joins the tags, putting "/" before each one except while the result is still empty. For
	    // example, {"drama","crime"} gives "drama/crime", {"", "crime"} gives "crime", and null or
	    // empty tags give "".
	    String tagString = "";
	    if (tags != null && tags.length > 0) {
	        for (int i = 0; i < tags.length; i++) {
	            if (tagString.equals("")) {
	                tagString = tagString + tags[i];

	            } else {
	                tagString = tagString + "/" + tags[i];

	            }
	        }
	    }
	    return tagString;
	}
	
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Returns the names joined with "/", using the same rule as getTagsString, even though the
	 * setter takes an array.
	 */
	public String getStarringPerson() {
		String mStarrings = "";
		if(starringPerson != null && starringPerson.length>0){
			for(int i=0; i<starringPerson.length; i++){
				if(mStarrings.equals("")){
					mStarrings = mStarrings + starringPerson[i];
				} else {
					mStarrings = mStarrings +"/"+ starringPerson[i];
				}
			}
		}
		return mStarrings;
	}
	public void setStarringPerson(String[] starringPerson) {
		this.starringPerson = starringPerson;
	}
	

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	public String getdspcription() {
		return dspcription;
	}
	public String getControlPerson() {
		return controlPerson;
	}

	public void setControlPerson(String controlPerson) {
		this.controlPerson = controlPerson;
	}

	public String getPlayChannels() {
		return playChannels;
	}

	public void setPlayChannels(String playChannels) {
		this.playChannels = playChannels;
	}
		
	
}
