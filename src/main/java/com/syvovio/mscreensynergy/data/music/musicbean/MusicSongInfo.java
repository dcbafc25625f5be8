/*
 * Holds one song's fields from a music response as strings with plain getters and setters, and
 * classifies the song by its mtype code.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

public class MusicSongInfo {
	private String ctype;

	private String cname;

	private String isexit;

	private String mtype;

	private String crate;

	private String sid;

	private String stype;

	private String pic;

	private String ctime;

	private String id;

	private String csinger;

	public String getCname() {
		return cname;
	}

	public String getCrate() {
		return crate;
	}

	public String getCsinger() {
		return csinger;
	}

	public String getCtime() {
		return ctime;
	}

	public String getCtype() {
		return ctype;
	}

	public String getId() {
		return id;
	}

	public String getIsexit() {
		return isexit;
	}

	public String getMtype() {
		return mtype;
	}

	public String getPic() {
		return pic;
	}

	public String getSid() {
		return sid;
	}

	public String getStype() {
		return stype;
	}

	/**
	 * True only when mtype is exactly "2"; mtype must be non-null, because equals is called on it.
	 */
	public boolean getIsKtv() {
		return mtype.equals("2");
	}

	/**
	 * True only when mtype is exactly "1", so a song with mtype "2" counts as KTV and not MV, and
	 * any other code is neither; a null mtype throws here as well.
	 */
	public boolean getIsMv() {
		return mtype.equals("1");
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCrate(String crate) {
		this.crate = crate;
	}

	public void setCsinger(String csinger) {
		this.csinger = csinger;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsexit(String isexit) {
		this.isexit = isexit;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}
	
}
