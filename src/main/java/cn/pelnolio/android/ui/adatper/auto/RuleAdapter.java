/*
 * Shows rule-run entries in a RecyclerView, one condition_item row per AutoBean.RuleRunBean.
 * onCreateViewHolder inflates a row and Holder caches its views. onBindViewHolder fills in the
 * name, the operation text and the type icon from the bean at that position. It also wires a click
 * on the row container to the ConditionCallBack, which receives only the row index, so the
 * listener owner must look the bean up in its own list.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.AutoBean;

import java.util.ArrayList;
import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.Holder> {

    private Context mContext;
    private List<AutoBean.RuleRunBean> list;

    public RuleAdapter(List<AutoBean.RuleRunBean> list, Context context) {
        mContext = context;
        // A null list becomes an empty one so getItemCount and binding never dereference null; a
        // non-null list is kept by reference, so later changes to it appear after a notify call.
        this.list = list != null ? list : new ArrayList<AutoBean.RuleRunBean>();

    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    ConditionCallBack callBack;

    public void setCallBack(ConditionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.condition_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        AutoBean.RuleRunBean bean = list.get(position);
        // Type 1 rows show a fixed label instead of the bean's own name.
        if (bean.getData_type() == 1) {
            holder.nameTv.setText("推送");
        } else {
            holder.nameTv.setText(bean.getName());
        }
        holder.contentTv.setText(bean.getOperateStr());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
            }
        });
        // Starts at 0, so a type outside 1 to 4 passes 0 to setBackgroundResource, which clears
        // any icon a recycled row still shows.
        int icon = 0;
        switch (bean.getData_type()) {
            case 1:
                icon = R.drawable.auto_ts0;
                break;
            case 2:
                icon = R.drawable.auto_fm0;
                break;
            case 3:
                icon = R.drawable.auto_sb0;
                break;
            case 4:
                icon = R.drawable.auto_lg0;
                break;
            default:
                break;
        }
        holder.icon.setBackgroundResource(icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView contentTv;
        View rl;
        ImageView icon;

        public Holder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.name);
            contentTv = v.findViewById(R.id.contentTv);
            icon = v.findViewById(R.id.icon);
            rl = v.findViewById(R.id.rl);
        }
    }

    public interface ConditionCallBack {
        void onItemClick(int p);
    }
}
