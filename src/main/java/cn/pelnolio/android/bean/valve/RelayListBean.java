/*
 * Wraps a list of RelayBean objects under the field relays.
 */
package cn.pelnolio.android.bean.valve;

import java.util.List;

/*
    阀门列表
 */
public class RelayListBean {
    public List<RelayBean> relays;
}
