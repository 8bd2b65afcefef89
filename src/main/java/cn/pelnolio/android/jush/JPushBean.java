/*
 * Serializable push payload, parsed from notification extras and carried in intent extras.
 */
package cn.pelnolio.android.jush;

import java.io.Serializable;

/**
 * 接收到的广播，包括推送内容和功能
 */

public class JPushBean implements Serializable{

    /**
     * type代表功能 content代表内容
     */
    public String type;
    public String content;
    public String w_level;
    /**
     * '农场ID',设备预警的时候要存
     */
    public long farmid;
}
