/*
 * Holds one user group type; getShowName returns subset_type_name as the display text.
 */
package cn.pelnolio.android.bean.user_manager;

public class UserType {
    public String subset_type_name;
    public int subset_type;
    public int subset_type_order;
    public String subset_type_remark;

    public String getShowName(){
        return subset_type_name;
    }
}
