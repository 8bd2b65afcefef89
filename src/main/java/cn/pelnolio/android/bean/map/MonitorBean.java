/*
 * Carries one camera's playback details and capability flags. The nested CapacityBean is
 * Serializable too, since serializing a MonitorBean also writes its capacity field.
 */
package cn.pelnolio.android.bean.map;

import java.io.Serializable;

public class MonitorBean implements Serializable {

    public int video_level;
    public int camera_id;
    public int ys_id;
    public String channel_name;
    public int channel_no;
    public int is_encrypt;
    public String access_token;//	至少24小时有效期
    public String app_key;//	appkey
    public String viedo_url;
    public String is_shared;//	是否被分享
    public String device_serial;//	device_serial
	public long expire_time;//  大于0,比较时间
    public String verify_code;//	视频加密密码（若is_encrypt为0，则为空）
    public String pic_url;//	图片链接
    public int device_id;//	设备id
    /**
     * Playback state that starts false; it is serialized with the rest because it is not
     * transient.
     */
    public boolean isPlay=false;//是否正在播放视频
    public CapacityBean capacity;
	/**
	 * If this were not Serializable, serializing a MonitorBean with a non-null capacity would
	 * throw NotSerializableException.
	 */
	public static class CapacityBean implements Serializable{

		public int support_capture;
		public int support_talk;
		public int ptz_preset;
		public int ptz_top_bottom;
		public int ptz_top_bottom_mirror;
		public int ptz_left_right;
		public int ptz_left_right_mirror;
		public int ptz_center_mirror;
		public int ptz_45;
		public int ptz_zoom;
	}

}
