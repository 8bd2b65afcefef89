/*
 * Holds a list of NewHomeBean.LogBean entries with offset and number values.
 */
package cn.pelnolio.android.bean.mine;

import cn.pelnolio.android.bean.NewHomeBean;

import java.util.List;

public class CpLogListBean {

    public int offset;
    public int number;
    public List<NewHomeBean.LogBean> logs;
}
