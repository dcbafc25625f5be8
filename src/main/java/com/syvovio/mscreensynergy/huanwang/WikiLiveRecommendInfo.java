/*
 * Holds one recommended live TV programme entry: the channel's name, code, id and logo, the
 * programme's id, title, cover and screenshots, its start and end times, and whether on-demand
 * video exists. Most string fields start as "" so reading them before they are set gives an empty
 * string, not null. Tags and starring names are stored as arrays and only joined into one
 * slash-separated display string when read back, so callers pass arrays in and get a single text
 * out.
 */
package com.syvovio.mscreensynergy.huanwang;

import java.util.Date;

public class WikiLiveRecommendInfo {

    /**
     * Stays null until setTags runs; getTags treats null and a zero-length array alike and returns
     * "".
     */
    private String[] tags = null;// 类型

    private String[] mStarrings = null;// 主演
    private String   channel_name = "";// 频道名称
    private String   hasvideo = "";// 是否有点播
    private String   wiki_id = ""; // 节目单ID
    private String   channel_code = ""; // 频道编码
    private String   channel_id = "";// 频道ID
    private String   wiki_cover = ""; // 节目封面URL
    private String   [] wiki_screenshots = null;// 节目剧照        
    private String   wiki_title = ""; // 节目标题
    /**
     * Both times stay null until set, and their getters hand the null back as is.
     */
    private Date     start_time = null;// 节目开始时间
    private Date     end_time = null;// 节目结束时间
    private String   channel_logo = "";
    private String   programmeName = "";

	public String getProgrammeName() {
		return programmeName;
	}
	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}
	/**
	 * Joins the tags in array order, putting "/" before every element except the first;
	 * {"A","B","C"} gives "A/B/C". The separator test looks at the text built so far, so a leading
	 * "" element adds no slash: {"", "B"} gives "B".
	 */
	public String getTags() {
    	String Tag = "";
    	if(tags != null && tags.length > 0) {
    		for(int i=0;i<tags.length;i++){
    			if(Tag.equals("")) {
    				Tag += tags[i];
    			} else {
    				Tag += "/"+ tags[i];
    			}
    		}
    		return Tag;
    	} else {
    		return Tag;
    	}
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	/**
	 * Builds the string the same way as getTags but from the array stored by setMStrings;
	 * {"X","Y"} gives "X/Y", and null or an empty array gives "".
	 */
	public String getMStarrings() {
		String Striring = "";
		if(mStarrings != null && mStarrings.length > 0) {
    		for(int i=0;i<mStarrings.length;i++){
    			if(Striring.equals("")) {
    				Striring += mStarrings[i];
    			} else {
    				Striring += "/"+ mStarrings[i];
    			}
    		}
    		return Striring;
    	} else {
    		return Striring;
    	}
	}
	public void setMStrings(String[] starrings) {
		this.mStarrings = starrings;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getHasvideo() {
		return hasvideo;
	}
	public void setHasvideo(String hasvideo) {
		this.hasvideo = hasvideo;
	}
	/**
	 * Returns the value that setWiki_id stored.
	 */
	public String getWike_id() {
		return wiki_id;
	}
	public void setWiki_id(String wiki_id) {
		this.wiki_id = wiki_id;
	}
	public String getChannel_code() {
		return channel_code;
	}
	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getWiki_cover() {
		return wiki_cover;
	}
	public void setWiki_cover(String wiki_cover) {
		this.wiki_cover = wiki_cover;
	}

	/**
	 * Unlike tags, returns the stored array itself without joining it, so the result is null until
	 * setWiki_screenshots is called.
	 */
	public String[] getWiki_screenshots() {
		return wiki_screenshots;
	}
	public void setWiki_screenshots(String[] wiki_screenshots) {
		this.wiki_screenshots = wiki_screenshots;
	}
	public String getWiki_title() {
		return wiki_title;
	}
	public void setWiki_title(String wiki_title) {
		this.wiki_title = wiki_title;
	}
	public Date getStart_time() {
		return start_time;
	}
	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}
	public Date getEnd_time() {
		return end_time;
	}
	public void setEnd_time(Date end_time) {
		this.end_time = end_time;
	}

	public String getChannel_logo() {
		return channel_logo;
	}
	public void setChannel_logo(String channel_logo) {
		this.channel_logo = channel_logo;
	}
}
