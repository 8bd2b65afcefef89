package cn.pelnolio.android.bean.map;

import android.graphics.PointF;

/**
 * Scale and centre of the last map shown, so the same map reopens where it was left.
 */
public class MapStatusBean {
    public static long mapId = -1;
    public static float size = -1;
    public static PointF centP;

    public static synchronized void save(long id, float s, PointF center) {
        mapId = id;
        size = s;
        centP = center;
    }

    public static synchronized void clean() {
        mapId = -1;
        size = -1;
        centP = null;
    }
}
