/*
 * Carries one log record: start and end times in epoch seconds, the users involved, a relay and an
 * irrigation amount; getEndTimeString formats the end relative to the start.
 */
package cn.pelnolio.android.bean.log;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FmLogBean {
    public String user_img;
    public String user_nickname;
    public String user_name;
    public long start_time;
    public int start_user;
    public long end_time;
    public int end_user;
    public int log_id;
    public int relays_id;
    public String relays_name;
    public float irrigation;
    /**
     * Shows HH:mm:ss only when end shares start's year, month and day in the default time zone;
     * e.g. start 23:50 on 03/01 and end 00:10 next day gives "03/02 00:10:00".
     */
    public String getEndTimeString() {
        Date start = new Date( start_time* 1000L);
        Date end = new Date(end_time* 1000L);
        // Checked first so the same month and day in another year still shows the date.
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
