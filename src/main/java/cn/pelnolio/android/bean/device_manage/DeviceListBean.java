/*
 * One page of the RTU device list: offset marks where it starts, and rtus holds the devices in it.
 * Only the nested DeviceBean is Serializable, so single devices can be passed on while the page
 * wrapper stays local.
 */
package cn.pelnolio.android.bean.device_manage;

import java.io.Serializable;
import java.util.List;

/**
 * One page of RTU devices; offset is where the page starts.
 */
public class DeviceListBean {
    public int offset;
    /**
     * May be null or empty when the page has no devices.
     */
    public List<DeviceBean> rtus;

    /**
     * A short device record for list rows; rtu_id is the id that a full DeviceDetailBean also
     * carries.
     */
    public static class DeviceBean implements Serializable {
        private long rtu_id;
        private String rtu_name;
        private int rtu_sn;
        private int rtu_type_id;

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

        public int getRtu_sn() {
            return rtu_sn;
        }

        public void setRtu_sn(int rtu_sn) {
            this.rtu_sn = rtu_sn;
        }

        public int getRtu_type_id() {
            return rtu_type_id;
        }

        public void setRtu_type_id(int rtu_type_id) {
            this.rtu_type_id = rtu_type_id;
        }
    }
}
