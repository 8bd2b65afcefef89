/*
 * Single-choice strip of rounded text buttons, one per RepairCauseBean, showing a blue border when
 * isSelect is true and a gray one otherwise. A tap reports the bean through CallBack.select, then
 * clears isSelect on every item, sets it on the tapped one and redraws.
 */
package cn.pelnolio.android.ui.adatper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.find.repair.RepairCauseBean;

import java.util.List;

public class SelectBtnRecyclerAdapter extends RecyclerView.Adapter<SelectBtnRecyclerAdapter.BtnHolder>{
    private List<RepairCauseBean> data;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public SelectBtnRecyclerAdapter(List<RepairCauseBean> data) {
        this.data = data;
    }

    @Override
    public BtnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BtnHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_btn_recycler_item,parent,false));
    }

    @Override
    public void onBindViewHolder(BtnHolder holder, int position) {
        final RepairCauseBean bean=data.get(position);
        holder.tv.setText(bean.repair_type_name);
        if (bean.isSelect){
            holder.tv.setBackgroundResource(R.drawable.rounded_blue_border19dp);
        }else {
            holder.tv.setBackgroundResource(R.drawable.rounded_gray_border19dp);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap is ignored and the selection does not move.
                if (callBack!=null){
                    // The callback runs before the flags change, so while select runs the previous
                    // choice is still marked.
                    callBack.select(bean);
                    // Clearing every flag first keeps at most one item selected; for example, with
                    // the first item selected, tapping the third leaves only the third marked.
                    for (int i=0;i<data.size();i++){
                        data.get(i).isSelect=false;
                    }
                    bean.isSelect=true;
                    // The whole list is refreshed because the old selection may be on any row.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class BtnHolder extends RecyclerView.ViewHolder {
        TextView tv;
        public BtnHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
    public interface CallBack{
        void select(RepairCauseBean repairCauseBean);
    }
}
