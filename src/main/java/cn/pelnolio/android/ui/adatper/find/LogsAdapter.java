/*
 * Shows home-screen log entries in a RecyclerView, each with a circular avatar, the user's
 * nickname tagged by platform, the log text and a short time. The adapter keeps the caller's list
 * itself rather than a copy, so getItemCount and every bind read it as it currently stands.
 * Tapping a row opens a dialog with that entry's details.
 */
package cn.pelnolio.android.ui.adatper.find;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.tools.MyDialog;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.Holder> {
    private List<NewHomeBean.LogBean> data;

    public LogsAdapter(List<NewHomeBean.LogBean> data) {
        this.data = data;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View line;
        TextView name;
        TextView title;
        TextView time;
        ImageView img;
        View ll;

        public Holder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            img = itemView.findViewById(R.id.img);
            ll = itemView.findViewById(R.id.ll);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_log_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // The divider is hidden only under the last row: with 3 items, position 2 equals size - 1
        // and hides it, while positions 0 and 1 show it. Setting both ways matters because holders
        // are reused.
        if (position == data.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        NewHomeBean.LogBean bean = data.get(position);
        holder.title.setText(bean.log_content);
        // platform 2 gets one suffix and every other value gets the other; the closing parenthesis
        // is part of each literal.
        holder.name.setText(bean.user_nickname + "(" + (bean.platform == 2 ? "本地)" : "云端)"));
        // log_time is in seconds, so it is scaled to milliseconds and printed as month-day
        // hour:minute with no year.
        holder.time.setText(TimeUtils.date2String(new Date(bean.log_time * 1000L), new SimpleDateFormat("MM-dd HH:mm")));
        // The same default head image covers both loading and a failed or missing URL, and the
        // result is cropped to a circle.
        Glide.with(holder.itemView.getContext()).load(bean.user_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.drawable.my_head_img_icon)
                        .placeholder(R.drawable.my_head_img_icon))
                .into(holder.img);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHomeBean.LogBean bean = data.get(position);
                MyDialog.logDialog(holder.itemView.getContext(), bean.user_nickname, bean.log_content, bean.log_time, bean.user_img);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
