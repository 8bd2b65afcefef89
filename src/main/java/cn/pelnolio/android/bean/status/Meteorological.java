/*
 * Holds the weather readings for one node: when they were updated, the node they came from, and a
 * list of elements, each carrying a named, typed value with its unit.
 */
package cn.pelnolio.android.bean.status;

import java.util.List;

public class Meteorological {


    /**
     * elements : [{"element_id":2358823,"element_value":"31.10","element_time":1598324400,"type_id":12,"type_name":"未知0","type_unit":"℃","type_icon":"","type_stats":0,"element_name":"气温","node_id":3168}]
     * update_time : 1598324400
     * node : {"farm_id":18,"node_id":3168,"node_name":"三级---A型号设备","position":"","is_public":0}
     */

    public String update_time;
    public NodeBean node;
    public List<ElementsBean> elements;

    public static class NodeBean {
        /**
         * farm_id : 18
         * node_id : 3168
         * node_name : 三级---A型号设备
         * position :
         * is_public : 0
         */

        public int farm_id;
        public int node_id;
        public String node_name;
        public String position;
        public int is_public;
    }

    public static class ElementsBean {
        /**
         * element_id : 2358823
         * element_value : 31.10
         * element_time : 1598324400
         * type_id : 12
         * type_name : 未知0
         * type_unit : ℃
         * type_icon :
         * type_stats : 0
         * element_name : 气温
         * node_id : 3168
         */

        public int element_id;
        /**
         * Held as a double, so a reading such as 31.10 keeps its fraction but not its trailing
         * zero.
         */
        public double element_value;
        public int element_time;
        public int type_id;
        public String type_name;
        public String type_unit;
        public String type_icon;
        public int type_stats;
        public String element_name;
        /**
         * In the sample this matches NodeBean's node_id, 3168 in both.
         */
        public int node_id;
    }
}
