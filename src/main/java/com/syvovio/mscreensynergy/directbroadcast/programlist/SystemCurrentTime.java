/*
 * Helpers that read the device clock: one returns the current date and time fields in a map, one
 * formats the date shifted by a day offset, and one parses a minute-precision timestamp into epoch
 * milliseconds.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SystemCurrentTime{
	/***
	 * 获得系统时间由Time，返回各时间字段的Map
	 * @return
	 */
	public Map<String,Integer> GetSystemCurrentTime(){
			Map<String,Integer> time = new HashMap<String,Integer>();
			Time t = new Time();
			t.setToNow(); // 取得系统时间。  
			time.put("year",t.year);
			// Time.month is zero-based, so 1 is added; a Time month of 2 is stored as 3.
			time.put("month",(t.month + 1));
			time.put("day", t.monthDay);
			time.put("hour", t.hour);
			time.put("minute", t.minute);
			time.put("second", t.second); 
			time.put("weekDay", t.weekDay);
			return time;
	}
	/***
	 *  通过Canlender获取当前时间字符串，预设有偏移量。
	 * @param whichDay
	 * @return
	 */
	public String GetSystemCurrentTimeByCanlender(int whichDay){
		 Calendar time = Calendar.getInstance();
		 // A whichDay of 0 gives today, 1 tomorrow and -1 yesterday, and Calendar carries the
		 // shift across month and year boundaries.
		 time.add(Calendar.DAY_OF_MONTH, whichDay);
		 Date tmpDate = time.getTime();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 String date = sdf.format(tmpDate);
		 return date;
	}
	/****
	 * 通过Canlender获取给定时间字符串的毫秒值。
	 * @param stringtime
	 * @return
	 */
	public long GetSystemCurrentSecondByCanlender(String stringtime){
		long time;
		Calendar calendar = Calendar.getInstance();
		// The input must match yyyy-MM-dd HH:mm in the default time zone, so the result always has
		// zero seconds; a parse failure is only printed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date=format.parse(stringtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		time = calendar.getTimeInMillis();
		return time;
	}
		
	
}
