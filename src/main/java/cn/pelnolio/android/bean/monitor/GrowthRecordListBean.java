/*
 * Holds one listing of generated farm videos: the paging values offset and number, a count, and
 * the video records as FarmVideosBean entries. Every field is public and has no accessors, so
 * values are read and written directly.
 */
package cn.pelnolio.android.bean.monitor;

import java.util.List;

public class GrowthRecordListBean {

    /**
     * offset : 0
     * number : 15
     * count : 6
     * farm_videos : [{"generate_id":148,"generate_status":3,"generate_progress":0,"generate_time":1605069692,"farm_id":112,"preset_id":552,"camera_id":82,"collect_start":1605024000,"collect_end":1605110400,"video_pic":"","video_url":"group1/M00/00/6A/rBoAEV-mMoyACK9sAAB-EIKJajc840.mp4","generator_id":1,"generate_remark":"","generator":"","generate_err":"","video_title":"video-2020-11-11","exclude_pic":"","finish_time":1605072667,"extract_interval":5,"gen_interval":0,"gen_fps":10,"video_format":"","video_bitrate":0}]
     */

    public int offset;
    public int number;
    /**
     * In the sample count is 6 while number is 15, so the two are carried as separate values and
     * cannot stand in for each other.
     */
    public int count;
    public List<FarmVideosBean> farm_videos;

    /**
     * One video record; being static, it can be created without an enclosing GrowthRecordListBean.
     */
    public static class FarmVideosBean {
        /**
         * generate_id : 148
         * generate_status : 3
         * generate_progress : 0
         * generate_time : 1605069692
         * farm_id : 112
         * preset_id : 552
         * camera_id : 82
         * collect_start : 1605024000
         * collect_end : 1605110400
         * video_pic :
         * video_url : group1/M00/00/6A/rBoAEV-mMoyACK9sAAB-EIKJajc840.mp4
         * generator_id : 1
         * generate_remark :
         * generator :
         * generate_err :
         * video_title : video-2020-11-11
         * exclude_pic :
         * finish_time : 1605072667
         * extract_interval : 5
         * gen_interval : 0
         * gen_fps : 10
         * video_format :
         * video_bitrate : 0
         */

        public int generate_id;
        public int generate_status;
        public int generate_progress;
        /**
         * generate_time, collect_start, collect_end and finish_time are longs; in the sample
         * collect_end is 86400 above collect_start.
         */
        public long generate_time;
        public long farm_id;
        public long preset_id;
        public long camera_id;
        public long collect_start;
        public long collect_end;
        public String video_pic;
        /**
         * The sample value is a path with no scheme or host rather than a full URL.
         */
        public String video_url;
        public int generator_id;
        public String generate_remark;
        public String generator;
        public String generate_err;
        public String video_title;
        public String exclude_pic;
        public long finish_time;
        public int extract_interval;
        /**
         * extract_interval, gen_interval and gen_fps are plain ints; the sample gives 5, 0 and 10.
         */
        public int gen_interval;
        public int gen_fps;
        public String video_format;
        public int video_bitrate;
    }
}
