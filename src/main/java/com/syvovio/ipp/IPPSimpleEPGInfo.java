/*
 * Plain, non-serializable holder for one channel's current and next programme: name, start date,
 * start time and duration for each, with the date and time fields null until set.
 */
package com.syvovio.ipp;

public class IPPSimpleEPGInfo 
{
	public String mChanneName;
	public int mChannelIndex;
	public String playingProgrammeName;
	public Date playingStartUTCDate	= null;
	public Time playingStartUTCTime = null;
	public Time playingDurationTime = null;
	public String nextPlayingProgrammeName;
	public Date nextPlayingStartUTCDate		= null;
	public Time nextPlayingStartUTCTime		= null;
	public Time nextPlayingDurationTime	= null;
	
};
