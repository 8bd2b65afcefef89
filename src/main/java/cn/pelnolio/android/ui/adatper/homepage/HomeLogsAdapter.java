/*
 * Lists LogBean entries. Each row shows the log content, the user's nickname with a tag for
 * platform, a short timestamp and a round avatar. Rows are separated by a divider on all but the
 * last. The adapter keeps the caller's list and reads it on each bind and count.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeLogsAdapter extends RecyclerView.Adapter<HomeLogsAdapter.Holder> {
    private List<NewHomeBean.LogBean> data;

    public HomeLogsAdapter(List<NewHomeBean.LogBean> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_log_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        // The divider is hidden only on the last row and set both ways because holders are
        // recycled. An empty list never binds, so size() - 1 is never checked against -1.
        holder.line.setVisibility(i == data.size() - 1 ? View.GONE : View.VISIBLE);
        NewHomeBean.LogBean bean = data.get(i);
        holder.title.setText(bean.log_content);
        // Platform 2 gets one tag and any other value gets the other. The closing parenthesis is
        // part of each literal.
        holder.name.setText(bean.user_nickname + "(" + (bean.platform == 2 ? "本地)" : "云端)"));
        // log_time is in seconds; 1000L makes the multiplication long. Example: 86400 becomes
        // 86,400,000 ms. The MM-dd HH:mm pattern leaves out the year.
        String s1 = TimeUtils.date2String(new Date(bean.log_time * 1000L), new SimpleDateFormat("MM-dd HH:mm"));
        holder.time.setText(s1);
        // CircleCrop makes the avatar round. The same drawable serves as placeholder and error
        // image.
        Glide.with(holder.itemView.getContext()).load(bean.user_img).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.my_head_img_icon).placeholder(R.drawable.my_head_img_icon)).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        View line;
        TextView name;
        TextView title;
        TextView time;
        ImageView img;

        public Holder(View view) {
            super(view);
            line = view.findViewById(R.id.line);
            name = view.findViewById(R.id.name);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            img = view.findViewById(R.id.img);
        }
    }
}
