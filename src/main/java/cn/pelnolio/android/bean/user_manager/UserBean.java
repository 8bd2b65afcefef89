/*
 * Plain data holder for one user: id, unionid, names, phone, image, state, staff and owner flags,
 * group type, and int fields named after WeChat, SMS and app push settings.
 */
package cn.pelnolio.android.bean.user_manager;

public class UserBean {
    public long user_id;
    public String unionid;
    public int state;
    public int wechat_daily_push;
    public int sms_weekly_push;
    public int app_warn_push;
    public int wechat_warn_push;
    public String user_name;
    public int sms_warn_push;
    public int is_staff;
    public String user_img;
    public int sms_monthly_push;
    public int is_owner; //是否为创建者，1-创建者
    public String user_nickname;
    public String user_phone;
    public int wechat_monthly_push;
    public int wechat_weekly_push;
    public int subset_type; //用户分组类型
}
