/*
 * Keeps a process-wide correction between the device clock and the server clock, plus helpers that
 * format second-based timestamps. init takes the offset from a server response and getServerTime
 * adds it to the local time. getTimeStr and getEndTimeStr measure against that corrected time, so
 * init should run before them. getIrrigationTime and the formatting overload work only on their
 * arguments.
 */
package cn.pelnolio.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ServerTimeBean {
    /**
     * The correction in milliseconds, shared by all callers. It stays 0 until init sets it.
     */
    private static long deviation;//偏差

    public static long getServerTime() {
        //误差消除
        return System.currentTimeMillis() + deviation;
    }

    /**
     * A null response or a zero timestamp resets the correction to 0. Otherwise half of the time
     * since localTimeMs is counted as travel delay. For example, localTimeMs from 400 ms ago and
     * offsetMs 5000 give a delay of 200 and a correction of 4800.
     */
    public static void init(ServerTimeBean serverTimeBean) {
        if (serverTimeBean == null || serverTimeBean.timestamp == 0) {
            deviation = 0;
            return;
        }
        long delayed = (System.currentTimeMillis() - serverTimeBean.localTimeMs) / 2;
        deviation = serverTimeBean.offsetMs - delayed;
    }

    /**
     * In Calendar, the codes 10, 12 and 13 are HOUR, MINUTE and SECOND, so this returns the
     * elapsed time as hours:minutes:seconds. For example, 3725 s gives "01:02:05". Hours do not
     * wrap, so 27 hours shows as "27".
     */
    public static String getTimeStr(Long starttime) {
        return long2timeString(dateDiff(new Date(starttime * 1000), new Date(getServerTime()), 10)) + ":" +
                long2timeString(dateDiff(new Date(starttime * 1000), new Date(getServerTime()), 12)) + ":" +
                long2timeString(dateDiff(new Date(starttime * 1000), new Date(getServerTime()), 13));
    }

    /**
     * Anything under 360 s counts as "just now", so the minutes branch starts at 6 minutes. For
     * example, 7200 s gives "2小时前". A month is 30 days, and a future time also reads as "just
     * now".
     */
    public static String getEndTimeStr(long updatetime) {
        long s = getServerTime() / 1000 - updatetime;
        if (s < 360) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 3600 * 24) {
            return s / 3600 + "小时前";
        } else if (s < 3600L * 24 * 30) {
            return s / (3600 * 24) + "天前";
        } else {
            return s / (3600L * 24 * 30) + "月前";
        }
    }

    /**
     * Shows a count of seconds as hours, minutes and seconds, leaving out zero parts. For example,
     * 3661 gives "1小时1分钟1秒", 3600 gives "1小时", and 0 gives "0秒".
     */
    public static String getIrrigationTime(long updatetime) {
        long h = updatetime / 60 / 60;
        long i = updatetime / 60 % 60;
        long k = updatetime % 60;
        String before = "";
        if (h != 0) {
            before += h + "小时";
        }
        if (i != 0) {
            before += i + "分钟";
        }
        if (k != 0) {
            before += k + "秒";
        }
        if (before.equals("")) before = "0秒";
        return before;
    }

    //按给定格式以UTC格式化秒级时间戳
    public static String getTimeStr(long time, String whatTime) {
        SimpleDateFormat inputSdf = new SimpleDateFormat(whatTime);
        inputSdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Because the zone is fixed, 0 with the pattern "HH:mm" always gives "00:00", whatever the
        // device zone.
        return inputSdf.format(time * 1000L);
    }


    /**
     * Pads a single digit with a leading zero: 5 gives "05", while 12 is left as "12". A null
     * argument throws when it is unboxed for the comparison.
     */
    public static String long2timeString(Long time) {
        if (time < 10) return "0" + time;
        else return "" + time;
    }

    /**
     * Takes the difference of end minus start in milliseconds, then reduces it. YEAR, MONTH and
     * DATE use fixed 365-, 30- and 1-day lengths, HOUR gives total hours, MINUTE and SECOND give
     * only the remainder within the hour or minute, MILLISECOND returns it unchanged, and any
     * other type gives 0.
     */
    public static Long dateDiff(Date startTime, Date endTime, int type) {
        Calendar sysCalendar = Calendar.getInstance();
        Calendar mycal = Calendar.getInstance();
        sysCalendar.setTime(startTime);
        mycal.setTime(endTime);
        // 上一个时间 || 下一个时间
        long time = mycal.getTime().getTime() - sysCalendar.getTime().getTime();
        switch (type) {
            case Calendar.YEAR:
                //相差年数
                time = ((((time / 1000) / 60) / 60) / 24) / 365;
                break;
            case Calendar.MONTH:
                //相差月数
                time = ((((time / 1000) / 60) / 60) / 24) / 30;
                break;
            case Calendar.DATE:
                //相差日数
                time = (((time / 1000) / 60) / 60) / 24;
                break;
            case Calendar.MINUTE:
                //相差分钟数
                time = (time / 1000) / 60 % 60;
                break;
            case Calendar.SECOND:
                //相差秒数
                time = (time / 1000) % 60;
                break;
            case Calendar.MILLISECOND:
                //相差毫秒数
                break;
            case Calendar.HOUR:
                //相差时数
                time = (time / 1000) / 3600;
                break;
            default:
                time = 0;
                break;
        }
        return time;
    }

    /**
     * 服务器时间，UTC时间戳，单位为ms
     */
    @JSONField(name = "server-time-ms")
    public long serveTimeMs;
    /**
     * 客户端时间，本地时间戳
     */
    @JSONField(name = "local-time-ms")
    public long localTimeMs;
    /**
     * 服务器时间与客户端时间的偏差，电脑端和移动端的时区差
     */
    @JSONField(name = "offset-ms")
    public long offsetMs;
    /**
     * 时区偏移，正负为相对本地时间的正负
     */
    public String time;
    /**
     * 出错时间
     */
    public long timestamp;
}
