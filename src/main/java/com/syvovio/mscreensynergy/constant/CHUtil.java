/*
 * Static helpers for screen density conversion, random tokens and date handling. The time helpers
 * build a new SimpleDateFormat on each call in the default time zone, so no formatter is shared
 * between calls. The comparison methods work at minute precision on "yyyy-MM-dd HH:mm" strings,
 * the same format getCurrSystemTime produces. Many helpers turn parse failures into false, null, 0
 * or an empty string instead of throwing.
 */
package com.syvovio.mscreensynergy.constant;

import android.content.Context;

import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CHUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.33 gives
        // 3.99 + 0.5 = 4.49, truncated to 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getCurrSystemTime() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String str = dataFormat.format(curDate);
        return str;
    }

    public static String getCurrSystemTimeSS() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = dataFormat.format(curDate);
        return str;
    }

    public static String getCurrDateToString() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = dataFormat.format(curDate);
        return str;
    }

    public static String getRandomString() {
        // Yields 0 to 32759; if it equals PlayControlBar.playToken it is bumped by one so it
        // differs from that token, which can yield 32760.
        int roolNum = (int) (Math.random() * 32760);
        if (PlayControlBar.playToken != null && String.valueOf(roolNum).equals(PlayControlBar.playToken)) {
            roolNum++;
            Config.debugPrint("CHUtil", " getRandomString 重复");
        }
        return String.valueOf(roolNum);
    }

    public static String getDateToHHMM(Date date) {
        String str = "";
        if (date != null) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm");
            str = dataFormat.format(date);
        }
        return str;
    }

    /**
     * 判断给定时间是否在当前系统时间之后
     */
    public static boolean isTimeAfterCurrTime(String timeStr) {
        boolean flag = false;
        try {
            // Strings shorter than 16 characters are rejected; the formatter parses from the
            // start, so trailing text such as seconds is ignored, while the equality check below
            // compares the whole string.
            if (timeStr != null && !timeStr.equals("") && timeStr.length() >= 16) {
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String currDateStr = CHUtil.getCurrSystemTime();
                // A time equal to the current minute is not after it, so this returns false.
                if (currDateStr.equals(timeStr))
                    return flag;
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = (Date) dataFormat.parseObject(timeStr);
                    date2 = (Date) dataFormat.parseObject(currDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If either parse failed, flag stays false.
                if (date1 != null && date2 != null)
                    if (date1.after(date2))
                        return flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return flag;
    }


    /**
     * 判断给定时间是否在当前系统时间之前（相同时返回true）
     */
    public static boolean isTimeBeforeCurrTime(String timeStr) {
        boolean flag = false;
        try {
            if (timeStr != null && !timeStr.equals("") && timeStr.length() >= 16) {
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String currDateStr = CHUtil.getCurrSystemTime();
                // Unlike isTimeAfterCurrTime, the current minute itself counts as before and
                // returns true.
                if (currDateStr.equals(timeStr))
                    return true;
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = (Date) dataFormat.parseObject(timeStr);
                    date2 = (Date) dataFormat.parseObject(currDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null && date2 != null)
                    if (date1.before(date2))
                        return flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * 判断时间1是否在时间2之前（相同时返回true）
     */
    public static boolean isTime1BeforeTime2(String timeStr1, String timeStr2) {
        boolean flag = false;
        try {
            // Only timeStr1 is validated; a null timeStr2 throws at equals and the outer catch
            // returns false.
            if (timeStr1 != null && !timeStr1.equals("") && timeStr1.length() >= 16) {
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (timeStr2.equals(timeStr1))
                    return true;
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = (Date) dataFormat.parseObject(timeStr1);
                    date2 = (Date) dataFormat.parseObject(timeStr2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null && date2 != null)
                    if (date1.before(date2))
                        return flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /*
     * 把发布评论时间格式化显示
     */
    public static String getBlogCommentDateString(Date date) {
        String showTime = "";
        // isSomeday returns -1 for earlier days, 0 for yesterday and 1 for today or any later
        // time, so future times are also labelled as today.
        int type = isSomeday(date);
        switch (type) {
            case -1:
                showTime = getDateString(date, "MM-dd HH:mm");
                break;
            case 0:
                showTime = "昨天 " + getDateToHHMM(date);
                break;
            case 1:
                showTime = "今天 " + getDateToHHMM(date);
                break;
            default:
                break;
        }
        return showTime;
    }

    /*
     * 把字符串转换成时间
     */
    public static Date getDateByString(String DateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s_date = null;
        // Both null and the literal text "null" give null; an unparsable string also yields null
        // after the stack trace.
        if (DateString == null || DateString.equals("null")) {
            return null;
        }
        try {
            s_date = sdf.parse(DateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s_date;
    }

    /*
     * 用给出的格式，把时间转换成字符串
     */
    public static String getDateString(Date date, String model) {

        // model is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException
        // from the constructor.
        SimpleDateFormat sdf = new SimpleDateFormat(model);
        String s_time = sdf.format(date);
        return s_time;
    }

    /**
     * Finds today's midnight by formatting now as "yyyy-MM-dd" and parsing it back. A time one
     * hour before midnight differs by 3,600,000 ms, inside (0, 86,400,000], so it is yesterday. A
     * time at or after midnight gives 0 or less, so it is today. Anything older gives -1, which is
     * also the result if parsing fails.
     */
    private static int isSomeday(Date oldTime) {
        int flag = -1;
        Date newTime = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String newTimestr = simpleDateFormat.format(newTime);
        Date currTime;
        try {
            currTime = simpleDateFormat.parse(newTimestr);
            if (currTime.getTime() - oldTime.getTime() > 0
                    && currTime.getTime() - oldTime.getTime() <= 86400000l) {
                flag = 0; // 昨天
            } else if (currTime.getTime() - oldTime.getTime() <= 0) {
                flag = 1; // 今天
            } else { // 显示全部日期
                flag = -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static Date getNextDay(Date nowtime, int difftime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowtime);
        // difftime is in hours, not days: 24 moves one day ahead and a negative value moves back.
        calendar.add(Calendar.HOUR_OF_DAY, difftime);

        return calendar.getTime();
    }

    public static long changeTimeToint(String time) {

        long mTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, or 0 when it cannot
            // be parsed.
            Date date = sdf.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            mTime = c.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    public static String changeTimeStamptoHHMMSS(String NumStr) {

        int hour = 0;
        int minute = 0;
        int second = 0;
        try {
            int time = Integer.parseInt(NumStr);
            // Hours are not wrapped at 24: 3725 gives 1 h, 2 min, 5 s, "01:02:05", and 360000
            // gives "100:00:00".
            hour = time / 3600;
            minute = time % 3600 / 60;
            second = time % 60;
        } catch (Exception e) {
            // 无法解析时按00:00:00处理
        }

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d:", hour)).append(String.format("%02d:", minute)).append(String.format("%02d", second));

        return sb.toString();
    }

    public static String getTimediffString(String basetime, long timediff) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = "";
        try {
            long dateLong = sdf.parse(basetime).getTime();
            // timediff is in seconds and multiplied as a long; a parse failure or a null basetime
            // leaves the empty string.
            dateLong = dateLong + 1000 * timediff;
            strTime = sdf.format(dateLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /*get remaining time
	 * input:end time
	 */
    public static String getRemainingTime(Date endTime) {
        String str = "";
        long days = 0;
        long hours = 0;
        // getTimeDiff returns seconds, so ms holds seconds: 90061 gives 1 day, 1 hour and 61 %
        // 3600 / 60 = 1 minute, "1天1小时1分". An end time now or in the past returns an empty string.
        long ms = getTimeDiff(endTime);
        if (ms > 0) {
            days = ms / 24 / 3600;
            hours = ms % (24 * 3600) / 3600;
            long min = ms % 3600 / 60;
            str = days + "天" + hours + "小时" + min + "分";
        }
        return str;
    }

    /**
     * 此函数用于计算指定时间与当前时间的时间差(秒)
     */
    public static long getTimeDiff(Date phoneTime) {
        long diff = 0;
        long diff_sec = 0;
        long current_sec = 0;

        Date d = new Date();
        current_sec = d.getTime();
        diff_sec = phoneTime.getTime();
        // Positive when phoneTime is in the future; the division truncates toward zero, so 1999 ms
        // becomes 1 s and -1999 ms becomes -1 s.
        diff = (diff_sec - current_sec);
        return diff / 1000;
    }

}
