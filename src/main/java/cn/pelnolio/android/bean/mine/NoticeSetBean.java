/*
 * Holds one notification setting with its key, name, description, value and order; getSelect reads
 * the value as on or off.
 */
package cn.pelnolio.android.bean.mine;

public class NoticeSetBean {
    /**
     * push_key : app_main
     * push_description : 主推送开关
     * push_value : 1
     * push_order : 0
     */

    public long farm_id;
    public String push_key;
    public String push_name;
    public String push_description;
    public int push_value;
    public int push_order;

    public boolean isLoad = false;

    /**
     * True only when push_value is exactly 1, so 0, 2 or any other value reads as off.
     */
    public boolean getSelect() {
        return push_value == 1;
    }
}
