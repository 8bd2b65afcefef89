package cn.pelnolio.android.bean;

import java.util.List;

/**
 * One statistics chart: labels x and values y. unit is set by the presenter: D (day), W (week)
 * or M (month).
 */
public class ChartBean {
    public String unit;
    public List<String> x;
    public List<Float> y;
}
