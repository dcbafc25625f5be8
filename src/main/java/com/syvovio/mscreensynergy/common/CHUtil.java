/*
 * Formats the current time as minute- or day-precision strings and compares a "yyyy-MM-dd HH:mm"
 * string with the current minute. Both comparisons parse the current time back from its own
 * formatted string, so seconds are dropped and results are at minute precision.
 */
package com.syvovio.mscreensynergy.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CHUtil {

	public static String getCurrSystemTime() {

		String result = "";
		// "HH" is the 24-hour clock, so 14:05 and 02:05 format differently.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());

		result = dataFormat.format(curDate);

		return result;
	}

	/**
	 * Date only, with no time part.
	 */
	public static String getCurrDateToString() {

		String result = "";
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());

		result = dataFormat.format(curDate);

		return result;
	}

	/**
	 * The time must be in the form "yyyy-MM-dd HH:mm". If it matches the current minute's string,
	 * this returns false.
	 */
	public static boolean isTimeAfterCurrTime(String time) {

		boolean result = false;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String currTime = getCurrSystemTime();

		if (currTime.equals(time)) {
			return result;
		} else {
			Date date = null;
			Date currDate = null;
			try {
				date = (Date) format.parseObject(time);
				currDate = (Date) format.parseObject(currTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			result = date.after(currDate);
		}

		return result;
	}

	/**
	 * Unlike isTimeAfterCurrTime, a string equal to the current minute returns true here, so the
	 * current minute counts as before now; at 14:05, "14:05" is before while a later minute is
	 * not.
	 */
	public static boolean isTimeBeforeCurrTime(String time) {

		boolean result = false;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String currTime = getCurrSystemTime();

		if (currTime.equals(time)) {
			return true;
		} else {

			Date date = null;
			Date currDate = null;
			try {
				date = (Date) format.parseObject(time);
				currDate = (Date) format.parseObject(currTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			result = date.before(currDate);
		}

		return result;
	}
}
