package cn.pelnolio.android.tv_contorl;

import java.io.Serializable;

/**
 * A TV found by DeviceSearcher: its LAN address and the uuid it answered with.
 */
public class Device implements Serializable {
    private String ip;
    private String uuid;

    public Device(String ip, String uuid) {
        this.ip = ip;
        this.uuid = uuid;
    }

    public String getIp() {
        return ip;
    }

    public String getUuid() {
        return uuid;
    }
}
