/*
 * Reuses the TV control FarmSelectAdapter unchanged for the farm switch list, passing only the
 * constructor through.
 */
package cn.pelnolio.android.ui.adatper.mine;

import android.content.Context;

import cn.pelnolio.android.bean.mine.FarmBean;

import java.util.List;

/**
 * 农场切换列表，与电视遥控的农场列表相同：农场名，当前农场打勾
 */
public class FarmSelectAdapter extends cn.pelnolio.android.ui.adatper.tv_control.FarmSelectAdapter {
    public FarmSelectAdapter(Context context, List<FarmBean> listData) {
        super(context, listData);
    }
}
