package com.syvovio.ippmodel;

public class FriendTO {
	public String friendid;
	public String firendnickname;
	public String friendphonenum;
	public String onlinestate;
	public String tvchannelinfo;
}
