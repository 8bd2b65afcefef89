/*
 * Holds the fields of one repair submission; expected_time and repair_type are longs, and the rest
 * are strings.
 */
package cn.pelnolio.android.bean.find.repair;

public class RepairCommitBean {
    public long expected_time;
    public String repair_content;
    public String repair_imgs;
    public long repair_type;
    public String contact_name;// 联系人姓名
    public String contact_phone;// 联系人电话
}
