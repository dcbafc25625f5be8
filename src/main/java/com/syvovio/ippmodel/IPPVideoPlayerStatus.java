package com.syvovio.ippmodel;

public class IPPVideoPlayerStatus {
	public int playerStatus;
	public int screenStatus;
	public int videoDefinition;
	public String videoLanguage;
	public int duration;
	public int currentPosition;
}
