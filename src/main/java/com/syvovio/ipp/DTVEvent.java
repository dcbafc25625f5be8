/*
 * Serializable programme event: name, start date and time, duration, short and long text, and an
 * int id.
 */
package com.syvovio.ipp;

import java.io.Serializable;

public class DTVEvent implements Serializable{

	
	private static final long serialVersionUID = 1L;
	public String mEventName;
	public Date   mStartDate;
	public Time   mStartTime;
	public Time   mDurationTime;
	public String mShortText;
	public String mText;
	public int    mEventID;
}
