package cn.pelnolio.android.bean.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures a time-lapse video is made of; video_time is in seconds.
 */
public class PreviewBean {
    public int pic_count;
    public double video_time;
    public List<ImgListBean.ImgBean> pics;

    public List<String> getListString() {
        List<String> list = new ArrayList<>();
        if (pics != null) for (ImgListBean.ImgBean pic : pics) list.add(pic.pic_url);
        return list;
    }
}
