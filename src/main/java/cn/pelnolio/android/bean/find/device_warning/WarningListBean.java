/*
 * Holds a batch of warning pushes: a number, an offset and a list of PushBean entries. Each
 * PushBean carries ids, a time, a level, content, a state and a selection flag, and turns its int
 * type code into a display label. Fields are private and reached through getters and setters,
 * except the public isSelect flag.
 */
package cn.pelnolio.android.bean.find.device_warning;

import java.util.List;

public class WarningListBean {

    /**
     * number : 0
     * offset : 0
     * push : [{"data_id":0,"farm_id":0,"push_content":"","push_state":0,"push_time":0,"push_type":0}]
     */
    private int number;
    private int offset;
    private List<PushBean> push;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this bean; it is null until something sets it.
     */
    public List<PushBean> getPush() {
        return push;
    }

    public void setPush(List<PushBean> push) {
        this.push = push;
    }

    public static class PushBean {
        /**
         * data_id : 0
         * farm_id : 0
         * push_content :
         * push_state : 0
         * push_time : 0
         * push_type : 0
         */
        private int push_id;
        private long farm_id;
        private int rule_id;
        private long push_time;
        private int push_type;
        private int push_level;
        private int data_id;
        private String push_content;
        private int push_state;

        public int getPush_id() {
            return push_id;
        }

        public void setPush_id(int push_id) {
            this.push_id = push_id;
        }

        public long getFarm_id() {
            return farm_id;
        }

        public void setFarm_id(long farm_id) {
            this.farm_id = farm_id;
        }

        public int getRule_id() {
            return rule_id;
        }

        public void setRule_id(int rule_id) {
            this.rule_id = rule_id;
        }

        public long getPush_time() {
            return push_time;
        }

        public void setPush_time(long push_time) {
            this.push_time = push_time;
        }

        public int getPush_level() {
            return push_level;
        }

        public void setPush_level(int push_level) {
            this.push_level = push_level;
        }

        /**
         * Returns a label, not the stored code: codes 1 to 8 each map to a fixed Chinese string,
         * for example 3 gives the pump pressure label. Any other code, such as 0 or 9, falls
         * through the switch and returns the empty string set at the start. The setter still takes
         * the raw int, so the getter and setter types differ.
         */
        public String getPush_type() {
            String s = "";
            switch (push_type) {
                //1.自定义推送。2.阀门压力异常。3.水泵压力异常。4.水泵流量异常。5.阀门控制异常。6.仪器采集异常。
                case 1:
                    s = "自定义推送";
                    break;
                case 2:
                    s = "阀门压力异常";
                    break;
                case 3:
                    s = "水泵压力异常";
                    break;
                case 4:
                    s = "水泵流量异常";
                    break;
                case 5:
                    s = "阀门控制异常";
                    break;
                case 6:
                    s = "仪器采集异常";
                    break;
                // Codes 7 and 8 are handled even though the comment above lists only 1 to 6.
                case 7:
                    s = "轮灌控制通知";
                    break;
                case 8:
                    s = "流量异常";
                    break;
            }
            return s;
        }

        public void setPush_type(int push_type) {
            this.push_type = push_type;
        }

        public int getData_id() {
            return data_id;
        }

        public void setData_id(int data_id) {
            this.data_id = data_id;
        }

        public String getPush_content() {
            return push_content;
        }

        public void setPush_content(String push_content) {
            this.push_content = push_content;
        }

        public int getPush_state() {
            return push_state;
        }

        public void setPush_state(int push_state) {
            this.push_state = push_state;
        }

        /**
         * Public, defaults to false, and has no accessor, unlike every other PushBean field.
         */
        public boolean isSelect;
    }
}
