/*
 * Binds the push service to the signed-in user and farm, clears that binding on logout, and acts
 * on received push payloads. setUser sets the alias to the user id and replaces the tag set;
 * deleteUserData removes both. testMsg parses a JSON payload. For a device warning on the current
 * farm, it stores the warning through WarnBean and then calls the application's notifyWarn.
 */
package cn.pelnolio.android.jush;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.tools.Const;
import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

public class JPushTool {

    /**
     * 用户点击了登陆
     *
     * @param userID
     */
    static public void setUser(String userID, String farmId) {

        //直接覆盖
        JPushInterface.setAlias(ApplicationI.applicationContext, 1, userID);

        // The tag set is rebuilt on every call. For example, farmId "12" on a debug server gives
        // {"farm_12", "debug"}.
        Set<String> tags = new HashSet<>();
        tags.add("farm_" + farmId);
        if (Const.isDebugServes()) {
            tags.add("debug");
        }
        JPushInterface.setTags(ApplicationI.applicationContext, 1,tags);


        JPushInterface.getAllTags(ApplicationI.applicationContext,1);

    }

    /**
     * 用户点击了退出账号
     */
    static public void deleteUserData() {
        // Uses the same sequence value 1 as setUser.
        JPushInterface.cleanTags(ApplicationI.applicationContext, 1);
        JPushInterface.deleteAlias(ApplicationI.applicationContext, 1);
    }

    static public void testMsg(String bodyStr) {
        HttpJsonBean<JPushBean> jPushBeanBeanHttpJsonBean = new HttpJsonBean<>(bodyStr, JPushBean.class);
        JPushBean bean = jPushBeanBeanHttpJsonBean.getBean();
        // A payload that does not parse, or has no type, is ignored.
        if (bean == null) {
            return;
        }
        if (bean.type == null) {
            return;
        }
        switch (bean.type) {
            case JumpTool.TYPE_CODE_WARN://设备预警
                try {
                    // A warning is kept only when it names a nonzero farm, carries both content
                    // and level, and matches the signed-in user's farm. Every other case returns
                    // silently.
                    if (bean.farmid == 0) {
                        return;
                    }
                    if (bean.content == null || bean.w_level == null) {
                        return;
                    }

                    if (bean.farmid != UserBean.getUser().farm_id) {
                        return;
                    }

                    //等级数值不大于上一次保存的才替换
                    WarnBean.saveBean(bean);

                    ApplicationI.getInstance().notifyWarn();

                } catch (Exception e) {
                    // Any exception in this branch is logged and dropped rather than thrown to the
                    // caller.
                    Logger.e("testMsg:TYPE_CODE_WARN:" + e.getLocalizedMessage());
                }

                break;
            // Repair and agricultural types take no action here, and unknown types fall through
            // the switch.
            case JumpTool.TYPE_CODE_REPAIR:
                break;
            case JumpTool.TYPE_CODE_AGRICULTURAL:
                break;
        }

    }

}
