/*
 * Shows the options of one element data field, one captial_element_children_item row per ListBean
 * with just its name. Selection state is neither read nor shown here.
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

public class ElementDataChildrenAdapter extends AbstractAdapter<TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean.ListBean> {
    public ElementDataChildrenAdapter(Context context, List<TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean.ListBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Uses its own children layout, unlike the two element adapters that share
            // captial_element_item; the Holder kept in the tag saves lookups on recycled rows.
            convertView = inflate(R.layout.captial_element_children_item);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean.ListBean bean = listData.get(position);

        holder.name.setText(bean.name);

        return convertView;
    }


    class Holder {

        TextView name;
    }
}
