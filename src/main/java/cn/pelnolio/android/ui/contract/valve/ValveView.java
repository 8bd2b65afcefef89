/*
 * Single callback that hands a list of relays to the screen.
 */
package cn.pelnolio.android.ui.contract.valve;

import cn.pelnolio.android.bean.valve.RelayBean;

import java.util.List;

public interface ValveView {
    void showFarm(List<RelayBean> relayBeans);
}
