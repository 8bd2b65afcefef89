/*
 * Binds each SensorBean to one list row built from sensor_item, caching the row's three child
 * views in a Holder stored as the view tag so recycled rows skip the lookups. Each bind shows the
 * name and update time, makes the time text send a sensorCollect request that toasts on success,
 * sizes the SensorLayout so its height keeps the background's aspect ratio, loads the background
 * image into it with Glide, and gives it the bean. The layout's click callback opens DataActivity
 * with the whole bean and the tapped entry's instrument id.
 */
package cn.pelnolio.android.my_view.sensor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.ui.activity.status.DataActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SensorAdapter extends AbstractAdapter<SensorBean> {

    public SensorAdapter(Context context, List<SensorBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.sensor_item);
            holder = new Holder();
            holder.layout = convertView.findViewById(R.id.view);
            holder.name = convertView.findViewById(R.id.name);
            holder.time = convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SensorBean bean = listData.get(position);
        holder.name.setText(bean.getSensor_name());
        holder.time.setText(bean.getUpdate_time());
        // The listener is set on every bind, not only on inflate, because a recycled row must
        // capture the bean of its current position.
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside ok, the parameter named bean is the HttpBean reply, not the row's
                // SensorBean.
                new Http2request(context).sensorCollect(bean.getSensor_id(), new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        Toast.makeText(context, "正在进行数据采集", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        int wd = bean.getBg_wd();
        int wh = bean.getBg_ht();
        // Scales the background height to the row width, screen width minus 30dp, using integer
        // math with the multiplication first; e.g. a 1000x500 background on a 1080px screen at
        // density 3 gives 500 * (1080 - 90) / 1000 = 495. A bg_wd of zero throws
        // ArithmeticException.
        int h = wh * (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) / wd;
        ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
        params.height = h;
        holder.layout.setLayoutParams(params);
        Glide.with(convertView).load(bean.getBg_img()).into(holder.layout);
        holder.layout.setBean(bean);
        // The callback is replaced on each bind so a tap reports against this row's bean.
        holder.layout.clickCallBack = new SensorLayout.ClickCallBack() {
            @Override
            public void click(SensorBean.DataListBean dataBean) {
                context.startActivity(new Intent(context, DataActivity.class).putExtra("bean", bean).putExtra("id",dataBean.getInstrument_id()));
            }
        };
        return convertView;
    }

    public class Holder {
        SensorLayout layout;
        TextView name;
        TextView time;
    }

}
