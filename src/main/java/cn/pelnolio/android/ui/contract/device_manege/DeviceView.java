/*
 * Screen-side callbacks for delivering the device list with an online flag and for refreshing
 * device status.
 */
package cn.pelnolio.android.ui.contract.device_manege;

import cn.pelnolio.android.bean.device_manage.DeviceListBean;

import java.util.List;

public interface DeviceView {
    void showDevice(List<DeviceListBean.DeviceBean> deviceBeanList, boolean isOnline);

    void loadDeviceStatus(boolean isOnline, boolean isClickPos);
}
