/*
 * List adapter that shows SerialBean entries as swipeable rows labelled with the serial name.
 * Tapping a row opens EditChuankouActivity for that entry's id with request code 1. The swipe
 * menu's delete button calls deleteSerial. On success it closes the menu, removes the bean from
 * the shared list and redraws.
 */
package cn.pelnolio.android.ui.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.device_manage.SerialBean;
import cn.pelnolio.android.ui.activity.EditChuankouActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ChuanKouAdapter extends AbstractAdapter<SerialBean> {

    public ChuanKouAdapter(Context context, List<SerialBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Views are looked up once per inflated row and taken from the tag afterwards, so the
        // listeners below are set again on every bind.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.chuankou_list_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.btnDelete = convertView.findViewById(R.id.btnDelete);
            holder.swLl= convertView.findViewById(R.id.swLl);
            holder.rl= convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The bean is captured on each bind so both listeners act on the entry shown now rather
        // than on a position.
        final SerialBean bean=listData.get(position);
        holder.name.setText(bean.getSerial_name());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,EditChuankouActivity.class);
                // The context must be an Activity for the cast below, and the result comes back to
                // that Activity's onActivityResult with request code 1.
                intent.putExtra("id",bean.getSerial_id());
                ((Activity)context).startActivityForResult(intent,1);
            }
        });
        final Holder finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Http2request http2request=new Http2request(context);
                http2request.deleteSerial(bean.getSerial_id(), new Http2Interface() {
                    @Override
                    public void ok(String jsonStr, HttpBean httpBean) {
                        // This runs only after the server answers ok. remove(bean) uses equals and
                        // drops the first matching element, then the notify call redraws the list.
                        finalHolder.swLl.smoothClose();
                        listData.remove(bean);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }
    public class Holder {
        TextView name;
        View btnDelete;
        SwipeMenuLayout swLl;
        RelativeLayout rl;
    }
}
