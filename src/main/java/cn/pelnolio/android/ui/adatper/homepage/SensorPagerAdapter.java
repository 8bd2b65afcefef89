/*
 * Pages through sensor boards, one SensorBean per page. Each page sizes a SensorLayout to its
 * board image's aspect ratio, loads the image with Glide and hands the layout the bean. Tapping
 * the time requests a new data collection for that sensor. Tapping an instrument, or the board
 * itself, opens DataActivity. setList replaces the data without notifying; the caller follows with
 * notifyDataSetChanged, and POSITION_NONE from getItemPosition makes every page rebuild.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.my_view.sensor.SensorBean;
import cn.pelnolio.android.my_view.sensor.SensorLayout;
import cn.pelnolio.android.ui.activity.status.DataActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SensorPagerAdapter extends PagerAdapter {

    /**
     * Holds this adapter's own copy of the bean references.
     */
    List<SensorBean> list = new ArrayList<>();

    public SensorPagerAdapter(List<SensorBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Does not notify the pager; notifyDataSetChanged must follow.
     */
    public void setList(List<SensorBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with a null parent and added to the container by hand before returning, so the
        // root's layout_ attributes are not applied.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.homepage_sensor_pager_item, null);
        SensorLayout sensorLayout = itemView.findViewById(R.id.sensor);
        SensorBean sensorBean = list.get(position);
        int wd = sensorBean.getBg_wd();
        int ht = sensorBean.getBg_ht();
        // Same formula as the home adapter's pager height, so every page fits: width minus 30dp,
        // times bg_ht / bg_wd. bg_wd must be non-zero.
        int ls = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) * ht / wd;
        ViewGroup.LayoutParams layoutParams = sensorLayout.getLayoutParams();
        layoutParams.height = ls;
        sensorLayout.setLayoutParams(layoutParams);

        Glide.with(container.getContext()).load(list.get(position).getBg_img()).into(sensorLayout);
        sensorLayout.setBean(list.get(position));
        sensorLayout.invalidate();

        TextView name = itemView.findViewById(R.id.name);
        name.setText(list.get(position).getSensor_name());

        TextView time = itemView.findViewById(R.id.time);
        time.setText(list.get(position).getUpdate_time());
        final Context context = container.getContext();
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // list.get(position) is read at click time, so after setList the same index is
                // read from the new list. A toast shows only on the ok callback.
                new Http2request(context).sensorCollect(list.get(position).getSensor_id(), new Http2Interface() {
                    @Override
                    public void ok(String message, HttpBean httpBean) {

                        Toast.makeText(context, "正在进行数据采集", Toast.LENGTH_SHORT).show();

                    }

                });
            }
        });

        // An instrument tap passes the board bean and the instrument id; a tap on the whole board
        // passes only the bean.
        sensorLayout.clickCallBack=new SensorLayout.ClickCallBack() {
            @Override
            public void click(SensorBean.DataListBean bean) {

                context.startActivity(new Intent(context, DataActivity.class)
                        .putExtra("bean", list.get(position))
                        .putExtra("id", bean.getInstrument_id()));
            }
        };
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DataActivity.class)
                        .putExtra("bean", list.get(position)));
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged, so
        // swapped data is shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is its root view.
        return view == object;
    }
}
