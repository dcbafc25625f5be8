/*
 * Video playback statistic record with operation type "v". Its content is a '$'-joined list: vid,
 * chid, title, vtype, pdur, ptype, op, yn, sp, bn. Setters normalize some inputs: chid dashes
 * become underscores, pdur is divided by 1000 into a whole count with a floor of 1, and vtype can
 * be derived from a total length. reset clears the per-play values between plays, and with
 * switchVideo it also clears the video's identity, so one instance can be reused across plays.
 */
package com.tortemex.statistic;

import com.tortemex.utils.LogUtils;

/**
 * 视频发送给统计的事例类
 * 
 */
public class VRecord extends Record {
	
	private final String VTYPE_LONG = "l";//长视频
	private final String VTYPE_SHORT = "s";//短视频
	
	public static final String TYPE_RV = "rv";//相关视频
	public static final String TYPE_LV = "lv";//猜您喜欢视频
	public static final String TYPE_RA = "ra";//相关分析文章
	public static final String TYPE_LA = "la";//猜您喜欢分析文章
	
	private String duration;//当前视频总时长
	private String vid;//视频GUID
	private String pdur;//实际播放时长
	private String vtype;//长短视频类型
	private String title;//视频标题
	/**
	 * setPtype and setOp are private and reset leaves these two alone, so they keep their defaults
	 * for the life of the record.
	 */
	private String ptype = TYPE_RV;//视频播放类型
	private String op = "no";//当前视频是否为最后一条视频
	private String yn = "no";//当前视频是否播放成功
	private String chid;
	private String sp;
	private String bn;
	
	/**
	 * Dashes become underscores after one trailing dash is dropped: "a-b-" gives "a_b", "a-b"
	 * gives "a_b", and null gives "".
	 */
	private String getTransformChid(String originChid) {

		if (originChid != null) {

			if (originChid.endsWith("-")) {

				originChid = originChid.substring(0, originChid.length() - 1);
				originChid = originChid.replace("-", "_");
			} else {

				originChid = originChid.replace("-", "_");
			}
		} else {

			originChid = "";
		}

		return originChid;
	}
	
	public VRecord(String playVideoGuid) {

		vid = playVideoGuid;
	}
	
	/**
	 * Only this constructor normalizes chid and starts bn at "0"; the one-argument form leaves bn,
	 * vtype and pdur null, and the content then prints them as "null".
	 */
	public VRecord(String vid, String title, String chid,String sp) {

		this.vid = vid;
		this.title = title;
		this.chid = getTransformChid(chid);
		this.sp = sp;
		
		bn = "0";
	}

	/**
	 * 
	 * 重置只有是切换视频时将vid更新同时将chid与title同时更新
	 */
	public void reset(boolean switchVideo) {

		// Identity fields are cleared only when the next play is a different video; the counters
		// below are cleared in every case.
		if (switchVideo) {

			vid = "";
			chid = "";
			title = "";
			sp = "";
		}
		
		vtype = "";
		pdur = "0";
		yn = "no";
		bn = "0";
		duration = "";
	}
	
	private void getVideoVtype(String duration) {

		if (duration != null) {

			long totalTimeIterval = transformTime(duration);

			if (totalTimeIterval > 300) {

				vtype = VTYPE_LONG;
			} else {

				vtype = VTYPE_SHORT;
			}
		} else {

			vtype = VTYPE_SHORT;
		}
	}
	
	private static long transformTime(String timeStr) {

		long time = -1L;// 默认为-1

		try {
			String[] vals = timeStr.split(":");
			if (vals != null && vals.length == 3) {// 00:00:00
				int hour = Integer.parseInt(vals[0]);
				int minute = Integer.parseInt(vals[1]);
				int second = Integer.parseInt(vals[2]);
				time = hour * 3600 + minute * 60 + second;
			} else if (vals != null && vals.length == 2) {// 00:00
				int minute = Integer.parseInt(vals[0]);
				int second = Integer.parseInt(vals[1]);
				time = minute * 60 + second;
			} else {// 纯秒数
				time = Long.parseLong(timeStr);
			}
		} catch (Exception e) {

			
		}

		return time;
	}
	
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public String getVid() {
		return vid;
	}
	
	public void setVid(String vid) {

		this.vid = vid;
	}
	
	public String getPdur() {
		return pdur;
	}
	
	/**
	 * Example traces: "4500" gives "4", "1500" gives "1" (1 is not above 1), "800" gives "1",
	 * while "0" and "-5" give "0". Non-numeric or null input is stored unchanged.
	 */
	public void setPdur(String pdur) {
		
		String finalValue ;
		try {

			
			long pdurl = Long.parseLong(pdur);
			if (pdurl > 0) {
				pdurl = pdurl / 1000 > 1 ? pdurl / 1000 : 1;//至少有一秒不然传输sdk获取播放时长为0
			}
			else
				pdurl = 0 ; 
			
			finalValue = String.valueOf(pdurl);
		} catch (NumberFormatException e) {

			finalValue = pdur;
		}

		this.pdur = finalValue;
		
		LogUtils.d("VRecord", "pdur == " + pdur + " final pdur == " + this.pdur);
	}
	
	public String getBn() {

		return bn;
	}
	
	public void setBn(String bn) {

		this.bn = bn;
	}
	
	public String getTitle() {
		return title == null ? "" : title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * vtype is computed only while it is empty, so an earlier value wins. Otherwise "400000" gives
	 * "l" (above 300000) and "300000" gives "s"; a non-numeric duration throws
	 * NumberFormatException.
	 */
	public String getVtype(String duration) {
		
		if (vtype == null || vtype.length() == 0) {

			if (Long.parseLong(duration) > 300000) {

				vtype = VTYPE_LONG;
			} else {

				vtype = VTYPE_SHORT;
			}
		}
		
		return vtype;
	}
	
	public String getVtype() {
		
		return vtype;
	}
	
	public void setVtype(String vType) {

		vtype = vType;
	}
	
	/**
	 * Same threshold as getVtype(String), but this always overwrites any existing vtype.
	 */
	public void setVtype(long totalTime) {

		if (totalTime > 300000) {

			this.vtype = VTYPE_LONG;
		} else {

			this.vtype = VTYPE_SHORT;
		}
	}
	
	public String getChid() {
		return chid == null ? "" : chid;
	}
	
	public void setChid(String chid) {
		this.chid = chid;
	}
	
	public String getPtype() {
		return ptype == null ? "" : ptype;
	}
	
	private void setPtype(String ptype) {
		this.ptype = ptype;
	}
	
	public String getOp() {
		return op == null ? "" : op;
	}
	
	private void setOp(String op) {
		this.op = op;
	}
	
	public String getYn() {
		return yn;
	}
	
	public void setYn(String yn) {
		this.yn = yn;
	}
	
	/**
	 * Maps the flag onto the "yes"/"no" text that the content reports.
	 */
	public void setYn(boolean isSuccess) {

		yn = isSuccess ? "yes" : "no";
	}

	public String getSp() {
		return sp == null ? "" : sp;
	}
	
	public void setSp(String sp) {
		this.sp = sp;
	}
	
	@Override
	public String getOperationType() {
		
		return "v";
	}
	
	@Override
	public String getOperationContent() {

		// The getters for chid, title, ptype, op and sp turn null into ""; vid, vtype, pdur, yn
		// and bn are appended as they are, so an unset one prints "null". Example:
		// vid=g1$chid=news$title=T$vtype=s$pdur=4$ptype=rv$op=no$yn=yes$sp=x$bn=0.
		return  new StringBuilder().append("vid=").append(getVid())
				.append(PARAMS_SEPARATOR).append("chid=").append(getChid())
				.append(PARAMS_SEPARATOR).append("title=").append(getTitle()).append(PARAMS_SEPARATOR).append("vtype=").append(getVtype())
				.append(PARAMS_SEPARATOR).append("pdur=").append(getPdur()).append(PARAMS_SEPARATOR).append("ptype=").append(getPtype())
				.append(PARAMS_SEPARATOR).append("op=").append(getOp()).append(PARAMS_SEPARATOR).append("yn=").append(getYn())
				.append(PARAMS_SEPARATOR).append("sp=").append(getSp()).append(PARAMS_SEPARATOR)
				.append("bn=").append(getBn())
			    .toString();
	}
}
