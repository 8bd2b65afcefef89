package cn.pelnolio.android.bean.map;

/**
 * "preset_id":"string",//	否	long	预置点ID
 * "preset_name":"string",//	否	string	预置点名称
 * "preset_img":"string",//	否	string	预置点图片
 * "camera_id":0,//	否	long	所属设备ID
 * "preset_index":0//	否	long	预置点序号
 */

public class CameraPresetBean {
    /**
     * 否	long	所属设备ID
     */
    private long camera_id;
    /**
     * 否	string	预置点图片
     */
    public String preset_img;
    /**
     * 否	string	预置点名称
     */
    private String preset_name;
    /**
     * 否	long	预置点ID
     */
    private long preset_id;
    /**
     * 否	long	预置点序号
     */
    private long preset_index;

    /**
     * Selection flag used only on the client. It is not among the preset fields above and starts
     * false on every new instance.
     */
    public boolean isSelect = false;

    /**
     * Fields keep their defaults here: ids and index 0, name and image null.
     */
    public CameraPresetBean() {
    }
    /**
     * Returns the same value as getPreset_name(), so it is null when no name was set.
     */
    public String getShowName() {
        return preset_name;
    }



    public long getPreset_id() {
        return preset_id;
    }

    public void setPreset_id(long preset_id) {
        this.preset_id = preset_id;
    }


    public String getPreset_name() {
        return preset_name;
    }

    public void setPreset_name(String preset_name) {
        this.preset_name = preset_name;
    }

    public long getCamera_id() {
        return camera_id;
    }

    public void setCamera_id(long camera_id) {
        this.camera_id = camera_id;
    }

    public long getPreset_index() {
        return preset_index;
    }

    public void setPreset_index(long preset_index) {
        this.preset_index = preset_index;
    }

}
