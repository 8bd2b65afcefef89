/*
 * Lists devices in a ListView with swipe-to-delete rows. Each row shows either the RTU serial in
 * hex or the RTU name, chosen once at construction by isAdd. Tapping a row opens
 * DeviceDetailsActivity with the device id and name. The delete button sends deleteRtu, and only
 * its ok callback closes the swipe menu, drops the bean from the inherited listData and refreshes
 * the list.
 */
package cn.pelnolio.android.ui.adatper.device_manage;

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
import cn.pelnolio.android.bean.device_manage.DeviceListBean;
import cn.pelnolio.android.ui.activity.device_manage.DeviceDetailsActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class DeviceAdapter extends AbstractAdapter<DeviceListBean.DeviceBean> {
    private boolean isAdd = false;

    public DeviceAdapter(Context context, List<DeviceListBean.DeviceBean> list, boolean isAdd) {
        super(context, list);
        this.isAdd = isAdd;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = convertView;
        final Holder finalHolder;
        // Views are inflated only when there is no convertView; recycled views reuse the Holder
        // stored in their tag.
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.device_item);
            holder.name = view.findViewById(R.id.name);
            holder.rl = view.findViewById(R.id.rl);
            holder.swLl = view.findViewById(R.id.swLl);
            holder.btnDelete = view.findViewById(R.id.btnDelete);

            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        if (isAdd) {
            holder.name.setText(numToHex16(listData.get(position).getRtu_sn()));
        } else {
            holder.name.setText(listData.get(position).getRtu_name());
        }

        // Click listeners are reset on every getView, so each captures the position it was bound
        // for.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeviceDetailsActivity.class);
                intent.putExtra("id", listData.get(position).getRtu_id());
                intent.putExtra("title", listData.get(position).getRtu_name());
                context.startActivity(intent);
            }
        });

        // holder is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it.
        finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured before the request, and remove(b) drops it by identity in
                // the callback rather than by index.
                final DeviceListBean.DeviceBean b = listData.get(position);
                final Http2request mHttp2request = new Http2request(context);
                mHttp2request.deleteRtu(b.getRtu_id() + "", new Http2Interface() {
                    @Override
                    public void ok(String response, HttpBean httpBean) {
                        finalHolder.swLl.quickClose();
                        listData.remove(b);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return view;
    }

    /**
     * %04X pads to at least four uppercase hex digits: 255 gives "00FF", 0x12345 gives "12345",
     * and a negative int prints as its two's complement, -1 giving "FFFFFFFF".
     */
    public static String numToHex16(int b) {
        return String.format("%04X", b);
    }

    class Holder {
        TextView name;
        RelativeLayout rl;
        SwipeMenuLayout swLl;
        Button btnDelete;
    }
}
