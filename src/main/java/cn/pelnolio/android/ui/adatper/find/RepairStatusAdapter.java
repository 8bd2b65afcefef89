/*
 * Fills repair-request rows for a ListView from RepairStatusBean items. Each row shows the repair
 * type, a prefixed time, a status word and, depending on the state, either a detail line or a star
 * rating. getView handles view reuse through a tagged Holder and hands the per-state work to
 * setView.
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
public class RepairStatusAdapter extends AbstractAdapter<RepairStatusBean> {
    public RepairStatusAdapter(Context context, List<RepairStatusBean> listData) {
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
        // repair_time is in seconds; multiplying by 1000L gives the milliseconds Date expects.
        holder.time.setText("时间" + TimeUtils.date2String(new Date(bean.getRepair_time() * 1000L)));
        setView(bean, holder);
        return convertView;
    }

    /**
     * Starts by hiding both optional views so a recycled row never keeps the extra from its
     * previous state; each case then reveals only what it needs. States 1 and 2 use the detail
     * line, 3 and 4 use the star bar, and other values leave both hidden.
     */
    public void setView(RepairStatusBean bean, Holder holder) {
        holder.name_phone.setVisibility(View.GONE);
        holder.starbar.setVisibility(View.GONE);
        switch (bean.getRepair_state()) {
            case 1:
                holder.status.setText("待处理");
                holder.name_phone.setVisibility(View.VISIBLE);
                // Cleared first so an empty or null repair_content leaves a blank but visible line
                // instead of an old reason.
                holder.name_phone.setText("");
                String repair_content = bean.getRepair_content();
                if (!(repair_content == null || repair_content.equals(""))) {
                    holder.name_phone.setText("故障原因" + ":" + bean.getRepair_content());
                }
                break;
            case 2:
                holder.status.setText("处理中");
                holder.name_phone.setVisibility(View.VISIBLE);
                holder.name_phone.setText("维修人" + ":" + bean.getDealer_name() + "       电话" + ":" + bean.getDealer_phone());
                break;
            case 3:
                holder.status.setText("已处理");
                holder.starbar.setVisibility(View.VISIBLE);
                // comment_count sets the star mark; states 3 and 4 differ only in their status
                // word.
                holder.starbar.setStarMark(bean.getComment_count());
                break;
            case 4:
                holder.status.setText("已完成");
                holder.starbar.setVisibility(View.VISIBLE);
                holder.starbar.setStarMark(bean.getComment_count());
                break;
        }
    }
}
