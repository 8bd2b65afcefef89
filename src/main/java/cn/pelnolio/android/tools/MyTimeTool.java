/*
 * Turns a timestamp, date or year into the epoch-millisecond bounds of its day, month or year.
 * Each method loads a Calendar in the default time zone and overwrites its fields. The day end is
 * derived from the day start by adding fixed offsets, while month and year ends set 23:59:59
 * directly in the Calendar.
 */
package cn.pelnolio.android.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyTimeTool {



    //得到今日的0点
    public static long getToday(long time) {
        // Sets the time to 00:00:00.000 of the local day in the default time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    //得到今日的23:59
    public static long getTodayLast(long time) {
        time = getToday(time);
        // Adds 23 h (82,800,000 ms) and then 59 min (3,540,000 ms) to midnight, so on a 24-hour
        // day the result is 23:59:00.000.
        time = time + 23 * 60 * 60 * 1000;
        time = time + 59 * 60 * 1000;
        return time;
    }

    public static long getMonthFirst(Date date) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);


        // For DATE the actual minimum is 1, the first day of the month.
        int minimum = calendar.getActualMinimum(Calendar.DATE);
        // Milliseconds are reset to zero as well.
        calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),minimum,0,0,0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    public static long getMonthLast(Date date)

    {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // Reads the month's real length from the Calendar, e.g. 30 for April or 29 for a leap-year
        // February, so the last day fits each month.
        int maximum = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),maximum,23,59,59);

        return calendar.getTime().getTime();
    }

    public static long getYearFrist(int year)
    {

        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so 0 means January.
        calendar.set(year,0,1,0,0,0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }
    public static long getYearLast(int year)
    {

        Calendar calendar = Calendar.getInstance();
        // Month 11 is December, since Calendar months count from 0.
        calendar.set(year,11,31,23,59,59);
        return calendar.getTime().getTime();
    }
}
