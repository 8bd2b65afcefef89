/*
 * Lists features by name, one text row each. Rows whose isSelect flag is set get the #EC9C45
 * colour and the rest get white. Selection lives only in each bean, so a row shows whatever its
 * bean holds when the row is drawn.
 */
package cn.pelnolio.android.tv_contorl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.tv_contorl.bean.FeaturesBean;

import java.util.List;

public class TitleAdapter extends AbstractAdapter<FeaturesBean> {

    public TitleAdapter(Context context, List<FeaturesBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.tv_contorl_title_item);
            holder = new Holder();
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FeaturesBean bean = listData.get(position);
        holder.tv.setText(bean.feature_name);
        // Both branches set a colour because a recycled row keeps the colour of the item it last
        // showed.
        if (bean.isSelect) {
            holder.tv.setTextColor(Color.parseColor("#EC9C45"));
        }else{
            holder.tv.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    public class Holder {
        TextView tv;
    }
}
