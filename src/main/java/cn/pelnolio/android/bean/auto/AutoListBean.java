/*
 * Rule list item in which condition_cron, rule_condition and rule_run are plain strings rather
 * than AutoBean's nested objects.
 */
package cn.pelnolio.android.bean.auto;

public class AutoListBean {

    public long farm_id;

    public long rule_id;

    public String rule_name;

    public int rule_state;

    public String condition_cron;

    public String rule_condition;

    public String rule_run;

    public int now_status;
    public int last_trigger;
    public int run_interval;
    public int is_cloud;
}
