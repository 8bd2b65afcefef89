/*
 * Keeps the one device warning to show, stored as JSON in the "WarnBean" preferences file under
 * the key "bean". saveBean reads the stored warning, decides whether the new one replaces it, and
 * writes the result back. getBean parses the stored text, and clean wipes the file.
 */
package cn.pelnolio.android.jush;

import cn.pelnolio.android.base.http.HttpJsonBean;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

/**
 * 保存设备预警的内容，用于显示在界面上，
 * 新的等级数值不大于已保存的等级时才替换
 */

public class WarnBean {

    public String level;
    public String content;
    public String farmid;

    /**
     * 如果收到的等级数值不大于保存的等级就替换，反之就不替换
     *
     * @param bean
     */
    public static void saveBean(JPushBean bean) {
        // Example: with "2" stored and "3" arriving, 2 < 3, so the old warning stays. A new "1" or
        // "2" replaces it, as does any first warning.
        WarnBean saveBean = getBean();
        WarnBean tempWarnBean = new WarnBean();
        if (saveBean == null) {
            tempWarnBean.level = bean.w_level;
            tempWarnBean.content = bean.content;

        } else {
            //收到的新消息等级数值如果大于保存的就保留旧的
            if (getLevel(saveBean.level) < getLevel(bean.w_level)) {
                //忽略当前的内容
                return;
            } else {
                tempWarnBean.level = bean.w_level;
                tempWarnBean.content = bean.content;
            }
        }
        String string = JSON.toJSONString(tempWarnBean);
        SPUtils.getInstance("WarnBean").put("bean", string);
    }

    /**
     * Zero and unparsable text, null included, both map to -1: "0" and "abc" give -1, and "3"
     * gives 3. A stored -1 is below any positive new level, so such new levels are then ignored.
     */
    private static int getLevel(String l) {
        try {
            int parseInt = Integer.parseInt(l);
            if (parseInt == 0) {
                return -1;
            }
            return parseInt;
        } catch (Exception e) {
            return -1;
        }
    }

    public static WarnBean getBean() {
        String string = SPUtils.getInstance("WarnBean").getString("bean");
        HttpJsonBean<WarnBean> warnBeanHttpJsonBean = new HttpJsonBean<>(string, WarnBean.class);
        WarnBean bean = warnBeanHttpJsonBean.getBean();
        return bean;
    }

    public static void clean() {
        // clear(true) commits at once, so the warning is gone when this returns.
        SPUtils.getInstance("WarnBean").clear(true);
    }
}
