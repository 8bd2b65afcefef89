/*
 * Shows a list of AgriculturalBean items. Each row has a status label, a progress bar, a date
 * range with a nickname, and an icon. When the list is empty it shows one placeholder row instead.
 * getItemCount and getItemViewType both test data.size() == 0 to report a single row of type 1;
 * onCreateViewHolder inflates that row as NoData, and onBindViewHolder wires it to
 * WebActivity.startAgriculturalAdd. Otherwise each row is a Holder. Tapping its status label opens
 * a bottom dialog with three states and sends the chosen one through Http2request. Only on a
 * successful reply is the state written into the bean and the whole list redrawn.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.my_view.ProgressLayout;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.WebActivity;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgriculturalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so later changes to that list show up
     * here only after a notify call.
     */
    private List<NewHomeBean.AgriculturalBean> data;

    public AgriculturalAdapter(List<NewHomeBean.AgriculturalBean> data) {
        this.data = data;
    }

    /**
     * These stay null until the first onCreateViewHolder, then all rows share them. All three are
     * set together, so a null sz1 means none are loaded.
     */
    Drawable sz1, sz2, sz3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // setBounds is needed because setCompoundDrawables draws with each drawable's existing
        // bounds. Without bounds the icons would draw at zero size.
        if (sz1 == null) {

            sz1 = viewGroup.getResources().getDrawable(R.drawable.shizhong1);
            sz1.setBounds(0, 0, sz1.getIntrinsicWidth(), sz1.getIntrinsicHeight());
            sz2 = viewGroup.getResources().getDrawable(R.drawable.shizhong2);
            sz2.setBounds(0, 0, sz2.getIntrinsicWidth(), sz2.getIntrinsicHeight());
            sz3 = viewGroup.getResources().getDrawable(R.drawable.shizhong3);
            sz3.setBounds(0, 0, sz3.getIntrinsicWidth(), sz3.getIntrinsicHeight());
        }
        // Type 1 comes from getItemViewType only when the list is empty, so this branch builds the
        // placeholder row.
        if (i == 1) {
            return new NoData(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_agricultural_list_item_nodata, viewGroup, false));
        }
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_agricultural_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // This tests the list size, the same condition getItemViewType uses, so the cast to NoData
        // matches the type-1 holder created for it.
        if (data.size() == 0) {
            NoData holder = (NoData) vh;
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity.startAgriculturalAdd(holder.itemView.getContext());
                }
            });
            return;
        }
        Holder holder = (Holder) vh;
        NewHomeBean.AgriculturalBean bean = data.get(i);

        // planned_start and planned_end are compared with seconds here and multiplied by 1000
        // further down, so they are epoch seconds.
        long now = System.currentTimeMillis() / 1000;
        // The float values make the ratio fractional. Example: start 1000, end 2000, now 1500
        // gives all 1000 and nowt 500, so progress 0.5. The ratio is used only in the final
        // branch.
        float all = bean.planned_end - bean.planned_start;
        float nowt = now - bean.planned_start;
        // State 1 shows empty progress and state 3 shows full progress. Any other value, not only
        // 2, takes the final branch.
        if (bean.agricultural_state == 1) {
            holder.progressTv.setText("待进行");
            holder.progressTv.setTextColor(Color.parseColor("#666666"));
            holder.progressTv.setCompoundDrawables(sz1, null, null, null);
            holder.progress.setProgress(0);
            holder.progress.setBgColor(Color.parseColor("#CECECE"), Color.parseColor("#CECECE"));
        } else if (bean.agricultural_state == 3) {
            holder.progressTv.setText("已完成");
            holder.progressTv.setTextColor(Color.parseColor("#39C89B"));
            holder.progressTv.setCompoundDrawables(sz3, null, null, null);
            holder.progress.setProgress(1);
            holder.progress.setBgColor(Color.parseColor("#29D59E"), Color.parseColor("#29D59E"));
        } else {
            holder.progressTv.setText("进行中");
            holder.progressTv.setTextColor(Color.parseColor("#F7A960"));
            holder.progressTv.setCompoundDrawables(sz2, null, null, null);
            holder.progress.setProgress(nowt / all);
            holder.progress.setBgColor(Color.parseColor("#F7C260"), Color.parseColor("#CECECE"));
        }
        // The listener is set again on every bind, so a recycled holder acts on the bean it
        // currently shows.
        holder.progressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> items = new ArrayList<>();
                items.add("待进行");
                items.add("进行中");
                items.add("已完成");
                new MyDialog().bottomDialog(holder.itemView.getContext(), items, "修改状态", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        int id = 1;
                        // The switch maps the chosen label text to state ids 1, 2 and 3, so the
                        // result does not depend on list order. If nothing matches, id stays 1.
                        switch (items.get(position)) {
                            case "待进行":
                                id = 1;
                                break;
                            case "进行中":
                                id = 2;
                                break;
                            case "已完成":
                                id = 3;
                                break;
                        }
                        // The anonymous callback can capture only effectively final locals, and id
                        // is reassigned in the switch, so a final copy is made.
                        int finalId = id;
                        new Http2request(holder.itemView.getContext()).agriculturalUpdateState(bean.agricultural_id + "", id, new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean httpBean) {
                                // The bean changes only after the server confirms.
                                // notifyDataSetChanged then rebinds every row, which redraws this
                                // row's label, colors and progress.
                                bean.agricultural_state = finalId;
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
        // The seconds are multiplied by 1000L to get milliseconds for Date. A new SimpleDateFormat
        // with the default time zone is built on each bind.
        String s = TimeUtils.date2String(new Date(bean.planned_start * 1000L), new SimpleDateFormat("yyyy-MM-dd"));
        String s2 = TimeUtils.date2String(new Date(bean.planned_end * 1000L), new SimpleDateFormat("yyyy-MM-dd"));
        holder.contentTv.setText(s + " 至 " + s2 + "   " + bean.user_nickname);
        holder.name.setText(bean.agricultural_name);
        // The placeholder and the error drawable are the same image, so a failed load looks the
        // same as one still loading.
        Glide.with(holder.itemView.getContext()).load(bean.agricultural_type_icon).apply(new RequestOptions().centerCrop().placeholder(R.drawable.my_head_img_icon).error(R.drawable.my_head_img_icon)).into(holder.img);
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() == 0) {
            return 1;
        }
        // The super call returns 0, so real rows are type 0 and only the empty-list placeholder is
        // type 1.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Returning 1 for an empty list keeps room for the placeholder row.
        return data.size() == 0 ? 1 : data.size();
    }

    public class NoData extends RecyclerView.ViewHolder {

        /**
         * This is the placeholder row's tap target, which opens the add screen.
         */
        View tv;

        public NoData(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView name;
        TextView progressTv;
        TextView contentTv;
        ImageView img;

        ProgressLayout progress;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            progressTv = view.findViewById(R.id.progressTv);
            contentTv = view.findViewById(R.id.contentTv);
            img = view.findViewById(R.id.img);
            progress = view.findViewById(R.id.progress);
        }
    }
}
