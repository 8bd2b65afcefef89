/*
 * Lists the data fields of a capital element, each row showing the field name and the name of its
 * chosen option. The constructor preselects the option when a field has none chosen and only one
 * to choose from. getView then matches selectId against the field's option list to find the text
 * to show.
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

public class ElementDataAdapter extends AbstractAdapter<TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean> {
    public ElementDataAdapter(Context context, List<TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean> listData) {
        super(context, listData);
        for (int i = 0; i < listData.size(); i++) {
            TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean dataBean = listData.get(i);
            // A selectId of -1 means nothing is chosen yet. With exactly one option, its id is
            // written into the shared bean, so the caller's list sees the change too. Neither
            // listData nor any bean's list may be null here.
            if (dataBean.selectId == -1 && dataBean.list.size() == 1) {
                dataBean.selectId = dataBean.list.get(0).id;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.captial_element_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean bean = listData.get(position);

        holder.name.setText(bean.name);
        // Cleared first, so a recycled row shows nothing when no option matches. With options of
        // ids 5 and 7 and a selectId of 7, the loop stops at the second option and shows its name.
        holder.tv.setText("");
        for (int i = 0; i < bean.list.size(); i++) {
            if (bean.selectId == bean.list.get(i).id) {
                holder.tv.setText(bean.list.get(i).name);
                break;
            }
        }
        return convertView;
    }


    class Holder {
        TextView name;
        TextView tv;
    }
}
