/*
 * Carries one log record: start and end times in epoch seconds, a program, users and an irrigation
 * amount; getEndTimeString formats the end relative to the start.
 */
package cn.pelnolio.android.bean.log;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LgLogBean {

    public int log_id;
    public long start_time;
    public int program_id;
    public String program_name;
    public float irrigation;
    public int user_id;
    public String user_img;
    public String user_nickname;
    public String user_name;

    public long end_time;
    /**
     * Scales seconds to milliseconds; the same calendar day in the default time zone gives
     * HH:mm:ss, any other gives MM/dd HH:mm:ss.
     */
    public String getEndTimeString() {
        Date start = new Date( start_time* 1000L);
        Date end = new Date(end_time* 1000L);


        // Compared first so an end on the same month and day a year later still shows the date.
        if (start.getYear() != end.getYear()) {
            return TimeUtils.date2String(end, new SimpleDateFormat("MM/dd HH:mm:ss"));
        }

        if (start.getMonth() == end.getMonth() && start.getDate() == end.getDate()) {
            return TimeUtils.date2String(end, new SimpleDateFormat("HH:mm:ss"));
        } else {
            return TimeUtils.date2String(end, new SimpleDateFormat("MM/dd HH:mm:ss"));
        }
    }
}
