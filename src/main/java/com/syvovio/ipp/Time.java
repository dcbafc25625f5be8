/*
 * Serializable clock value in hour, minute and second ints; toString prints hours, seconds, then
 * minutes as comma-joined name=value pairs.
 */
package com.syvovio.ipp;

import java.io.Serializable;

public class Time implements Serializable{

	private static final long serialVersionUID = 1L;
	public int mHours;
	public int mSeconds;
	public int mMinutes;
	
	@Override
	public String toString()
	{
		String str="";

		str += "mHours="+mHours+",";
		str += "mSeconds="+mSeconds+",";
		str += "mMinutes="+mMinutes;
		return str;
	}
}
