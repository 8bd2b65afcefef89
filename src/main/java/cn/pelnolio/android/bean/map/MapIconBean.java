package cn.pelnolio.android.bean.map;

import cn.pelnolio.android.bean.valve.RelayBean;

/**
 * An icon on the farm map: a valve over its area, a pump or a camera at a map point. index is the
 * icon's position as point text.
 */
public class MapIconBean {
    public enum Mode {FA_MENG, SHUI_BEANG, SHE_XIANG_TOU}

    public Mode mode;
    public String index;
    public RelayBean relayBean;
    public AreasBean areasBean;
    public String cameraId;
    public boolean isSelect = false;

    /**
     * The relay's state as text, with the labels of the valve list.
     */
    public String getStateStr() {
        String[] names = {"关闭", "开启", "故障", "开启中", "关闭中", "故障重新开启"};
        int state = relayBean == null ? 0 : relayBean.relays_state;
        return state >= 1 && state <= 6 ? names[state - 1] : "";
    }
}
