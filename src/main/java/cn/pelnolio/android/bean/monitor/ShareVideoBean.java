/*
 * Holds a shared video's picture, title, video path and remark, plus a url field that is not among
 * the sample keys.
 */
package cn.pelnolio.android.bean.monitor;

public class ShareVideoBean {


    /**
     * video_pic : group1/M00/00/05/rBoAEV-mL1-APp9XAAA9B2l49h8609.jpg
     * video_title : video-2020-11-9
     * video_url : group1/M00/00/05/rBoAEV-mL2uAevOkABfHld2fEXw19.mp4
     * generate_remark : 11
     */

    public String video_pic;
    public String video_title;
    public String video_url;
    public String generate_remark;

    public String url;
}
