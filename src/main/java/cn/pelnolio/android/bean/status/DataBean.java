/*
 * Holds one sensor of a farm together with the list of instrument readings it reports, in the
 * shape of the sample record below. Every field is private and is reached only through a plain
 * getter and setter pair. These accessors do no checks or conversion, and a field keeps Java's
 * default of zero or null until it is set. The nested InstrumentsBean holds one reading each, and
 * the outer bean keeps them as a list in the order they were set.
 */
package cn.pelnolio.android.bean.status;

import java.util.List;

public class DataBean {


    /**
     * sensor_id : 126
     * farm_id : 66
     * sensor_type : 30
     * sensor_name : 传感器模拟器2
     * sensor_order : 0
     * sensor_type_name : Z4-传感器模拟器1
     * rtu_private : 0
     * sensor_style : 68
     * instruments : [{"instrument_id":0,"instrument_name":"Ec2","instrument_value":6,"instrument_state":0,"instrument_min":"0","instrument_max":"0","instrument_unit":"℃","instrument_multiple":0.1,"instrument_record_time":1,"final_time":1540952671,"index":0,"instrument_type_id":1,"default_name":"土壤湿度","default_channel":0,"flag":1004},{"instrument_id":0,"instrument_name":"土壤湿度05","instrument_value":6,"instrument_state":0,"instrument_min":"0","instrument_max":"1","instrument_unit":"kPa","instrument_multiple":1,"instrument_record_time":1,"final_time":1540952671,"index":0,"instrument_type_id":2,"default_name":"土壤温度","default_channel":0,"flag":1004},{"instrument_id":0,"instrument_name":"有效光辐射","instrument_value":1234567890,"instrument_state":0,"instrument_min":"0","instrument_max":"0","instrument_unit":"dS/m","instrument_multiple":0.01,"instrument_record_time":1,"final_time":1540952671,"index":0,"instrument_type_id":3,"default_name":"真淘宝","default_channel":0,"flag":1004},{"instrument_id":0,"instrument_name":"有效光辐射","instrument_value":666666,"instrument_state":0,"instrument_min":"0","instrument_max":"1","instrument_unit":"℃","instrument_multiple":1,"instrument_record_time":1,"final_time":1540952671,"index":0,"instrument_type_id":4,"default_name":"PAR","default_channel":0,"flag":1004}]
     */

    private int sensor_id;
    private int farm_id;
    private int sensor_type;
    private String sensor_name;
    private int sensor_order;
    private String sensor_type_name;
    private int rtu_private;
    private String sensor_style;
    /**
     * The list is stored and handed back as the same reference, so a caller that edits the list
     * returned by getInstruments changes this bean too; it stays null until setInstruments is
     * called.
     */
    private List<InstrumentsBean> instruments;

    /**
     * Each getter returns its stored field unchanged, 0 or null if it was never set.
     */
    public int getSensor_id() {
        return sensor_id;
    }

    /**
     * Each setter accepts any value, including negative ids or null strings, with no validation.
     */
    public void setSensor_id(int sensor_id) {
        this.sensor_id = sensor_id;
    }

    public int getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(int farm_id) {
        this.farm_id = farm_id;
    }

    public int getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(int sensor_type) {
        this.sensor_type = sensor_type;
    }

    public String getSensor_name() {
        return sensor_name;
    }

    public void setSensor_name(String sensor_name) {
        this.sensor_name = sensor_name;
    }

    public int getSensor_order() {
        return sensor_order;
    }

    public void setSensor_order(int sensor_order) {
        this.sensor_order = sensor_order;
    }

    public String getSensor_type_name() {
        return sensor_type_name;
    }

    public void setSensor_type_name(String sensor_type_name) {
        this.sensor_type_name = sensor_type_name;
    }

    public int getRtu_private() {
        return rtu_private;
    }

    public void setRtu_private(int rtu_private) {
        this.rtu_private = rtu_private;
    }

    public String getSensor_style() {
        return sensor_style;
    }

    public void setSensor_style(String sensor_style) {
        this.sensor_style = sensor_style;
    }

    public List<InstrumentsBean> getInstruments() {
        return instruments;
    }

    /**
     * Stores the given list reference itself, so passing null clears the instruments.
     */
    public void setInstruments(List<InstrumentsBean> instruments) {
        this.instruments = instruments;
    }

    /**
     * One instrument reading of the sensor. Like the outer bean it is a plain holder with a getter
     * and setter per field, and because it is static it can be created without an enclosing
     * DataBean.
     */
    public static class InstrumentsBean {
        /**
         * instrument_id : 0
         * instrument_name : Ec2
         * instrument_value : 6
         * instrument_state : 0
         * instrument_min : 0
         * instrument_max : 0
         * instrument_unit : ℃
         * instrument_multiple : 0.1
         * instrument_record_time : 1
         * final_time : 1540952671
         * index : 0
         * instrument_type_id : 1
         * default_name : 土壤湿度
         * default_channel : 0
         * flag : 1004
         */

        private int instrument_id;
        private String instrument_name;
        /**
         * Held as an int; the sample includes 1234567890, which still fits below the int maximum
         * of 2147483647.
         */
        private int instrument_value;
        private int instrument_state;
        /**
         * Both limits are held as ints, so instrument_min and instrument_max carry no fractional
         * part.
         */
        private int instrument_min;
        private int instrument_max;
        private String instrument_unit;
        /**
         * The only fractional field of the reading, while the value, limits and state are ints;
         * the sample shows factors of 0.1, 0.01 and 1.
         */
        private double instrument_multiple;
        private int instrument_record_time;
        /**
         * The one numeric field here held as a long, so only it can carry values beyond the int
         * range.
         */
        private long final_time;
        private int index;
        private int instrument_type_id;
        private String default_name;
        private int default_channel;
        private int flag;

        /**
         * Accessors for final_time come first; the remaining pairs follow the field order.
         */
        public long getFinal_time() {
            return final_time;
        }

        public void setFinal_time(long final_time) {
            this.final_time = final_time;
        }

        public int getInstrument_id() {
            return instrument_id;
        }

        public void setInstrument_id(int instrument_id) {
            this.instrument_id = instrument_id;
        }

        public String getInstrument_name() {
            return instrument_name;
        }

        public void setInstrument_name(String instrument_name) {
            this.instrument_name = instrument_name;
        }

        public int getInstrument_value() {
            return instrument_value;
        }

        public void setInstrument_value(int instrument_value) {
            this.instrument_value = instrument_value;
        }

        public int getInstrument_state() {
            return instrument_state;
        }

        public void setInstrument_state(int instrument_state) {
            this.instrument_state = instrument_state;
        }

        public int getInstrument_min() {
            return instrument_min;
        }

        public void setInstrument_min(int instrument_min) {
            this.instrument_min = instrument_min;
        }

        public int getInstrument_max() {
            return instrument_max;
        }

        public void setInstrument_max(int instrument_max) {
            this.instrument_max = instrument_max;
        }

        public String getInstrument_unit() {
            return instrument_unit;
        }

        public void setInstrument_unit(String instrument_unit) {
            this.instrument_unit = instrument_unit;
        }

        /**
         * Returns the stored factor unchanged; no scaling of instrument_value is done anywhere in
         * this bean.
         */
        public double getInstrument_multiple() {
            return instrument_multiple;
        }

        public void setInstrument_multiple(double instrument_multiple) {
            this.instrument_multiple = instrument_multiple;
        }

        public int getInstrument_record_time() {
            return instrument_record_time;
        }

        public void setInstrument_record_time(int instrument_record_time) {
            this.instrument_record_time = instrument_record_time;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getInstrument_type_id() {
            return instrument_type_id;
        }

        public void setInstrument_type_id(int instrument_type_id) {
            this.instrument_type_id = instrument_type_id;
        }

        public String getDefault_name() {
            return default_name;
        }

        public void setDefault_name(String default_name) {
            this.default_name = default_name;
        }

        public int getDefault_channel() {
            return default_channel;
        }

        public void setDefault_channel(int default_channel) {
            this.default_channel = default_channel;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
