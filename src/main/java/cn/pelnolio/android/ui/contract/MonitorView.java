/*
 * Callback contract through which monitor logic hands a camera's stream addresses and picture list
 * to the screen.
 */
package cn.pelnolio.android.ui.contract;

import cn.pelnolio.android.bean.map.MonitorBean;
import cn.pelnolio.android.bean.map.PicsBean;

import java.util.List;

public interface MonitorView {
    void playMonitor(MonitorBean monitorBean, String monitor_url_nhls, String monitor_url_flv);

    void setPicture(boolean isMonitor_h5, List<PicsBean> picsBeanList);
}
