/*
 * RecyclerView adapter that shows the conditions of an automation rule: a name, a text made from
 * comparison, threshold and unit, and an icon loaded by Glide. Taps are reported by position to an
 * optional ConditionCallBack, and the adapter itself never changes the list.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.Holder> {
    private List<AutoBean.RuleConditionBean> list;
    private Context mContext;

    public ConditionAdapter(List<AutoBean.RuleConditionBean> list, Context mContext) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getItemCount returns 0 and binding never
        // dereferences null.
        this.list = list == null ? new ArrayList<>() : list;

    }

    /**
     * Optional; when it is unset, taps on a row are ignored.
     */
    ConditionCallBack callBack;

    public void setCallBack(ConditionCallBack call) {
        this.callBack = call;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.condition_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        AutoBean.RuleConditionBean bean = list.get(position);
        holder.nameTv.setText(bean.getName());
        // The three parts are joined by plain string concatenation with no separators; for example
        // ">" with threshold 30 and unit "%" shows ">30%".
        holder.contentTv.setText(bean.getComparisonStr() + bean.getThreshold() + bean.getUnit());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // The position bound here is the one passed on; it is not re-read when the row
                    // is tapped.
                    callBack.onItemClick(position);
                }
            }
        });
        // The icon path is built from the condition's data type and icon name, always with the _0
        // image variant.
        Glide.with(mContext).load("https://cdn1.agri-cloud.example/auto_run/condition/" + bean.getData_type() + "/" + bean.getIcon() + "_0.png").into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView contentTv;
        ImageView icon;
        View rl;

        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name);
            contentTv = itemView.findViewById(R.id.contentTv);
            icon = itemView.findViewById(R.id.icon);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    public interface ConditionCallBack {
        void onItemClick(int i);
    }


}
