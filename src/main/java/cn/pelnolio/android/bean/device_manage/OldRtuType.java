/*
 * One RTU type offered for choosing; getShowName returns type_name as its display text. It pairs a
 * type id with the serial protocol that goes with it. RtuBean has a serial_protocol field of the
 * same int type.
 */
package cn.pelnolio.android.bean.device_manage;

import cn.pelnolio.android.interfaces.DialogName;

/**
 * An RTU type; serial_protocol is the protocol its serial port must speak.
 */
public class OldRtuType implements DialogName {
    private int rtu_type_id;
    private String type_name;
    /**
     * Copied as an int value; no range is checked here.
     */
    private int serial_protocol;

    @Override
    public String getShowName() {
        return type_name;
    }

    public int getRtu_type_id() {
        return rtu_type_id;
    }

    public void setRtu_type_id(int rtu_type_id) {
        this.rtu_type_id = rtu_type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getSerial_protocol() {
        return serial_protocol;
    }

    public void setSerial_protocol(int serial_protocol) {
        this.serial_protocol = serial_protocol;
    }
}
