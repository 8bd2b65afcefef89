/*
 * Lists the element entries of one CapitalBean, one row each. Each row shows the entry's value,
 * its name and a type-based icon. Only the first row also shows the rl header with capital_name.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

    /**
     * One bean per adapter; its element list gives both the row count and the row data.
     */
    private NewHomeBean.CapitalBean bean;

    public DeviceAdapter(NewHomeBean.CapitalBean bean) {
        this.bean = bean;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homepage_device_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {

        // Visibility is set on both branches because holders are recycled. Without GONE, a holder
        // that first served row 0 would carry its header into later rows.
        if (i == 0) {
            holder.rl.setVisibility(View.VISIBLE);
            holder.title.setText(bean.capital_name);
        } else {
            holder.rl.setVisibility(View.GONE);
        }
        // Rows map one-to-one to element indices, and getItemCount returns element.size(), so i is
        // always in range.
        NewHomeBean.CapitalBean.ElementBean bean1 = bean.element.get(i);
        // The element's value goes into the view named unit.
        holder.unit.setText(bean1.value);
        holder.name.setText(bean1.name);
        // Types outside 1–4 show no icon, so a recycled holder does not keep an earlier row's
        // image.
        switch (bean1.type) {
            case 1:
                holder.icon.setImageResource(R.drawable.capital_bpq_icon);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.capital_yali_icon);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.capital_guolvqi_icon);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.capital_liuliang_icon);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty element list gives no rows, so the header in row 0 does not appear either.
        return bean.element.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView unit;
        TextView title;
        ImageView icon;
        RelativeLayout rl;

        public Holder(View view) {
            super(view);
            rl = view.findViewById(R.id.rl);
            name = view.findViewById(R.id.name);
            unit = view.findViewById(R.id.unit);
            title = view.findViewById(R.id.title);
            icon = view.findViewById(R.id.icon);

        }
    }
}
