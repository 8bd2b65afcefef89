/*
 * Request shape for adding a device: a name, an sn string, and a list of addr and serial pairs.
 */
package cn.pelnolio.android.bean.device_manage;

import java.util.List;

public class AddDeviceBean {

    /**
     * data : [{}]
     * name :
     * sn :
     */
    public List<DataBean> data;
    public String name;
    public String sn;

    public static class DataBean {
        public int addr;
        public long serial;
    }
}
