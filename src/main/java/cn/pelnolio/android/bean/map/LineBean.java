/*
 * Holds a farm's line network as parsed lists. line_data maps each segment key to that segment's
 * width, color and parent, and line_point maps each point key to its relay id and type.
 */
package cn.pelnolio.android.bean.map;

import android.graphics.PointF;

import java.util.Map;

public class LineBean {

    /**
     * farm_id : 1
     * line : A74902371450002,A74902369290004
     * line_data : {"A74902371450002:A74902369290004":{"width":4,"color":"#eeeeee","parent":"A74902371450002"}}
     * line_point : {"A74902371450002":{"relays_id":15,"relays_type":3},"A74902369290004":{"relays_id":13,"relays_type":3}}
     */

    public long farm_id;
    public String line;
    public Map<String, LineDataBean> line_data;
    public Map<String, LinePoint> line_point;

    /**
     * Expects "x,y"; for example, "12.5,40" gives PointF(12.5, 40). Text without a comma throws
     * ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and parts after
     * the second are ignored.
     */
    public static PointF string2PointF(String s) {
        String[] split = s.split(",");
        return new PointF(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
    }


    public static class LineDataBean {
        /**
         * width : 4
         * color : #eeeeee
         * parent : A74902371450002
         */

        public int width;
        public String color;
        public String parent;
        /**
         * Not among the listed fields; it starts false for every new segment.
         */
        public boolean isOpen=false;
    }

    public static class LinePoint {
        /**
         * relays_id : 15
         * relays_type : 3
         */

        public long relays_id;
        public int relays_type;
    }
}
