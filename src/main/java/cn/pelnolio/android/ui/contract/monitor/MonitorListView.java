/*
 * View contract for a list screen whose items have type T. It has callbacks for load errors, the
 * no-data state, setting the data, and the camera preset and time pickers.
 */
package cn.pelnolio.android.ui.contract.monitor;

import cn.pelnolio.android.bean.map.CameraPresetBean;

import java.util.List;

public interface MonitorListView<T> {
     void loadError();

     void setData(boolean isAdd, List<T> monitorHistoryBeanList, boolean isNoData);

     void showNoDataView(boolean isNoData);

     void setPresetName(String preset);

     void showPresetDialog(List<CameraPresetBean> presetBeanList);

     void showTimeDialog();
}
