/*
 * Shows photos grouped as a list of lists, with one row per inner list. Each row shows the date
 * and weekday of its first image and a nested ImgGridAdapter grid. In select mode, a tap toggles
 * an image's isSelect flag, with at most nine selected across all groups. Otherwise a tap opens
 * BigImgActivity with the group's URLs, starting at the tapped index. The owner flips the public
 * isSelectMode flag, and the bottom spacer appears only on the last row.
 */
package cn.pelnolio.android.ui.adatper.control.monitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.monitor.ImgListBean;
import cn.pelnolio.android.ui.activity.monitor.BigImgActivity;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class ImgListAdapter extends AbstractAdapter<List<ImgListBean.ImgBean>> {
    /**
     * The flag is read when a cell is tapped, not when rows are bound, so flipping it changes tap
     * behavior without a rebind.
     */
    public boolean isSelectMode = false;

    public ImgListAdapter(Context context, List<List<ImgListBean.ImgBean>> listData) {
        super(context, listData);
    }

    class Holder {
        GridView gridView;
        TextView time;
        TextView week;
        View boomView;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.img_list_item);
            holder = new Holder();

            holder.gridView = convertView.findViewById(R.id.gridview);
            holder.time = convertView.findViewById(R.id.time);
            holder.week = convertView.findViewById(R.id.week);
            holder.boomView = convertView.findViewById(R.id.boomView);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // A new grid adapter is made on every bind over the same inner list, so isSelect changes
        // made in the listener show up in that grid.
        ImgGridAdapter grid = new ImgGridAdapter(context, listData.get(position));
        holder.gridView.setAdapter(grid);


        // Each inner list must be non-empty, because get(0) supplies the row's timestamp. time is
        // in seconds, and 1000L keeps the millisecond product in long arithmetic.
        ImgListBean.ImgBean imgBean = listData.get(position).get(0);
        holder.time.setText(TimeUtils.date2String(new Date(imgBean.time * 1000L), new SimpleDateFormat("yyyy-MM-dd")));
        holder.week.setText(getWeekOfDate(new Date(imgBean.time * 1000L)));
        // The listener is replaced on every bind and captures this row's position and grid
        // adapter.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (isSelectMode) {
                    // Deselecting is always allowed. Only adding a selection is checked against
                    // the limit.
                    if(listData.get(position).get(pos).isSelect){
                        listData.get(position).get(pos).isSelect=false;
                        grid.notifyDataSetChanged();
                    }else{
                        //选择模式
                        Observable.from(listData)
                                .flatMap(list -> Observable.from(list))
                                .filter(bean -> bean.isSelect)
                                .count()
                                .subscribe(count -> {
                                    // With 8 already selected the tap succeeds and makes 9. At 9,
                                    // further taps are ignored without any message.
                                    if(count<9){
                                        listData.get(position).get(pos).isSelect=true;
                                        grid.notifyDataSetChanged();
                                    }
                                });
                    }
                } else {
                    //全部
                    Observable.from(listData.get(position))
                            .map(imgBean -> imgBean.pic_url)
                            .toList()
                            .subscribe(list -> BigImgActivity.start(context, (ArrayList<String>) list, pos));
                }

            }
        });

        // Both branches set visibility, so a recycled view does not keep the spacer when it shows
        // a row other than the last.
        if (position == listData.size() - 1) {
            holder.boomView.setVisibility(View.VISIBLE);
        } else {
            holder.boomView.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the Sunday-first
     * array. For example, Wednesday gives 4 - 1 = 3. A null date falls back to the current time,
     * and a negative index is clamped to 0.
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        if (date != null)
            calendar.setTime(date);
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek < 0 ? 0 : intWeek];
    }
}
