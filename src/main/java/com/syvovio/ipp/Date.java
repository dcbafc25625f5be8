/*
 * Serializable calendar date held as separate year, month, day and weekday ints; toString prints
 * all four as name=value pairs joined by commas.
 */
package com.syvovio.ipp;

import java.io.Serializable;

public class Date implements Serializable{

	private static final long serialVersionUID = 1L;
	public int mYears;
	public int mMonths;
	public int mDays;
	public int mWeekDay;
	
	@Override
	public String toString()
	{
		String str="";

		str += "mYears="+mYears+",";
		str += "mMonths="+mMonths+",";
		str += "mDays="+mDays+",";
		str += "mWeekDay="+mWeekDay;
		return str;
	}

}
