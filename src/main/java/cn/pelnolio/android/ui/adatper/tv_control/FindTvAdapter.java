/*
 * Lists the found devices by their uuid, with a button on each row that opens ControlActivity for
 * that device. Rows are recycled through a holder stored as the view tag. The click listener is
 * attached again on every bind, so a recycled button always points at the device now at its
 * position.
 */
package cn.pelnolio.android.ui.adatper.tv_control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.tv_contorl.Device;
import cn.pelnolio.android.ui.activity.tv_control.ControlActivity;

import java.util.List;

public class FindTvAdapter extends AbstractAdapter<Device> {

    public FindTvAdapter(Context context, List<Device> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.find_tv_item);
            mHolder = new Holder();
            mHolder.btn = (ImageView) convertView.findViewById(R.id.btn);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }


        // Declared final so the anonymous listener can capture it. The Device object itself goes
        // into the Intent under the "bean" key, so putExtra compiles only if Device is Parcelable
        // or Serializable.
        final Device bean = listData.get(position);
        mHolder.name.setText(bean.getUuid());

        mHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ControlActivity.class)
                        .putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class Holder {
        public TextView name;
        ImageView btn;
    }
}
