/*
 * Shows the default elements of a capital type in a list view, one captial_element_item row per
 * DefaultElementBean with only its element_name filled in; the Holder kept in the row's tag spares
 * repeated view lookups when rows are recycled.
 */
package cn.pelnolio.android.ui.adatper.capital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.capital.TypeItemBean;

import java.util.List;

public class ElementAdapter extends AbstractAdapter<TypeItemBean.CapitalTypeBean.DefaultElementBean> {
    public ElementAdapter(Context context, List<TypeItemBean.CapitalTypeBean.DefaultElementBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.captial_element_item);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TypeItemBean.CapitalTypeBean.DefaultElementBean bean = listData.get(position);

        // The layout is shared with ElementDataAdapter, which also fills a second text view; here
        // only the name view is looked up and set.
        holder.name.setText(bean.element_name);

        return convertView;
    }


    class Holder {

        TextView name;
    }
}
