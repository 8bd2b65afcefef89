/*
 * One camera picture: its id, its URL, and the time it was taken in seconds.
 */
package cn.pelnolio.android.bean.map;

/**
 * One picture taken by a camera; time is in seconds.
 */
public class PicsBean {
    private int pic_id;
    private String pic_url;
    /**
     * Multiply by 1000 before passing it to millisecond APIs.
     */
    private long time;

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
