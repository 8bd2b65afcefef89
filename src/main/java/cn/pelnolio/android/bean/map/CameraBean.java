package cn.pelnolio.android.bean.map;

import java.util.List;

/**
 * 图片显示bean
 */

public class CameraBean {
    /**
     * offset and number page the listing together: offset is the start and number the count, where
     * 0 returns everything.
     */
    public int offset;//	否	int	从第这张开始此地图下所有监控
    public int number;//	否	int	为0时获取所有。
    public List<PicsBean> pics;
    public String appkey;
    public String access_token;
    public MonitorBean camera;
}
