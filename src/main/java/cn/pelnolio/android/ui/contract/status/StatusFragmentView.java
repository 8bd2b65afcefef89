/*
 * Callbacks a status presenter uses to push statistics text, online state, two readings, chart
 * points and irrigation counts into the screen, and to end loading.
 */
package cn.pelnolio.android.ui.contract.status;

import cn.pelnolio.android.bean.mine.MainStatusBean;

import java.util.List;

public interface StatusFragmentView {
    void statisticsData(String statisticsData);

    void isOnline(boolean flag);

    void showEtGgView(String ec, String ph);

    void chartData(List<MainStatusBean.ChartBean> list);

    void endLoad();

    void irrigationAmount(int[] number, int cd);
}
