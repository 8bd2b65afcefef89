/*
 * Holds a text value str together with a list of next_time strings.
 */
package cn.pelnolio.android.bean.auto;

import java.util.List;

public class TimeBean {

    public String str;

    public List<String> next_time;
}
