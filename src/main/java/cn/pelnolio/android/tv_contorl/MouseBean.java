/*
 * Carries one touch-pad event. type holds one of the constants below, x and y hold a movement or
 * an offset, x1 and y1 hold the second finger's offset during a zoom, and tvStr holds a text
 * payload.
 */
package cn.pelnolio.android.tv_contorl;

public class MouseBean {
    public static final int MOVE_MOUSE = 0x01;
    public static final int CLICK_MOUSE = 0x02;
    // 双指滑动
    public static final int MOVE_DOWN = 0x03;
    public static final int MOVE = 0x04;
    public static final int MOVE_UP = 0x05;
    // 缩放
    public static final int ZOOME_DOWN = 0x06;
    public static final int ZOOME_MOVE = 0x07;
    public static final int ZOOME_UP = 0x08;

    public static final int TV_STR = 0x09;
    public static final int TV_BACK = 0x0A;

    // 应用标题
    public static final int TV_TITLE = 0x0B;
    public static final int CONNECT = 0x0C;
    // 切换应用
    public static final int TV_CHANGE_TITLE = 0x0D;
    public static final int TV_FARM = 0x0E;

    public int type;
    public float x;
    public float y;

    /**
     * Only zoom events set these, so events of other types leave the earlier values in place.
     */
    public float x1;
    public float y1;

    public String tvStr;


}
