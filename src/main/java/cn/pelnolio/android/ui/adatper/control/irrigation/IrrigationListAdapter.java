/*
 * Inflates an irrigation_list_item row for each position and reuses it when the list view passes
 * it back; no field of any IrrigationListBean is written into the row, so every row looks the
 * same.
 */
package cn.pelnolio.android.ui.adatper.control.irrigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.irrigation.IrrigationListBean;

import java.util.List;

public class IrrigationListAdapter extends AbstractAdapter<IrrigationListBean> {
    public IrrigationListAdapter(Context context, List<IrrigationListBean> listData) {
        super(context, listData);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.irrigation_list_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Empty, yet still set as the tag, so recycled rows follow the same pattern as the other
     * adapters.
     */
    class Holder {
    }
}
