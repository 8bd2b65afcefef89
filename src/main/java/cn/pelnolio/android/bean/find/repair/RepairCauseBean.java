/*
 * Describes one repair cause with an id, a name, a description, a weight, and an isSelect flag
 * that starts at false.
 */
package cn.pelnolio.android.bean.find.repair;

public class RepairCauseBean {
    public boolean isSelect = false;
    public String repair_type_des;
    public long repair_type_id;
    public String repair_type_name;
    public int repair_weights;
}
