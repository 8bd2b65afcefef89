/*
 * Holds one pressure entry, with an id, a name, a range and default minimum and maximum values,
 * kept in private fields that each have a plain getter and setter.
 */
package cn.pelnolio.android.bean.device_manage;

public class RelaysPressureBean {
    /**
     * pressure_name :
     * pressure_id : 0
     * pressure_range : 0
     * default_min : 0
     * default_max : 0
     */
    private long pressure_id;
    private String pressure_name;
    private int pressure_range;
    private int default_min;
    private int default_max;

    /**
     * Returns the same value as getPressure_name; the class does not implement DialogName, so it
     * cannot be passed where that interface is expected.
     */
    public String getShowName() {
        return pressure_name;
    }

    public long getPressure_id() {
        return pressure_id;
    }

    public void setPressure_id(long pressure_id) {
        this.pressure_id = pressure_id;
    }

    public String getPressure_name() {
        return pressure_name;
    }

    public void setPressure_name(String pressure_name) {
        this.pressure_name = pressure_name;
    }

    public int getPressure_range() {
        return pressure_range;
    }

    public void setPressure_range(int pressure_range) {
        this.pressure_range = pressure_range;
    }

    public int getDefault_min() {
        return default_min;
    }

    public void setDefault_min(int default_min) {
        this.default_min = default_min;
    }

    public int getDefault_max() {
        return default_max;
    }

    public void setDefault_max(int default_max) {
        this.default_max = default_max;
    }
}
