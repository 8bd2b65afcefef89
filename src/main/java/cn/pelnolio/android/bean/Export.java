/*
 * Holds one data-export record: its description, owning farm, name and type, sensor and
 * instrument, time range, download link, error text and state. Each field has a plain getter and
 * setter, with the matching JSON key given above it. No method validates values or relates one
 * field to another.
 */
package cn.pelnolio.android.bean;

/**
 * The accessors keep the underscore field names, such as getExport_des. A mapper that derives
 * property names from accessors therefore binds them back to keys like export_des, and renaming an
 * accessor changes the key it binds to.
 */
public class Export {
    //	"export_des": value,
    private String export_des;
    //	"export_id": value,
    private long export_id;
    //	"farm_id": value,
    private long farm_id;
    //	"export_name": value,
    private String export_name;
    //	"export_time": value,
    private long export_time;
    //	"export_type": value,
    private int export_type;
    //	"sensor_id": value,//土壤单位id
    private int sensor_id;
    //	"instrument": value//仪器单位
    private String instrument;
    //	"start_time":value,//开始时间
    private long start_time;
    //	"end_time":value,//结束时间
    private long end_time;
    //	"download_url":value,//下载链接
    private String download_url;
    //	"error_info":value,//错误信息
    private String error_info;
    //	"export_state":value,//导出状态
    private int export_state;

    public String getExport_des() {
        return export_des;
    }

    public void setExport_des(String export_des) {
        this.export_des = export_des;
    }

    /**
     * The export and farm ids are long, while sensor_id is int, so the two kinds of id cannot be
     * swapped freely.
     */
    public long getExport_id() {
        return export_id;
    }

    public void setExport_id(long export_id) {
        this.export_id = export_id;
    }

    public long getFarm_id() {
        return farm_id;
    }

    public void setFarm_id(long farm_id) {
        this.farm_id = farm_id;
    }

    public String getExport_name() {
        return export_name;
    }

    public void setExport_name(String export_name) {
        this.export_name = export_name;
    }

    public long getExport_time() {
        return export_time;
    }

    public void setExport_time(long export_time) {
        this.export_time = export_time;
    }

    public int getExport_type() {
        return export_type;
    }

    public void setExport_type(int export_type) {
        this.export_type = export_type;
    }

    public int getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(int sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public long getStart_time() {
        return start_time;
    }

    /**
     * start_time and end_time are stored as given, with no check that the start comes before the
     * end.
     */
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    /**
     * Returned as stored, so it stays null until a setter or the mapper fills it.
     */
    public String getDownload_url() {
            return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    /**
     * The state is a bare int code, and nothing in this class gives its values meanings.
     */
    public int getExport_state() {
        return export_state;
    }

    public void setExport_state(int export_state) {
        this.export_state = export_state;
    }
}
