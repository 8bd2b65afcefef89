/*
 * Shows each farm in the list as a row with its name and a selection mark. Each row's child views
 * are looked up only once, when the row is inflated, and are then kept in a holder stored as the
 * row's tag. The mark is hidden when the farm's isSelect is 0 and shown for any other value.
 */
package cn.pelnolio.android.ui.adatper.tv_control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.mine.FarmBean;

import java.util.List;

public class FarmSelectAdapter extends AbstractAdapter<FarmBean> {

    public FarmSelectAdapter(Context context, List<FarmBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        FarmBean bean = listData.get(position);
        if (convertView == null) {
            convertView = inflate(R.layout.farm_select_item1);
            mHolder = new Holder();
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Both branches set the visibility because a recycled row still carries the mark state of
        // whatever item it showed before.
        if (bean.isSelect == 0) {
            mHolder.image.setVisibility(View.GONE);
        } else {
            mHolder.image.setVisibility(View.VISIBLE);
        }
        mHolder.name.setText(bean.farm_name);

        return convertView;
    }

    class Holder {
        TextView name;
        ImageView image;
    }
}
