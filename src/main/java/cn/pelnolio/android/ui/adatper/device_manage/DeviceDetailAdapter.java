/*
 * Flattens a DeviceDetailBean into one RecyclerView list with every relay first and then every
 * instrument. Each entry is wrapped in a DetailBean, and the first entry of each group is flagged
 * so its row shows a section title. Binding fills the row from whichever bean the entry holds. A
 * tap starts SetRelayActivity with request code 2 or SetInstrumentsActivity with request code 1,
 * passing the bean as the "bean" extra, so the host activity can tell the two results apart by
 * code.
 */
package cn.pelnolio.android.ui.adatper.device_manage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.device_manage.DeviceDetailBean;
import cn.pelnolio.android.ui.activity.device_manage.SetInstrumentsActivity;
import cn.pelnolio.android.ui.activity.device_manage.SetRelayActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailAdapter extends RecyclerView.Adapter<DeviceDetailAdapter.ContentHolder> {
    int title1Index = -1;
    int title2Index = -1;

    /**
     * isRelay decides which of relaysBean or instrumentsBean is set and read; initData sets only
     * that one.
     */
    public class DetailBean {
        boolean isRelay;
        boolean isFirst = false;
        DeviceDetailBean.InstrumentsBean instrumentsBean;
        DeviceDetailBean.RelaysBean relaysBean;
    }

    private DeviceDetailBean bean;
    private Activity activity;
    private int size;
    List<DetailBean> data = new ArrayList<>();

    public DeviceDetailAdapter(DeviceDetailBean bean, Activity activity) {
        this.bean = bean;
        this.activity = activity;
        // Null lists are swapped for empty ones so initData can call size() on both.
        if (this.bean.getInstruments() == null) {
            this.bean.setInstruments(new ArrayList<DeviceDetailBean.InstrumentsBean>());
        }
        if (this.bean.getRelays() == null) {
            this.bean.setRelays(new ArrayList<DeviceDetailBean.RelaysBean>());
        }
        initData(bean);

    }

    /**
     * Rebuilds data from scratch without notifying the RecyclerView. For example, 2 relays and 3
     * instruments give 5 entries with isFirst at indexes 0 and 2, and an empty group produces no
     * title. Both lists of the given bean must be non-null, because the empty-list substitution
     * happens only for the constructor's bean.
     */
    public void initData(DeviceDetailBean bean) {
        data.clear();
        for (int i = 0; i < bean.getRelays().size(); i++) {
            DetailBean b = new DetailBean();
            if (i == 0) {
                b.isFirst = true;
            } else {
                b.isFirst = false;
            }
            b.isRelay = true;
            b.relaysBean = bean.getRelays().get(i);
            data.add(b);

        }
        for (int i = 0; i < bean.getInstruments().size(); i++) {
            DetailBean b = new DetailBean();
            if (i == 0) {
                b.isFirst = true;
            } else {
                b.isFirst = false;
            }
            b.isRelay = false;
            b.instrumentsBean = bean.getInstruments().get(i);
            data.add(b);

        }

    }

    public int getSize() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getSize();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_details_item, parent, false)
        );
    }


    @Override
    public void onBindViewHolder(ContentHolder vh, int i) {
        final DetailBean viewBean = data.get(i);
        // Visibility is set in both branches because recycled holders may still carry a title row
        // from an earlier position.
        if (viewBean.isFirst) {
            vh.titleRl.setVisibility(View.VISIBLE);
            String name = "";
            if (viewBean.isRelay) {
                name = "继电器通道";
            } else {
                name = "仪器通道";
            }
            vh.titleName.setText(name);
        } else {
            vh.titleRl.setVisibility(View.GONE);
        }

        // The channel name goes in name, and the relay or instrument name goes in name1.
        if (viewBean.isRelay) {
            vh.name.setText(viewBean.relaysBean.getChannel_name());
            vh.name1.setText(viewBean.relaysBean.getRelays_name());
        } else {
            vh.name.setText(viewBean.instrumentsBean.getChannel_name());
            vh.name1.setText(viewBean.instrumentsBean.getInstrument_name());
        }

        vh.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewBean.isRelay) {
                    Intent intent = new Intent(activity, SetRelayActivity.class);

                    intent.putExtra("bean", viewBean.relaysBean);
                    // Request codes are 2 for a relay and 1 for an instrument.
                    activity.startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(activity, SetInstrumentsActivity.class);
                    intent.putExtra("bean", viewBean.instrumentsBean);
                    activity.startActivityForResult(intent, 1);
                }

            }
        });
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleRl;
        TextView titleName;
        TextView name;
        TextView name1;
        RelativeLayout rl;

        public ContentHolder(View v) {
            super(v);
            titleRl = v.findViewById(R.id.titleRl);
            titleName = v.findViewById(R.id.titleName);
            name = v.findViewById(R.id.name);
            name1 = v.findViewById(R.id.name1);
            rl = v.findViewById(R.id.rl);
        }
    }
}
