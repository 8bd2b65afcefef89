/*
 * The home-screen payload. fastjson fills the public fields by key, and each section of the screen
 * maps to a nested static class: farm and farm info, the irrigation totals, weather, a banner
 * notice, sensors, nutrient capitals, activity logs, farm tasks, camera channels and a plain
 * string list. Only conditionA is renamed, through @JSONField, to read the "condition" key.
 */
package cn.pelnolio.android.bean;

import cn.pelnolio.android.my_view.sensor.SensorBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class NewHomeBean {

    public FarmBean farm;

    /**
     * The "irrigation" key fills a FertilizationBean, so the type name and the key differ.
     */
    public FertilizationBean irrigation;

    /**
     * condition : {"humidity":37,"uvi":57,"windSpeed":260,"icon":"102","temp":0,"condition":"飑线","tips":"当然是出去浪啦！","conditionId":"16","windDir":"西北风"}
     */
    @JSONField(name = "condition")
    public ConditionBeanA conditionA;
    /**
     * The "shortforecast" key carries only a banner string.
     */
    public NoticeBean shortforecast;
    /**
     * The sensor entries use SensorBean from the my_view.sensor package, not a nested class of
     * this file.
     */
    public List<SensorBean> sensor;
    public List<CapitalBean> capital;
    /**
     * A missing "online" key leaves this false.
     */
    public boolean online;
    public List<LogBean> logs;

    public FarmInfoBean farm_info;
    public List<AgriculturalBean> agricultural;
    /**
     * A plain list of strings with no structure given in this class.
     */
    public List<String> list;
    public List<MonitoringBean> monitoring;

    /**
     * One camera channel entry: device serial, channel number and ids, a verify code, and picture
     * and video links.
     */
    public static class MonitoringBean {
        public String channel_name;
        public String device_serial;
        public int camera_id;
        public String verify_code;
        public int ys_id;
        public int channel_no;
        public int device_id;
        public String pic_url;
        public String viedo_url;
        /**
         * isPlay starts false on every new instance and stays false unless the payload or caller
         * sets it.
         */
        public boolean isPlay=false;
    }

    /**
     * Unlike the other nested classes, this one uses private fields with getters and setters. Its
     * three totals are strings, so doing arithmetic on them needs parsing first.
     */
    public static class FertilizationBean {
        private String today;
        //日期
        private String yesterday;
        private String total;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public void setYesterday(String yesterday) {
            this.yesterday = yesterday;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Holds only the banner text of the short forecast.
     */
    public static class NoticeBean {
        public String banner;
    }

    public static class FarmBean {
        public String farm_name;
        public String farm_addr;
        public String farm_coordinate;
    }

    /**
     * The sample above has numbers for humidity, uvi, windSpeed and temp, but the fields are
     * String. The sample has icon and conditionId as quoted text, but the fields are int. fastjson
     * converts between these forms when it binds.
     */
    public static class ConditionBeanA {

        public String humidity;
        public String uvi;
        public String temp;
        public int icon;
        public String condition;
        public String tips;
        public int conditionId;
        public String windSpeed;
        public String windDir;
    }

    /**
     * One activity log line. log_time is the only long, and user_name, user_img and user_nickname
     * are not in the sample above but are bound when present.
     */
    public static class LogBean {
        /**
         * user_id : 5
         * log_id : 22
         * log_time : 1547542561
         * platform : 0
         * data_id : 60
         * data_type : 11
         */
        public int user_id;
        public int log_id;
        public long log_time;
        public String log_content;
        public int platform;
        public int data_id;
        public String user_name;
        public String user_img;
        public int data_type;
        public String user_nickname;


    }

    /**
     * Every farm-info field is a String, including farm_area, so a number must be parsed before
     * use.
     */
    public static class FarmInfoBean {
        public String farm_contcat_name;
        public String farm_name;
        public String farm_area;
        public String row_soacing;
        public String farm_addr;
        public String planting_crop;
        public String project_name;

    }

    /**
     * One farm task. planned_start, planned_end and create_time are long, while the counters,
     * flags and user ids are int. user_nickname and user_img are extra to the sample.
     */
    public static class AgriculturalBean {
        /**
         * agricultural_id : 34
         * is_plan : 1
         * principal_user : 5
         * planned_start : 1550508600
         * agricultural_priority : 3
         * agricultural_content : 替换 Intent.FLAG_ACTIVITY_CLEAR_TASK 使用newTask
         * execute_count : 0
         * agricultural_name : Uris.EXTENDED_..
         * agricultural_cron :
         * create_user : 5
         * agricultural_type_icon : icon
         * agricultural_state : 0
         * planned_end : 1550515800
         * create_time : 1549933819
         * agricultural_type : 0
         * agricultural_type_name : 施肥
         * type_name : 群组
         */

        public int agricultural_id;
        public int is_plan;
        public int principal_user;
        public long planned_start;
        public int agricultural_priority;
        public String agricultural_content;
        public String user_nickname;
        public int execute_count;
        public String agricultural_name;
        public String user_img;
        public String agricultural_cron;
        public int create_user;
        public String agricultural_type_icon;
        public int agricultural_state;
        public long planned_end;
        public long create_time;
        public int agricultural_type;
        public String agricultural_type_name;
        public String type_name;


    }

    /**
     * One nutrient set, with an id, a name and its list of element readings.
     */
    public static class CapitalBean {

        /**
         * capital_id : 2
         * capital_name : 冠顶圣品
         * element : [{"id":54,"name":"NO3-N","value":"0.2mg/kg","type":0},{"id":55,"name":"NH4-N","value":"0.415mg/kg","type":0},{"id":56,"name":"P","value":"0.097g/kg","type":0},{"id":57,"name":"K","value":"0.444cmol/kg","type":0},{"id":58,"name":"Cl","value":"3.96mg/kg","type":0},{"id":59,"name":"Other","value":"0.162mg/kg","type":0},{"id":60,"name":"TA","value":"104g","type":0},{"id":61,"name":"FULV","value":"76ug","type":0},{"id":62,"name":"MG","value":"54ug","type":0},{"id":63,"name":"pH","value":"7","type":0},{"id":64,"name":"ZETA","value":"1.01mv","type":0},{"id":65,"name":"ZN","value":"0.017mg/L","type":0},{"id":66,"name":"B","value":"0.018mg/L","type":0},{"id":67,"name":"MOLY","value":"0.202mg/L","type":0},{"id":68,"name":"Maco","value":"0.044cmol/L","type":0},{"id":69,"name":"OM","value":"","type":0},{"id":70,"name":"FULV_COOH_H","value":"","type":0},{"id":71,"name":"FULV_COOH_L","value":"","type":0},{"id":72,"name":"FULV_PhOH_H","value":"","type":0},{"id":73,"name":"FULV_PhOH_L","value":"","type":0},{"id":74,"name":"MOLY_HA_H","value":"","type":0},{"id":75,"name":"MOLY_HA_L","value":"","type":0},{"id":76,"name":"MOLY_FA_H","value":"","type":0},{"id":77,"name":"MOLY_FA_L","value":"","type":0},{"id":78,"name":"ZN_HA_H","value":"","type":0},{"id":79,"name":"ZN_HA_L","value":"","type":0},{"id":80,"name":"ZN_FA_H","value":"","type":0},{"id":81,"name":"ZN_FA_L","value":"","type":0},{"id":82,"name":"Cu","value":"","type":0},{"id":83,"name":"Cu_HA_H","value":"","type":0},{"id":84,"name":"Cu_HA_L","value":"","type":0},{"id":85,"name":"Cu_FA_H","value":"","type":0},{"id":86,"name":"Cu_FA_L","value":"","type":0},{"id":87,"name":"Total","value":"440.659mg/kg","type":0},{"id":88,"name":"TM Total","value":"440ug","type":0},{"id":89,"name":"U","value":"0.005ng/g","type":0},{"id":90,"name":"Th","value":"0.048ng/g","type":0},{"id":91,"name":"As","value":"20.48mg/kg","type":0},{"id":92,"name":"Cd","value":"0.141mg/kg","type":0},{"id":93,"name":"Cr","value":"104.8mg/kg","type":0},{"id":94,"name":"Pb","value":"0.016mg/kg","type":0},{"id":95,"name":"Ni","value":"48.26mg/kg","type":0}]
         */

        public int capital_id;
        public String capital_name;
        public List<ElementBean> element;

        /**
         * value carries the number and its unit in one string, such as "0.2mg/kg", and the sample
         * shows it can be empty, so it has to be split and checked before any math.
         */
        public static class ElementBean {
            /**
             * id : 54
             * name : NO3-N
             * value : 0.2mg/kg
             * type : 0
             */

            public int id;
            public String name;
            public String value;
            public int type;
        }
    }


}
