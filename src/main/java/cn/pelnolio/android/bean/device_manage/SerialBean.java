/*
 * Holds one serial port's settings in private fields, each with a plain getter and setter that
 * store and return the value unchanged, with no checks.
 */
package cn.pelnolio.android.bean.device_manage;

public class SerialBean {
    /**
     * farm_id : 0
     * serial_id : 0
     * serial_name : ""
     * serial_str : ""
     * serial_speed : 0
     * status : 0
     */
    private int serial_protocol;
    private int time_out;
    /**
     * farm_id is a long, the same width as in CapitalListBean and WarningListBean.PushBean.
     */
    private long farm_id;
    /**
     * An int here, while serial_id in DeviceSnBean's nested SerialBean is a long, so copying from
     * that one to this needs an explicit narrowing cast.
     */
    private int serial_id;
    private String serial_name;
    private String serial_str;
    private int serial_speed;
    private int status;

    /**
     * Returns serial_name, the same value as getSerial_name; the class does not implement
     * DialogName.
     */
    public String getShowName() {
        return serial_name;
    }

    public int getSerial_protocol() {
        return serial_protocol;
    }

    public void setSerial_protocol(int serial_protocol) {
        this.serial_protocol = serial_protocol;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public int getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(int serial_id) {
        this.serial_id = serial_id;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }

    public String getSerial_str() {
        return serial_str;
    }

    public void setSerial_str(String serial_str) {
        this.serial_str = serial_str;
    }

    public int getSerial_speed() {
        return serial_speed;
    }

    public void setSerial_speed(int serial_speed) {
        this.serial_speed = serial_speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
