/*
 * Swipeable list adapter for FarmGroupBean entries, with each row showing farmland_name. The swipe
 * delete button calls deleteFarmland; on success it closes the menu and removes the entry. Tapping
 * a row stores its farmland_id in id and opens EditTextActivity with request code 2 to edit the
 * name. The intent carries only a label and the current name, so the hosting Activity can read the
 * row's id back through getID when the edit result arrives.
 */
package cn.pelnolio.android.ui.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * 列表适配
 */
public class IrrigationGroupAdapter extends AbstractAdapter<FarmGroupBean> {

    public IrrigationGroupAdapter(Context context, List<FarmGroupBean> listData) {
        super(context, listData);

    }
    /**
     * This is the id of the last tapped row: -1 until a row has been tapped, and it is not reset
     * afterwards.
     */
    Long id = -1L;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.device_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.swLl = convertView.findViewById(R.id.swLl);
            holder.btnDelete = convertView.findViewById(R.id.btnDelete);
            holder.rl = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(listData.get(position).farmland_name);

        final Holder finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up at click time from the position this view was bound with.
                final FarmGroupBean b = listData.get(position);
                Http2request http2request=new Http2request(context);
                http2request.deleteFarmland(b.farmland_id, new Http2Interface() {
                    @Override
                    public void ok(String jsonStr, HttpBean httpBean) {
                        // quickClose shuts the menu without animation before the row leaves the
                        // list.
                        finalHolder.swLl.quickClose();
                        listData.remove(b);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmGroupBean bean=listData.get(position);
                    // The id is saved before the activity starts so that getID returns this row's
                    // id when the result for request code 2 comes back.
                    id=bean.farmland_id;
                Intent intent=new Intent(context,EditTextActivity.class);
                // The extras are a field label and the current value; the edit screen receives no
                // id.
                intent.putExtra("name","名字");
                intent.putExtra("value",bean.farmland_name);
                ((Activity)context).startActivityForResult(intent,2);
            }
        });
        return convertView;
    }

    public Long getID() {
        return id;
    }

    class Holder {
        TextView name;
        Button btnDelete;
        SwipeMenuLayout swLl;
        RelativeLayout rl;
    }

}
