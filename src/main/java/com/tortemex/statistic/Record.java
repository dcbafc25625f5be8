/*
 * Base class for statistic records. A subclass supplies an operation type and its content, and
 * this class prefixes the current time to build "time#type#content", either plain (toString) or
 * URL-encoded as a "session=" parameter (toEncodeString). It also holds a start time and a success
 * flag for subclasses and callers. Each time helper creates its own SimpleDateFormat, so the
 * static methods share no formatter between threads.
 */
package com.tortemex.statistic;

import com.tortemex.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计记录基类
 * 
 */
public abstract class Record {
	
	protected String operationType;
	
	private final String UTF8_ENCODE = "UTF-8";
	/**
	 * Joins key=value pairs inside a subclass's content; SEPARATOR splits the three top-level
	 * parts.
	 */
	protected static final String PARAMS_SEPARATOR = "$";
	private static final String SEPARATOR = "#";
	
	private Date startTime;
	private boolean isSuccess;
	
	public static String getCurTimeStr(){
		
        // Date and time are joined by '+' rather than a space, unlike the millisecond formats
        // below.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
        
        return df.format(new Date()).toString();
    }
	
	public static String getCurTimeWithMillSecStr() {
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		return df.format(new Date()).toString();
	}

	public static String getTimeWithMillSecStr(Date date) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		return df.format(date).toString();
	}
	
	public boolean isSuccess(){
		
		return isSuccess;
	}
	
	public void setSuccess(boolean success){
		
		this.isSuccess = success;
	}
	
	public Date getStartTime(){
		
		return startTime;
	}
	
	public void setStartTime(Date startTime){
		
		this.startTime = startTime;
	}
	
	/**
	 * setStartTime must have been given a Date first, because formatting a null Date throws.
	 */
	String getStartTimeStr(){
		
		return getTimeWithMillSecStr(getStartTime());
	}
	
	public String getTimeIntervalStr(long startTime){
        
        long curTime = System.currentTimeMillis();
        
        // Integer division truncates to whole seconds: a start 2999 ms ago gives "2".
        long timeInterval = (curTime - startTime)/1000;
        
        return ""+timeInterval;
    }
	
	@Override
	public String toString() {

		return getCurTimeStr() + SEPARATOR + getOperationType() + SEPARATOR + getOperationContent();
	}
	
	public String toEncodeString(){
		
		// Built the same way as toString. If UTF-8 is reported unsupported, the unencoded text is
		// used as is.
		String baseStr = getCurTimeStr() + SEPARATOR + getOperationType() + SEPARATOR + getOperationContent();
        String encodedString = baseStr;
		try {

			encodedString = URLEncoder.encode(baseStr, UTF8_ENCODE);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e("Record", e.getMessage());
			e.printStackTrace();
		}
		
		LogUtils.d("Record", "encodedString is " + encodedString);
		
		return "session=" + encodedString;
	}
	
	public boolean isValidRecord() {

		boolean isValid = true;
		return isValid;
	}
	
	public abstract String getOperationType();
	
	public abstract String getOperationContent();
}
