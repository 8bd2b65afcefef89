/*
 * Holds one relay's configuration and live readings as public fields with matching accessors, and
 * can be built empty or with every column at once. correctStatus is the only method with logic. It
 * merges a pushed state into relays_state while protecting a pending state set locally, using
 * setStatusTime as a timer that starts on the first disagreeing push and is cleared whenever a
 * state is applied. setRelays_state writes the state directly and does not touch that timer.
 */
package cn.pelnolio.android.bean.valve;

/**
 * One relay (valve or pump), stored by greenDAO in RELAY_BEAN (see RelayBeanDao). Times are in
 * seconds; relays_state: 1 closed, 2 open, 3 fault, 4 opening, 5 closing, 6 fault re-opening.
 */
public class RelayBean {
    /**
     * The public fields and the getters and setters below reach the same values, and neither path
     * checks ranges such as relays_state or relays_type.
     */
    public long relays_id;
    public long farm_id;
    public String relays_name;
    public int relays_order;
    public int relays_type;//1 水泵 2 施肥泵 3 阀门
    public int rtu_id;
    public int channel_id;
    public int farmland_id;
    public String farmland_name;
    public float relays_pressure;
    public int relays_voltage;
    public long start_time;
    public long end_time;
    public float last_irrigation;
    public int relays_state;
    public float relays_output;
    public int ins_flow_id;
    public int pressure_range;
    public int design_pressure;
    public int overload_pressure;
    /**
     * When a pushed state first disagreed with a pending state (4-6) set by a tap; 0 when none.
     */
    public long setStatusTime;

    /**
     * Leaves every number 0 and every string null, so relays_state 0 matches none of the
     * documented states until one is set.
     */
    public RelayBean() {
    }

    /**
     * Takes every field in declaration order, with setStatusTime last; that value is in
     * milliseconds from System.currentTimeMillis, unlike the second-based start_time and end_time,
     * and 0 means no disagreement timer is running.
     */
    public RelayBean(long relays_id, long farm_id, String relays_name, int relays_order, int relays_type, int rtu_id,
                     int channel_id, int farmland_id, String farmland_name, float relays_pressure, int relays_voltage,
                     long start_time, long end_time, float last_irrigation, int relays_state, float relays_output,
                     int ins_flow_id, int pressure_range, int design_pressure, int overload_pressure, long setStatusTime) {
        this.relays_id = relays_id;
        this.farm_id = farm_id;
        this.relays_name = relays_name;
        this.relays_order = relays_order;
        this.relays_type = relays_type;
        this.rtu_id = rtu_id;
        this.channel_id = channel_id;
        this.farmland_id = farmland_id;
        this.farmland_name = farmland_name;
        this.relays_pressure = relays_pressure;
        this.relays_voltage = relays_voltage;
        this.start_time = start_time;
        this.end_time = end_time;
        this.last_irrigation = last_irrigation;
        this.relays_state = relays_state;
        this.relays_output = relays_output;
        this.ins_flow_id = ins_flow_id;
        this.pressure_range = pressure_range;
        this.design_pressure = design_pressure;
        this.overload_pressure = overload_pressure;
        this.setStatusTime = setStatusTime;
    }

    /**
     * Takes a pushed state. A pending state set by a tap (4 opening, 5 closing, 6 fault re-opening)
     * is kept until the push reports its target (1 for closing, 2 otherwise) or 30 s have passed
     * since a push first disagreed.
     */
    public void correctStatus(int state) {
        // Pending means relays_state above 3; the target is 1 for closing (5) and 2 for opening
        // (4) or fault re-opening (6). Example: with state 4, a push of 1 disagrees and is held
        // back, while a push of 2 skips this block and is applied at once.
        if (relays_state > 3 && state != (relays_state == 5 ? 1 : 2)) {
            long now = System.currentTimeMillis();
            // The clock starts at the first disagreeing push, not at the tap, and later
            // disagreeing pushes keep that first start time.
            if (setStatusTime == 0) setStatusTime = now;
            // Example: the first disagreeing push comes at t; another at t+10 s is ignored, and
            // one at t+31 s passes and overwrites the pending state.
            if (now - setStatusTime < 30000) return;
        }
        // Reached for a non-pending state, for the target state, or after the 30 s window;
        // clearing setStatusTime lets the next pending state start a fresh window.
        relays_state = state;
        setStatusTime = 0;
    }

    public long getRelays_id() {
        return relays_id;
    }

    public void setRelays_id(long relays_id) {
        this.relays_id = relays_id;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public String getRelays_name() {
        return relays_name;
    }

    public void setRelays_name(String relays_name) {
        this.relays_name = relays_name;
    }

    public int getRelays_order() {
        return relays_order;
    }

    public void setRelays_order(int relays_order) {
        this.relays_order = relays_order;
    }

    public int getRelays_type() {
        return relays_type;
    }

    public void setRelays_type(int relays_type) {
        this.relays_type = relays_type;
    }

    public int getRtu_id() {
        return rtu_id;
    }

    public void setRtu_id(int rtu_id) {
        this.rtu_id = rtu_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getFarmland_id() {
        return farmland_id;
    }

    public void setFarmland_id(int farmland_id) {
        this.farmland_id = farmland_id;
    }

    public String getFarmland_name() {
        return farmland_name;
    }

    public void setFarmland_name(String farmland_name) {
        this.farmland_name = farmland_name;
    }

    public float getRelays_pressure() {
        return relays_pressure;
    }

    public void setRelays_pressure(float relays_pressure) {
        this.relays_pressure = relays_pressure;
    }

    public int getRelays_voltage() {
        return relays_voltage;
    }

    public void setRelays_voltage(int relays_voltage) {
        this.relays_voltage = relays_voltage;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public float getLast_irrigation() {
        return last_irrigation;
    }

    public void setLast_irrigation(float last_irrigation) {
        this.last_irrigation = last_irrigation;
    }

    public int getRelays_state() {
        return relays_state;
    }

    /**
     * Writes the state directly without starting or clearing setStatusTime, so a value left from
     * an earlier window stays until correctStatus applies a state.
     */
    public void setRelays_state(int relays_state) {
        this.relays_state = relays_state;
    }

    public float getRelays_output() {
        return relays_output;
    }

    public void setRelays_output(float relays_output) {
        this.relays_output = relays_output;
    }

    public int getIns_flow_id() {
        return ins_flow_id;
    }

    public void setIns_flow_id(int ins_flow_id) {
        this.ins_flow_id = ins_flow_id;
    }

    public int getPressure_range() {
        return pressure_range;
    }

    public void setPressure_range(int pressure_range) {
        this.pressure_range = pressure_range;
    }

    public int getDesign_pressure() {
        return design_pressure;
    }

    public void setDesign_pressure(int design_pressure) {
        this.design_pressure = design_pressure;
    }

    public int getOverload_pressure() {
        return overload_pressure;
    }

    public void setOverload_pressure(int overload_pressure) {
        this.overload_pressure = overload_pressure;
    }

    public long getSetStatusTime() {
        return setStatusTime;
    }

    public void setSetStatusTime(long setStatusTime) {
        this.setStatusTime = setStatusTime;
    }
}
