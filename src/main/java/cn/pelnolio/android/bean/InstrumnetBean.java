/*
 * Holds one instrument reading row: ids, name, device and channel numbers, display order, last
 * time, value and state, plus an activation flag and a unit string. Private fields are exposed
 * through plain getters and setters whose underscore names match the JSON keys noted above the
 * fields. Nothing here converts or checks the numbers.
 */
package cn.pelnolio.android.bean;

public class InstrumnetBean {
    //    "instrument_id": value,
    private long instrument_id;
    /**
     * Unlike its neighbours, this field has no sample key above it, yet its accessors follow the
     * same underscore pattern, so it binds to farm_id.
     */
    private long farm_id;
    //    "instrument_name": value,
    private String instrument_name;
    //    "rtu_id": value,
    private int rtu_id;
    //    "instrument_type_id": vlaue,
    private int instrument_type_id;
    //    "channel_id": value,
    private int channel_id;
    //    "instrument_order": value,
    private int instrument_order;
    //    "final_time": value,
    private int final_time;
    //    "instrument_value": value,
    private int instrument_value;
    //    "instrument_state": value
    private int instrument_state;

    //仪器是否激活
    private int is_stop;
    //单位
    private  String instrument_unit;

    /**
     * Activation flag held as an int, not a boolean, so callers compare it with numeric codes.
     */
    public int getIs_stop() {
        return is_stop;
    }

    public void setIs_stop(int is_stop) {
        this.is_stop = is_stop;
    }

    /**
     * The unit is kept apart from instrument_value, so showing a reading means joining the two.
     */
    public String getInstrument_unit() {
        return instrument_unit;
    }

    public void setInstrument_unit(String instrument_unit) {
        this.instrument_unit = instrument_unit;
    }

    public long getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(long instrument_id) {
        this.instrument_id = instrument_id;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public String getInstrument_name() {
        return instrument_name;
    }

    public void setInstrument_name(String instrument_name) {
        this.instrument_name = instrument_name;
    }

    public int getRtu_id() {
        return rtu_id;
    }

    public void setRtu_id(int rtu_id) {
        this.rtu_id = rtu_id;
    }

    public int getInstrument_type_id() {
        return instrument_type_id;
    }

    public void setInstrument_type_id(int instrument_type_id) {
        this.instrument_type_id = instrument_type_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getInstrument_order() {
        return instrument_order;
    }

    public void setInstrument_order(int instrument_order) {
        this.instrument_order = instrument_order;
    }

    /**
     * The last time is held in an int, while the ids above are long.
     */
    public int getFinal_time() {
        return final_time;
    }

    public void setFinal_time(int final_time) {
        this.final_time = final_time;
    }

    /**
     * The value is an int, so any fractional part sent for this key cannot be kept here.
     */
    public int getInstrument_value() {
        return instrument_value;
    }

    public void setInstrument_value(int instrument_value) {
        this.instrument_value = instrument_value;
    }

    /**
     * The state is a bare int code with no meanings defined in this class.
     */
    public int getInstrument_state() {
        return instrument_state;
    }

    public void setInstrument_state(int instrument_state) {
        this.instrument_state = instrument_state;
    }

}
