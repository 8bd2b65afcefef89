/*
 * Defines string tags for the app's menu entries and turns them into list items and navigation.
 * createItem maps a tag to a ListViewItemBean with a label, group number and icon through
 * createBean. createBean also decides visibility from the signed-in user's menu map, which is
 * keyed by the same tag. start maps a tag to the activity or web page it opens with the given
 * context. A tag with no case falls through: createItem gives an empty label and start does
 * nothing.
 */
package cn.pelnolio.android.tools;

import android.content.Context;
import android.content.Intent;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.find.ListViewItemBean;
import cn.pelnolio.android.ui.activity.ChuanKouSetActivity;
import cn.pelnolio.android.ui.activity.DataActivity;
import cn.pelnolio.android.ui.activity.NoticeSetActivity;
import cn.pelnolio.android.ui.activity.RefinementActivity;
import cn.pelnolio.android.ui.activity.WeatherActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.auto.AutoListActivity;
import cn.pelnolio.android.ui.activity.auto.GeneralSetActivity;
import cn.pelnolio.android.ui.activity.device_manage.DeviceManageMainActivity;
import cn.pelnolio.android.ui.activity.find.SetIrrigationGroupActivity;
import cn.pelnolio.android.ui.activity.find.VideoListActivity;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;
import cn.pelnolio.android.ui.activity.irrigation.setting.IrrigationSettingActivity;
import cn.pelnolio.android.ui.activity.mine.ChangePwdActivity;
import cn.pelnolio.android.ui.activity.mine.LogActivity;
import cn.pelnolio.android.ui.activity.mine.capital.ShouBuSetListActivity;

public class MenuTool {
    /**
     * Each value equals its constant's name, so a tag held as text elsewhere matches these
     * constants in both switches and in the user's menu map.
     */
    public static final String none = "none";
    //导航菜单
    public static final String nav_status = "nav_status";
    /**
     * No nav_, status_ or control_ tag has a case in createItem or start, so each gets the default
     * item and no navigation.
     */
    public static final String nav_control =
            "nav_control";
    public static final String nav_ai = "nav_ai";
    public static final String nav_my = "nav_my";

    //状态菜单选项
    public static final String status_irrigation =
            "status_irrigation";
    public static final String status_logs = "status_logs";
    public static final String status_capital = "status_capital";
    public static final String status_farm_info =
            "status_farm_info";
    public static final String status_sensor = "status_sensor";
    public static final String status_agricultural =
            "status_agricultural";
    //操作菜单选项
    public static final String control_relays = "control_relays";
    /**
     * control_ tags come in base, _whitelist and _look variants, all plain strings with no switch
     * case in this class.
     */
    public static final String control_map = "control_map";
    public static final String control_program = "control_program";
    public static final String control_relays_whitelist = "control_relays_whitelist";
    public static final String control_relays_look = "control_relays_look";
    public static final String control_map_whitelist = "control_map_whitelist";
    public static final String control_map_look = "control_map_look";
    public static final String control_program_whitelist = "control_program_whitelist";
    public static final String control_program_look = "control_program_look";

    //增值菜单选项
    public static final String ai_gam = "ai_gam";
    /**
     * In createItem the ai_ tags get groups 1 to 5, with several sharing a group, such as ai_fine,
     * ai_video, ai_sensor and ai_weather in group 2.
     */
    public static final String ai_auto = "ai_auto";
    public static final String ai_fine = "ai_fine";
    public static final String ai_video = "ai_video";
    public static final String ai_warn = "ai_warn";
    public static final String ai_repair_farm =
            "ai_repair_farm";
    public static final String ai_repair_admin = "ai_repair_admin";
    public static final String ai_logs = "ai_logs";
    public static final String ai_agricultural = "ai_agricultural";
    public static final String ai_sensor = "ai_sensor";
    public static final String ai_weather = "ai_weather";
    //设置菜单选项
    public static final String setting_device =
            "setting_device";
    /**
     * Every setting_ tag handled by createItem is given group 0.
     */
    public static final String setting_farmland = "setting_farmland";
    public static final String setting_capital = "setting_capital";
    public static final String setting_pragram =
            "setting_pragram";
    public static final String setting_serial = "setting_serial";
    public static final String setting_general =
            "setting_general";
    public static final String setting_change_pwd =
            "setting_change_pwd";
    public static final String setting_sign_out =
            "setting_sign_out";
    public static final String setting_notice = "setting_notice";

    /**
     * my_setting and setting_user likewise have no case in either switch.
     */
    public static final String my_setting = "my_setting";
    public static final String setting_user = "setting_user";

    /**
     * tag must not be null, because a switch on a null String throws NullPointerException.
     */
    static public ListViewItemBean createItem(String tag) {
        switch (tag) {
            case ai_gam:
                return createBean(tag, "农友圈", 5, R.drawable.menu_quanzi);
            case ai_auto:
                return createBean(tag, "自动化", 1, R.drawable.menu_zidonghua);
            case ai_fine:
                return createBean(tag, "精细化", 2, R.drawable.menu_jingxihua);
            case ai_video:
                return createBean(tag, "生长监测", 2, R.drawable.voide_icon);
            case ai_warn:
                return createBean(tag, "预警信息", 4, R.drawable.menu_jinggao);
            case ai_repair_farm:
                return createBean(tag, "一键报修", 3, R.drawable.menu_baoxiu);
            case ai_repair_admin:
                return createBean(tag, "报修处理", 3, R.drawable.menu_baoxiu);
            case ai_logs:
                return createBean(tag, "操作日志", 4, R.drawable.menu_log);
            case ai_agricultural:
                return createBean(tag, "农事管理", 3, R.drawable.menu_nongshi);
            case ai_sensor:
                return createBean(tag, "土壤墒情", 2, R.drawable.menu_turangshangqing);
            case ai_weather:
                return createBean(tag, "气象信息", 2, R.drawable.menu_tianqi);
            case setting_device:
                return createBean(tag, "设备设置", 0, R.drawable.menu_shebeishezhi);
            case setting_farmland:
                return createBean(tag, "灌溉组设置", 0, R.drawable.menu_guangai);
            case setting_capital:
                return createBean(tag, "首部系统设置", 0, R.drawable.menu_shoubushezhi);
            case setting_pragram:
                return createBean(tag, "轮灌设置", 0, R.drawable.menu_lunguanshezhi);
            case setting_serial:
                return createBean(tag, "工控串口设置", 0, R.drawable.set_chuankou);
            case setting_general:
                return createBean(tag, "通用设置", 0, R.drawable.set_tongyong);
            case setting_change_pwd:
                return createBean(tag, "修改密码", 0, R.drawable.menu_change_pwd);
            case setting_sign_out:
                // setting_sign_out gets an item here, but start has no case for it, so starting
                // that tag does nothing in this class.
                return createBean(tag, "退出登录", 0, R.drawable.menu_loginout);
            case setting_notice:
                return createBean(tag, "通知设置", 0, R.drawable.menu_notice);
            default:
                // An unmatched tag gets no label, group 0 and the weather icon, and its isShow
                // still comes from the user's menu map.
                return createBean(tag, "", 0, R.drawable.menu_tianqi);
        }
    }

    /**
     * Each case either launches an activity through context.startActivity or hands the context to
     * a WebActivity helper. A tag without a case returns without doing anything, and a null tag
     * throws NullPointerException at the switch.
     */
    static public void start(String tag, Context context) {
        switch (tag) {
            case ai_gam:
                // ai_gam, ai_repair_farm, ai_repair_admin and ai_agricultural go through
                // WebActivity helpers instead of an explicit intent.
                WebActivity.startQuanZi(context);
                break;
            case ai_auto:
                // These intents carry no extras, so the target activity gets no data from this
                // call.
                context.startActivity(new Intent(context, AutoListActivity.class));
                break;
            case ai_fine:
                context.startActivity(new Intent(context, RefinementActivity.class));
                break;
            case ai_video:
                context.startActivity(new Intent(context, VideoListActivity.class));
                break;
            case ai_warn:
                context.startActivity(new Intent(context, DeviceWarningListActivity.class));
                break;
            case ai_repair_farm:
                WebActivity.startBaoxiuFarm(context);
                break;
            case ai_repair_admin:
                WebActivity.startBaoxiuAdmin(context);
                break;
            case ai_logs:
                context.startActivity(new Intent(context, LogActivity.class));
                break;
            case ai_agricultural:
                WebActivity.startAgricultural(context);
                break;
            case ai_sensor:
                context.startActivity(new Intent(context, DataActivity.class));
                break;
            case ai_weather:
                context.startActivity(new Intent(context, WeatherActivity.class));
                break;
            case setting_device:
                context.startActivity(new Intent(context, DeviceManageMainActivity.class));
                break;
            case setting_farmland:
                context.startActivity(new Intent(context, SetIrrigationGroupActivity.class));
                break;
            case setting_capital:
                context.startActivity(new Intent(context, ShouBuSetListActivity.class));
                break;
            case setting_pragram:
                context.startActivity(new Intent(context, IrrigationSettingActivity.class));
                break;
            case setting_serial:
                context.startActivity(new Intent(context, ChuanKouSetActivity.class));
                break;
            case setting_general:
                context.startActivity(new Intent(context, GeneralSetActivity.class));
                break;
            case setting_change_pwd:
                context.startActivity(new Intent(context, ChangePwdActivity.class));
                break;
            case setting_notice:
                context.startActivity(new Intent(context, NoticeSetActivity.class));
                break;
        }
    }

    /**
     * Fills the bean from the arguments, then sets isShow. A null menu map hides every item; only
     * an entry that is present and true shows one, so a missing tag and a false value both hide
     * it.
     */
    static public ListViewItemBean createBean(String tag, String name, int group, int iconId) {
        ListViewItemBean bean = new ListViewItemBean();
        // The descriptive fields are filled first, so they are set even when the null-menu check
        // returns early.
        bean.name = name;
        bean.group = group;
        bean.iconId = iconId;
        bean.tag = tag;
        if (UserBean.getUser().menu == null) {
            bean.isShow = false;
            return bean;
        }
        // Checking b != null first avoids unboxing a null Boolean, which would throw
        // NullPointerException.
        Boolean b = UserBean.getUser().menu.get(tag);
        if (b != null && b) {
            bean.isShow = true;
        } else {
            bean.isShow = false;
        }
        return bean;
    }
}
