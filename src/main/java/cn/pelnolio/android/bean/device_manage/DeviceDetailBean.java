/*
 * Models one RTU device: its own settings, its relay channels and its instrument channels. The
 * outer bean and all three nested types are Serializable, so the whole tree can be passed around
 * as one object. Field names mirror the snake_case keys of the JSON, and each getter and setter
 * follows them. The only logic is getYaliStr, which turns a relay's pressure numbers into display
 * text.
 */
package cn.pelnolio.android.bean.device_manage;

import cn.pelnolio.android.tools.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One RTU with its relay channels and instrument channels, edited on the device screens and sent
 * back whole.
 */
public class DeviceDetailBean implements Serializable {
    /**
     * Null until it is parsed or set.
     */
    private RtuBean rtu;
    /**
     * May be null when the reply has no relays; check before iterating.
     */
    private List<RelaysBean> relays;
    /**
     * May be null when the reply has no instruments.
     */
    private List<InstrumentsBean> instruments;

    public RtuBean getRtu() {
        return rtu;
    }

    public void setRtu(RtuBean rtu) {
        this.rtu = rtu;
    }

    public List<RelaysBean> getRelays() {
        return relays;
    }

    public void setRelays(List<RelaysBean> relays) {
        this.relays = relays;
    }

    public List<InstrumentsBean> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstrumentsBean> instruments) {
        this.instruments = instruments;
    }

    /**
     * rtu_addr above 256 is the dial address times 65536 plus 23122.
     */
    public static class RtuBean implements Serializable {
        private long rtu_id;
        private String rtu_name;
        /**
         * Worked example of the packing: a dial address of 1 gives 1 * 65536 + 23122 = 88658,
         * which is above 256.
         */
        private int rtu_addr;
        private int rtu_serial;
        /**
         * The serial protocol; OldRtuType carries a field of the same name for each RTU type.
         */
        private int serial_protocol;

        public long getRtu_id() {
            return rtu_id;
        }

        public void setRtu_id(long rtu_id) {
            this.rtu_id = rtu_id;
        }

        public String getRtu_name() {
            return rtu_name;
        }

        public void setRtu_name(String rtu_name) {
            this.rtu_name = rtu_name;
        }

        public int getRtu_addr() {
            return rtu_addr;
        }

        public void setRtu_addr(int rtu_addr) {
            this.rtu_addr = rtu_addr;
        }

        public int getRtu_serial() {
            return rtu_serial;
        }

        public void setRtu_serial(int rtu_serial) {
            this.rtu_serial = rtu_serial;
        }

        public int getSerial_protocol() {
            return serial_protocol;
        }

        public void setSerial_protocol(int serial_protocol) {
            this.serial_protocol = serial_protocol;
        }
    }

    /**
     * A relay channel; relays_id 0 means no relay is set up on it. design_pressure and
     * overload_pressure are percentages of pressure_range (kg).
     */
    public static class RelaysBean implements Serializable {
        /**
         * The int channel ids here and in InstrumentsBean are separate fields, one per list.
         */
        private int channel_id;
        private String channel_name;
        private long relays_id;
        private String relays_name;
        private int relays_order;
        private int relays_type;
        private float relays_output;
        /**
         * Holds the instrument_id of a TotalFlowBean; both are int, so no cast is needed.
         */
        private int ins_flow_id;
        private long farmland_id;
        /**
         * Range in kg; 0 makes getYaliStr return "未安装".
         */
        private int pressure_range;
        /**
         * An integer percentage of pressure_range, not a kg value.
         */
        private int design_pressure;
        /**
         * Also a percentage of pressure_range, read the same way as design_pressure.
         */
        private int overload_pressure;
        /**
         * An order number picked from default_data's open_order list.
         */
        private int open_order;
        /**
         * An order number picked from default_data's close_order list.
         */
        private int close_order;
        /**
         * The command choices that open_order and close_order are picked from; may be null.
         */
        private DefaultDataBean default_data;

        /**
         * Pressure window in kg, e.g. range 10, design 35, overload 80 gives "3.5~8.0公斤".
         */
        public String getYaliStr() {
            // A zero range returns early, so no "0.0~0.0" window is shown for a channel without a
            // gauge.
            if (pressure_range == 0) return "未安装";
            // The int product is taken first and then divided by 100f. For example, range 16 and
            // design 25 give 400 / 100f = 4.0, and overload 50 gives 8.0, so the text is
            // "4.0~8.0公斤".
            return StringUtil.float2N(pressure_range * design_pressure / 100f, 1) + "~"
                    + StringUtil.float2N(pressure_range * overload_pressure / 100f, 1) + "公斤";
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public long getRelays_id() {
            return relays_id;
        }

        public void setRelays_id(long relays_id) {
            this.relays_id = relays_id;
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

        public long getFarmland_id() {
            return farmland_id;
        }

        public void setFarmland_id(long farmland_id) {
            this.farmland_id = farmland_id;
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

        public int getOpen_order() {
            return open_order;
        }

        public void setOpen_order(int open_order) {
            this.open_order = open_order;
        }

        public int getClose_order() {
            return close_order;
        }

        public void setClose_order(int close_order) {
            this.close_order = close_order;
        }

        public DefaultDataBean getDefault_data() {
            return default_data;
        }

        public void setDefault_data(DefaultDataBean default_data) {
            this.default_data = default_data;
        }
    }

    /**
     * An instrument channel; is_stop is 1 running, 2 stopped; instrument_type_id 0 means none.
     */
    public static class InstrumentsBean implements Serializable {
        private int channel_id;
        private String channel_name;
        private String instrument_name;
        /**
         * The instrument's order number within the device.
         */
        private int instrument_order;
        /**
         * Matches an InstrumentTypeBean's instrument_type_id.
         */
        private int instrument_type_id;
        private int is_stop;

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getInstrument_name() {
            return instrument_name;
        }

        public void setInstrument_name(String instrument_name) {
            this.instrument_name = instrument_name;
        }

        public int getInstrument_order() {
            return instrument_order;
        }

        public void setInstrument_order(int instrument_order) {
            this.instrument_order = instrument_order;
        }

        public int getInstrument_type_id() {
            return instrument_type_id;
        }

        public void setInstrument_type_id(int instrument_type_id) {
            this.instrument_type_id = instrument_type_id;
        }

        public int getIs_stop() {
            return is_stop;
        }

        public void setIs_stop(int is_stop) {
            this.is_stop = is_stop;
        }
    }
}
