package cn.pelnolio.android.bean.status;

/**
 * Where the farm's weather comes from: the forecast location and the weather station node
 * (node_id 0 or -1 when the farm has none).
 */
public class WeatherBaseBean {
    private String location;
    private long node_id;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getNode_id() {
        return node_id;
    }

    public void setNode_id(long node_id) {
        this.node_id = node_id;
    }
}
