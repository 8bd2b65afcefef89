/*
 * Shows the found devices as a list with one text row each, labelled by UUID, and highlights the
 * connected one. setConnectDevice stores the device and schedules a redraw, and getView then
 * compares each row's IP with the stored device.
 */
package cn.pelnolio.android.tv_contorl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;

import java.util.List;

public class SearchDeviceAdapter extends AbstractAdapter<Device> {
    private Device device;

    public SearchDeviceAdapter(Context context, List<Device> list) {
        super(context, list);
    }

    /**
     * Pass null to clear the highlight. The list redraws on the main thread, as socket callbacks call this too.
     */
    public void setConnectDevice(Device device) {
        this.device = device;
        // A new main-looper Handler is made on each call, so any thread may call this; the redraw
        // runs later, once the field is already set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Row views are reused: a view is inflated and its Holder stored as a tag only when none
        // is passed in, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflate(R.layout.search_device_item);
            holder = new Holder();
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Device deviceTemp = listData.get(position);
        holder.tv.setText(deviceTemp.getUuid());

        // Matching is by IP and not by identity, so a different Device object with the same IP is
        // still highlighted; getIp of the connected device must not be null.
        if (device != null && device.getIp().equals(deviceTemp.getIp())) {
            holder.tv.setTextColor(Color.parseColor("#EC9C45"));
        } else {
            holder.tv.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    public class Holder {
        TextView tv;
    }
}
