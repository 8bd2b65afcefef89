/*
 * Describes a device found by sn, with its registration info and its rtus, and each rtu lists its
 * serial ports. Every class in the tree implements Serializable, so the whole object can go
 * through Java serialization.
 */
package cn.pelnolio.android.bean.device_manage;

import java.io.Serializable;
import java.util.List;

public class DeviceSnBean implements Serializable {

    /**
     * device_name :
     * device_sn :
     * device_state : 0
     * production_time : 0
     * registration_info : {"instruments":[],"rtu_id":[],"sensor_id":0}
     * rtus : [{"addr":0,"name":"","serial":[{"serial_id":0,"serial_name":""}]}]
     */
    public String device_name;
    public String device_sn;
    public int device_state;
    public long production_time;
    public RegistrationInfoBean registration_info;
    public List<RtusBean> rtus;

    public static class RegistrationInfoBean implements Serializable {
        public List<Integer> instruments;
        public List<Integer> rtu_id;

        public int sensor_id;
    }

    public static class RtusBean implements Serializable {
        public int addr;
        public String name;
        public List<SerialBean> serial;

        /**
         * A nested type distinct from device_manage.SerialBean: here serial_id is a long, and
         * isSelect holds selection state starting at false.
         */
        public static class SerialBean implements Serializable {
            public long serial_id;
            public String serial_name;
            public boolean isSelect = false;
            public int serial_protocol;

            public String getShowName() {
                return serial_name;
            }
        }
    }
}
