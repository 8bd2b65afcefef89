/*
 * Callbacks a map view sends out: a select mode, an area id, a tapped RelayBean, and a list of
 * relay ids with an action code.
 */
package cn.pelnolio.android.my_view.map;

import cn.pelnolio.android.bean.valve.RelayBean;

import java.util.List;

public interface MapCallback {
    void kzSelect(MyMapView.SelectMode selectMode);
    void jkSelect(String areaId);

    /**
     * 点击状态模式上的阀门
     * @param relayBean
     */
    void ztClickIcon(RelayBean relayBean);

    void changeRelays(List<Long> data, int actionCode);
}
