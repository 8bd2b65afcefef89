package cn.pelnolio.android.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyTimeTool {



    //得到今日的0点
    public static long getToday(long time) {
        // Truncates to a UTC day boundary, then shifts by the raw zone offset, ignoring DST. In
        // UTC+8 this gives 00:00 local time on the UTC date.
        time = (time / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24);
        TimeZone timeZone = TimeZone.getDefault();
        time = time - timeZone.getRawOffset();
        return time;
    }
    //得到今日的23:59
    public static long getTodayLast(long time) {
        time = getToday(time);
        // Adds 23 h 59 min (86,340,000 ms), so the result is 23:59:00.000, not the day's last
        // millisecond.
        time = time + 23 * 60 * 60 * 1000;
        time = time + 59 * 60 * 1000;
        return time;
    }

    public static long getMonthFirst(Date date) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);


        int minimum = calendar.getActualMinimum(Calendar.DATE);
        // Milliseconds are not reset and keep the input's value.
        calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),minimum,0,0,0);

        return calendar.getTime().getTime();
    }

    public static long getMonthLast(Date date)

    {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        int maximum = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),maximum,23,59,59);

        return calendar.getTime().getTime();
    }

    public static long getYearFrist(int year)
    {

        Calendar calendar = Calendar.getInstance();
        calendar.set(year,0,1,0,0);

        return calendar.getTime().getTime();
    }
    public static long getYearLast(int year)
    {

        Calendar calendar = Calendar.getInstance();
        calendar.set(year,11,1,0,0);
        return calendar.getTime().getTime();
    }
}
