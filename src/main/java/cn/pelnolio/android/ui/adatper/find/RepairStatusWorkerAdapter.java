/*
 * Worker-side variant of the repair list: it uses the same row layout and bean, but its status
 * words and detail line start one state later than in the requester list. State 2 shows the
 * contact's name and phone, and states 3 and 4 show the star rating from comment_count. getView
 * reuses a tagged Holder and passes each bean to setView.
 */
package cn.pelnolio.android.ui.adatper.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.find.repair.RepairStatusBean;
import cn.pelnolio.android.my_view.bar.StarBar;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.List;

//报修列表
public class RepairStatusWorkerAdapter extends AbstractAdapter<RepairStatusBean> {
    public RepairStatusWorkerAdapter(Context context, List<RepairStatusBean> listData) {
        super(context, listData);
    }

    public class Holder {
        TextView name;
        TextView time;
        TextView name_phone;
        TextView status;
        StarBar starbar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.repair_status_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.time = convertView.findViewById(R.id.time);
            holder.name_phone = convertView.findViewById(R.id.name_phone);
            holder.status = convertView.findViewById(R.id.status);
            holder.starbar = convertView.findViewById(R.id.starbar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RepairStatusBean bean = listData.get(position);
        holder.name.setText(bean.getRepair_type_name());
        // Converts seconds to the milliseconds Date expects; the long literal keeps the product in
        // long range.
        holder.time.setText("时间" + TimeUtils.date2String(new Date(bean.getRepair_time() * 1000L)));
        setView(bean, holder);
        return convertView;
    }

    /**
     * Resets all three state-dependent views before the switch, so a recycled row shows nothing
     * stale unless its state matches a case.
     */
    public void setView(RepairStatusBean bean, Holder holder) {
        holder.name_phone.setVisibility(View.GONE);
        holder.starbar.setVisibility(View.GONE);
        holder.status.setText("");
        // Unmatched states, including 1, leave both extras hidden and the status text empty.
        switch (bean.getRepair_state()) {
            case 2:
                holder.status.setText("待处理");
                holder.name_phone.setVisibility(View.VISIBLE);
                // Both contact fields are concatenated as returned, so a null value prints as the
                // word null.
                holder.name_phone.setText("农场联系人" + ":" + bean.getContact_name() + "       电话" + ":" + bean.getContact_phone());
                break;
            case 3:
                holder.status.setText("待确定");
                holder.starbar.setVisibility(View.VISIBLE);
                // States 3 and 4 differ only in their status word; both rate with comment_count.
                holder.starbar.setStarMark(bean.getComment_count());
                break;
            case 4:
                holder.status.setText("完成");
                holder.starbar.setVisibility(View.VISIBLE);
                holder.starbar.setStarMark(bean.getComment_count());
                break;
        }
    }
}
