package cn.pelnolio.android.bean.mine;

import java.util.List;

/**
 * The status screen: total water used (立方), today's amount, ET and one dial per chart entry.
 */
public class MainStatusBean {
    public int total_flow;
    public float daily;
    public String et;
    public boolean online;
    public List<ChartBean> chart;

    public static class ChartBean {
        public String name;
        public String unit;
        public float min;
        public float max;
        public float value;
    }
}
