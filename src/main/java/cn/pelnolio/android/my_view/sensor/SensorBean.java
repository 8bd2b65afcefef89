/*
 * Data for drawing one sensor as a picture with readings laid over it, kept as fields behind
 * getters and setters. Each DataListBean box is placed and sized in the units of the bg_wd by
 * bg_ht frame, so the boxes only line up with the picture when scaled by the same factor as the
 * background image. Both classes are Serializable because serializing a SensorBean also writes
 * every DataListBean in data_list.
 */
package cn.pelnolio.android.my_view.sensor;

import java.io.Serializable;
import java.util.List;

/**
 * A sensor shown as its background image (bg_wd x bg_ht units) with one text box per reading.
 */
public class SensorBean implements Serializable {
    private int sensor_id;
    private String sensor_name;
    private String update_time;
    private String bg_img;
    /**
     * Width of the background in the units the boxes use; with bg_wd 200, a box at x 50 starts a
     * quarter of the way across.
     */
    private int bg_wd;
    /**
     * Height in the same units; with bg_ht 100, a box at y 25 starts a quarter of the way down.
     */
    private int bg_ht;
    /**
     * Stays null until set; each entry is one reading's box.
     */
    private List<DataListBean> data_list;

    public int getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(int sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getSensor_name() {
        return sensor_name;
    }

    public void setSensor_name(String sensor_name) {
        this.sensor_name = sensor_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getBg_wd() {
        return bg_wd;
    }

    public void setBg_wd(int bg_wd) {
        this.bg_wd = bg_wd;
    }

    public int getBg_ht() {
        return bg_ht;
    }

    public void setBg_ht(int bg_ht) {
        this.bg_ht = bg_ht;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * One reading's box, placed in background-image units; colours are "#RRGGBB" text and
     * bg_opacity a fraction from 0 to 1.
     */
    public static class DataListBean implements Serializable {
        private int instrument_id;
        private String content_name;
        private String content_value;
        private int x;
        private int y;
        /**
         * Width and height of the box in the same units as x and y; a box with w 50 on a 200-wide
         * background covers a quarter of its width.
         */
        private int w;
        private int h;
        private int padding;
        private int radius;
        private int font_size;
        private String font_color;
        /**
         * Fill colour of the box, combined with bg_opacity.
         */
        private String bg_color;
        /**
         * 0 is fully transparent and 1 fully opaque, so 0.5 lets half the image show through the
         * box colour.
         */
        private float bg_opacity;

        public int getInstrument_id() {
            return instrument_id;
        }

        public void setInstrument_id(int instrument_id) {
            this.instrument_id = instrument_id;
        }

        public String getContent_name() {
            return content_name;
        }

        public void setContent_name(String content_name) {
            this.content_name = content_name;
        }

        public String getContent_value() {
            return content_value;
        }

        public void setContent_value(String content_value) {
            this.content_value = content_value;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getPadding() {
            return padding;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public int getFont_size() {
            return font_size;
        }

        public void setFont_size(int font_size) {
            this.font_size = font_size;
        }

        public String getFont_color() {
            return font_color;
        }

        public void setFont_color(String font_color) {
            this.font_color = font_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public float getBg_opacity() {
            return bg_opacity;
        }

        public void setBg_opacity(float bg_opacity) {
            this.bg_opacity = bg_opacity;
        }
    }
}
