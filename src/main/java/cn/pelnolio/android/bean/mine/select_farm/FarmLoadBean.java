/*
 * Holds a list of FarmBean entries and the id given in now_farm.
 */
package cn.pelnolio.android.bean.mine.select_farm;

import cn.pelnolio.android.bean.mine.FarmBean;

import java.util.List;

public class FarmLoadBean {

    public List<FarmBean> farms;
    /**
     * now_farm : 48
     */

    public long now_farm;
}
