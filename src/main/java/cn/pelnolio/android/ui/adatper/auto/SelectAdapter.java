/*
 * Binds SelectBean items into auto_select_time_item rows for a list view, showing each name with
 * one of two check icons chosen by isSelect; rows are recycled through a Holder kept in the row's
 * tag.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.auto.SelectBean;

import java.util.List;

public class SelectAdapter extends AbstractAdapter<SelectBean> {
    public SelectAdapter(Context context, List<SelectBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // On a row's first use its child views are inflated and cached; later calls reuse the
        // tagged Holder and skip the findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.auto_select_time_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.select = convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SelectBean bean = listData.get(position);
        // Both branches set an image, so a recycled row never keeps the previous item's selection
        // state.
        if (bean.isSelect){
            holder.select.setImageResource(R.drawable.item_select_icon1);
        }else{
            holder.select.setImageResource(R.drawable.item_select_icon);
        }
        holder.name.setText(bean.name);

        return convertView;
    }


    class Holder {
        TextView name;
        ImageView select;
    }
}
