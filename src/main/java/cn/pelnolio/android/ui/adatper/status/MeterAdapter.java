/*
 * Shows each chart entry of a status record as a dial with its name, with two dials across the
 * screen width; while the public isOnline flag is false, every dial shows zero instead of the
 * reading.
 */
package cn.pelnolio.android.ui.adatper.status;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.mine.MainStatusBean;
import cn.pelnolio.android.my_view.FlowDialView;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.List;

public class MeterAdapter extends RecyclerView.Adapter<MeterAdapter.Holder> {
    private Context mContext;
    private List<MainStatusBean.ChartBean> data;
    public boolean isOnline=true;//true时是在线，false 离线

    public MeterAdapter(List<MainStatusBean.ChartBean> data) {
        this.data=data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the first parent's context for all later inflations.
        if (mContext==null)mContext=parent.getContext();
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.meter_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainStatusBean.ChartBean chartBean = data.get(position);
        // The value is cast to int, which drops any fraction. A change to isOnline only shows once
        // rows are bound again.
        holder.flow.setFlowDiaView(chartBean.max, chartBean.min,isOnline? (int) chartBean.value:0, chartBean.unit);
        holder.name.setText(chartBean.name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public  class Holder extends RecyclerView.ViewHolder {
        FlowDialView flow;
        LinearLayout ll;
        TextView name;
        public Holder(View itemView) {
            super(itemView);
            flow=itemView.findViewById(R.id.flow1);
            ll=itemView.findViewById(R.id.ll);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            // Each item takes half the screen width, so two dials fill one screen's width.
            params.width= ScreenUtils.getScreenWidth()/2;
            ll.setLayoutParams(params);
            name=itemView.findViewById(R.id.name);
        }
    }
}
