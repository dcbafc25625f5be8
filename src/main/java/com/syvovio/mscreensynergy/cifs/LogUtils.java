/*
 * Static helpers for file sharing: charset detection for byte arrays and files with
 * juniversalchardet, conversion between millisecond counts and "hh:mm:ss" text, conversion between
 * java.net.URI, Android Uri and URL strings, small file and folder helpers, a suffix-based file
 * listing, and a Logger that writes one Log.i line per call. The helpers hold no shared state, so
 * each call stands alone. Logger.log is the entry point of its group: it finds its caller on the
 * thread's stack, then passes the value to one of three private writers chosen by the value's
 * type.
 */
package com.syvovio.mscreensynergy.cifs;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

public class LogUtils {
	private static String TAG = "cifs LogUtils";

	/**
	 * 检测字节数组的编码
	 * @param byteStr 要检测的数据
	 * @return 编码串，未检测到则为空串
	 */
	public static String detectEncoding(byte[] byteStr){
		String encoding;
		// null or empty input skips detection and gives "", the same result as when the detector
		// finds no charset.
		if(byteStr != null && byteStr.length > 0){
			UniversalDetector detector = new UniversalDetector(null);
			detector.handleData(byteStr, 0, byteStr.length);
			// dataEnd must come before getDetectedCharset, because it lets the detector settle on
			// a guess from the data it has been fed.
			detector.dataEnd();
			encoding = detector.getDetectedCharset();
			if(encoding == null){
				encoding = "";
			}
			else{
				detector.reset();
			}
		}
		else{
			encoding = "";
		}
		return encoding;
	}

	public static class Time {

		/**
		 * int 转化为 时间字符串 如 03:12:30
		 * @param msec
		 * @return
		 */
		public static String int2TimeStr(int msec){
			
			String durationText;
			// Zero or negative input gives "00:00", with no hour field.
			if(msec <= 0){
				durationText = "00:00";
			}
			else{
				// Example: 3750000 ms is 3750 s, so the hour is 1, the minute is 150/60 = 2 and
				// the second is 150%60 = 30, giving "01:02:30". Hours above 99 are written with
				// all their digits.
				int duration = msec/1000;
		    	int hour = duration/3600;
		    	durationText = (hour > 9)?(hour + ""):("0" + hour);
		    	durationText = durationText + ":";
		    	// With no whole hour the hour field is dropped, so 45000 ms gives "00:45".
		    	if(hour == 0){
		    		durationText = "";
		    	}
		    	int minuteint = (duration%3600)/60;
		    	String minute = (minuteint > 9)?(minuteint + ":"):("0" + minuteint + ":");
		    	int secondint = (duration%3600)%60;
		    	String second = (secondint > 9)?(secondint + ""):("0" + secondint);
		    	durationText += minute + second;
			}
	    	
			return durationText;
		}
		
		/**
		 * int 转化为 时间字符串 如 03:12:30
		 * @param msec
		 * @return
		 */
		public static String int2TimeString(int msec){
			
			String durationText;
			// Unlike int2TimeStr, the hour field is always kept, so 45000 ms gives "00:00:45" and
			// zero or negative input gives "00:00:00".
			if(msec <= 0){
				durationText = "00:00:00";
			}
			else{
				int duration = msec/1000;
		    	int hour = duration/3600;
		    	durationText = (hour > 9)?(hour + ""):("0" + hour);
		    	durationText = durationText + ":";
		    	int minuteint = (duration%3600)/60;
		    	String minute = (minuteint > 9)?(minuteint + ":"):("0" + minuteint + ":");
		    	int secondint = (duration%3600)%60;
		    	String second = (secondint > 9)?(secondint + ""):("0" + secondint);
		    	durationText += minute + second;
			}
	    	
			return durationText;
		}
		
		/**
		 *字符串 如 03:12:30 转化为 毫秒
		 * @param timeStr
		 * @return
		 */
		public static int timeStr2IntMsec(String timeStr){
			int result = 0;
			if(timeStr != null && timeStr.length() > 0){
				// Fields are read from the right: the last is seconds, the one before it minutes,
				// then hours, and any fields left of the third from the end are ignored. Example:
				// "03:12:30" gives 30 + 12*60 + 3*3600 = 11550 s, so 11550000 ms, and "12:30"
				// gives 750000 ms.
				String[] hhmmss = timeStr.split(":");
				if(hhmmss != null){
					for(int i = hhmmss.length -1; i >= 0 && (hhmmss.length -i <= 3); i--){
						try {
							result += Integer.parseInt(hhmmss[i], 10) *  ((int)Math.pow(60, hhmmss.length -i -1));
						} catch (Exception e) {
							// A field that is not a whole number makes the result 0, and the later
							// multiplication by 1000 keeps it 0.
							result = 0;
							break;
						} 		
					}
					result *= 1000;
				}
			}			
			return result;
		}
	}
	
	/**
	 * 由文件得到其绝对路径字符串
	 */
	public static String creatUriFromPath(File file, String hostIP, int port){
		// Only the file's absolute path is returned, and file must not be null.
		String uriString = file.getAbsolutePath();		
		return uriString;
	}
	
	public static class UriUrl {

		/**
		 * URI JAVA API（即Android）库和java标准api直接有格式差异，本函数用以转换uri类
		 * @param uriJava
		 * @return
		 */
		public static Uri URIJava2Android(URI uriJava){
			// uriJava must not be null. The raw authority, path, query and fragment keep their
			// percent escapes and go to the encoded setters, so they are not escaped a second time.
			Uri uriAndroid = new Uri.Builder().
				scheme(uriJava.getScheme()).
				encodedAuthority(uriJava.getRawAuthority()).
				encodedPath(uriJava.getRawPath()).
				encodedQuery(uriJava.getRawQuery()).
				encodedFragment(uriJava.getRawFragment()).build();
			
			return uriAndroid;
		}

		/**
		 * URI ANDROID API（即Javav）库和java或URL标准api直接有格式差异，本函数用以转换uri类
		 * @param uriAndroid
		 * @return
		 */
		public static String UriAndroid2Url(Uri uriAndroid){
			String urlString = "";
			// null input gives null output.
			if (uriAndroid == null) {
				return null;
			}
			if(uriAndroid.getScheme() != null){
				urlString += uriAndroid.getScheme() + "://";
			}
			if(uriAndroid.getEncodedUserInfo() != null){
				urlString += uriAndroid.getEncodedUserInfo() + "@";
			}
			if(uriAndroid.getHost() != null){
				urlString += uriAndroid.getHost();
			}
			// Android Uri reports -1 when no port is set, so the ":port" part appears only for a
			// real port.
			if(uriAndroid.getPort() > 0){
				urlString += ":" + uriAndroid.getPort();
			}
			if(uriAndroid.getEncodedPath() != null){
				urlString += uriAndroid.getEncodedPath();
			}
			if(uriAndroid.getEncodedQuery() != null){
				urlString += "?" + uriAndroid.getEncodedQuery();
			}
			if(uriAndroid.getEncodedFragment() != null){
				urlString += "#" + uriAndroid.getEncodedFragment();
			}
			
			return urlString;
		}
	}
	
	public static class Filer{
        
		/**
		 * 判断给定文件是否存在
		 * @param filePath
		 * @return
		 */
		public static boolean fileExist(String filePath){
			boolean result = false;
			// A null or empty path returns false without touching the file system.
			if(filePath != null && filePath.length() > 0){
				File file = new File(filePath);				
				result = file.exists();
			}
			return result;
		}
		
		/**
		 * 移除给定路径中文件 后缀部分
		 * @param filePath
		 * @return
		 */		
		public static String swipoutExtent(String filePath){
			if(filePath == null){
				return "";
			}			
			// The last dot anywhere in the path counts, so "/a/b.mp4" gives "/a/b" and a path with
			// no dot comes back unchanged. A dot in a folder name also counts when the file name
			// has none.
			int extentIdx = filePath.lastIndexOf(".");
			if(extentIdx < 0){
				extentIdx = filePath.length();
			}
			return filePath.substring(0, extentIdx);
		}
		
		/**
		 * 如果文件未存在，则创建
		 * @param fullPath
		 * @return
		 */
		public static File createFileIfNotExists(String fullPath){
			File ret = new File(fullPath);
			
			boolean res = true;
			
			try {
				// An existing file is returned as it is. null is returned when createNewFile
				// reports false or fails, as when the parent folder is missing.
				if(!ret.exists()){
					res = ret.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
				res = false;
			}
			
			if(!res){
				ret = null;
			}
			return ret;
		}

		/**
		 * 如果文件夹未存在，则创建
		 * @param fullPath
		 * @return
		 */
		public static File createDirIfNotExists(String fullPath){
			File ret = new File(fullPath);
			
			boolean res = true;
			// An existing entry, file or folder, is returned as it is. mkdir creates only the last
			// level, so a missing parent makes it fail and null is returned.
			if(!ret.exists()){
				res = ret.mkdir();				
			}
			
			if(!res){
				ret = null;
			}
			return ret;
		}
		
		/**
		 * 检测到文件编码编码
		 * @param file 要检测的文件
		 * @return 编码串
		 */
		public static String detectEncoding(File file){
			// The file is fed to the detector in 4096-byte chunks until end of file or until the
			// detector reports that it has seen enough.
			byte[] buf = new byte[4096];
			FileInputStream fis = null;
			UniversalDetector detector = null;
	        try {
	            fis = new FileInputStream(file);

	            detector = new UniversalDetector(null);

	            int nread;
	            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
	              detector.handleData(buf, 0, nread);
	            }
	            detector.dataEnd();

	            String encoding = detector.getDetectedCharset();
	            if (encoding != null) {	            	
	            	return encoding;
	            } else {
	            	return "";
	            }
	            
	        } catch (FileNotFoundException e) {
	        	// A missing file or a read error gives "", the same result as when no charset is
	        	// found.
	        	return "";
	        } catch (IOException e) {
	        	return "";
			} finally {
	 			// The stream is closed and the detector reset on every way out, including the
	 			// returns above.
	 			if (fis != null) {
	    			try {
	    				fis.close();
	    			} catch (IOException e) {
	    			}
				}
				if (detector != null) {
					detector.reset();
				}
	         }
			
		}
				
	}

	/**
	 * 得到某个目录下所有某个后缀文件名
	 * @param path 路径
	 * @param extentEnding 后缀
	 * @return 符合查找条件的文件列表
	 */
	public static File[] findFilesEndWith(final String extentEnding, String path){
		
		File[] files = null;
		
		// A null extension, null path or empty path gives an empty array. Otherwise listFiles
		// returns null when path is not a readable folder.
		if(extentEnding != null && path != null && path.length() > 0){
			File f = new File(path);
			//得到或关联文件列表
			files = f.listFiles(
					new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							// Matching is a case-sensitive suffix test on the name only, so ".mp4"
							// does not match "A.MP4", and an empty suffix matches every entry.
							return filename.endsWith(extentEnding);
						}
					}
				);
		}
		else{
			files = new File[]{};
		}
		
		return files;
	}
	

	public static class Logger{
		private final static boolean enabled = true; 

		/**
		 * classname is used as the log tag. A null value becomes "null" and null notes become ""
		 * before the call is routed, so the writers below are never given null from here.
		 */
		public static void log(String classname, String prevNote, Object strList, String tailNote){		

			if(strList == null){
				strList = "null";
			}
			
			if(prevNote == null){
				prevNote = "";
			}
			
			if(tailNote == null){
				tailNote = "";
			}

			// Frame 3 of the current thread's trace is read as the code that called log. Calling
			// log through another wrapper method shifts which frame is reported.
			final String className = Thread.currentThread().getStackTrace()[3].getClassName();// 调用者的类名
			final String classNametmp = className.substring(className.lastIndexOf(".") + 1);
			final String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
			final int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();

			// Any array, object or primitive such as int[], is logged element by element.
			if(strList.getClass().isArray()){
				log_array(classname, prevNote, strList, tailNote + "; " + methodName + " <-- " + classNametmp + ".java : L" + lineNumber);			
			}
			else{
				// A List is written item by item, and any other object is written through its
				// toString.
				if(strList instanceof List<?>){
					log_list(classname, prevNote, (List<Object>)strList, tailNote + "; " + methodName + " <-- " + classNametmp + ".java : L" + lineNumber);
				}			
				else {
					log_(classname, prevNote, strList, tailNote + "; " + methodName + " <-- " + classNametmp + ".java : L" + lineNumber);
				}
			}
		}

		private static void log_(String className, String prevNote, Object strList, String tailNote){
			
			if(strList == null){
				strList = "null";
			}
	
			// Each of the three writers ends its line with the local time as "yyyy-MM-dd HH:mm:ss"
			// and the epoch time in milliseconds.
			SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
			Date curDate  =  Calendar.getInstance().getTime();     
			String   time   =   formatter.format(curDate);     
			Log.i("" + className, prevNote + strList.toString() + tailNote + "; <One> time: " + time + "(" + Calendar.getInstance().getTimeInMillis() + ")");
		}
		
		private static void log_array(String className, String prevNote, Object strList, String tailNote){
			
			if(strList == null){
				strList = new String[]{"null"};
			}
			
			// Array.getLength and Array.get work on primitive arrays as well as object arrays, so
			// int[] needs no separate branch.
			int size = Array.getLength(strList);
			String out = "";
			for(int i = 0 ; i < size; i++){
				// A null element is written as "null".
				out += String.valueOf(Array.get(strList, i)) + "; ";			
			}
			
			SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
			Date curDate  =  Calendar.getInstance().getTime();     
			String   time   =   formatter.format(curDate);     
			Log.i("" + className, prevNote + out + tailNote + " <Array " + size + "> time: " + time + " (" + Calendar.getInstance().getTimeInMillis() + ")");
		}
		
		
		private static void log_list(String className, String prevNote, List<Object> strList, String tailNote){
			
			if(strList == null){
				strList = new ArrayList<Object>();
				strList.add("null");
			}
			
			int size = strList.size();
			String out = "";
			for(int i = 0 ; i < size; i++){				
				out += String.valueOf(strList.get(i)) + "; ";	
			}
			
			SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
			Date curDate  =  Calendar.getInstance().getTime();     
			String   time   =   formatter.format(curDate);
			// The count in "<List n>" is the list size read before the loop.
			Log.i("" + className, prevNote + out + tailNote  + " <List " + size + "> time: " + time + " (" + Calendar.getInstance().getTimeInMillis() + ")");
		}
		
	}
	
}
