/*
 * Shows irrigation programs as cards in one of two styles. A running program shows remaining time,
 * start time, the current group's name, weekdays and circular progress. Any other program shows
 * start time and weekdays, with a paused label in state 2. A MyHandler created with the adapter
 * redraws the list, first after 10 ms and then every second, so values from the beans refresh
 * without outside calls. Setting the handler's isStop ends that loop.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;
import cn.pelnolio.android.my_view.bar.CircularProgressView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class RunAdapter extends AbstractAdapter<IrrigationSettingBean> {
    /**
     * Built during construction, so the no-argument Handler binds to the Looper of the thread that
     * creates the adapter.
     */
    MyHandler handler = new MyHandler(this);

    public RunAdapter(Context context, List<IrrigationSettingBean> listData) {
        super(context, listData);
    }

    class Holder {
        LinearLayout bg;
        CircularProgressView progress;
        RelativeLayout rl, rl1;
        TextView name, time, sysj, week, group, startTimeTv, weekValue, timeValue;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.irrigation_run_item);
            holder = new Holder();
            holder.progress = (CircularProgressView) convertView.findViewById(R.id.progress);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.sysj = (TextView) convertView.findViewById(R.id.sysj);
            holder.week = (TextView) convertView.findViewById(R.id.week);
            holder.group = (TextView) convertView.findViewById(R.id.group);
            holder.startTimeTv = (TextView) convertView.findViewById(R.id.startTimeTv);
            holder.weekValue = (TextView) convertView.findViewById(R.id.weekValue);
            holder.timeValue = (TextView) convertView.findViewById(R.id.timeValue);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        IrrigationSettingBean bean = listData.get(position);
        holder.name.setText(bean.getProgram_name());

        // Only state 1 gets the running card; every other state, paused included, gets the idle
        // card.
        if (bean.getProgram_run_state() == 1) {
            holder.bg.setBackgroundResource(R.drawable.irration_run_bg);
            holder.rl.setVisibility(View.GONE);
            holder.rl1.setVisibility(View.VISIBLE);
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.white));

            SimpleDateFormat format = new SimpleDateFormat("HH小时mm分");//用于后面格式化Data
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//设置起始时间为0点
            // Adding 59 s rounds partial minutes up while whole minutes stay the same, e.g. 61000
            // ms becomes 120000 and shows 2 minutes, while 60000 becomes 119000 and shows 1
            // minute.
            String hms = format.format(bean.getRemainingTime() + 59000L);


            holder.time.setText(hms);
            // start_time is in seconds. Like the not-running branch, it is formatted in GMT.
            SimpleDateFormat format2 = new SimpleDateFormat("a: hh:mm");//用于后面格式化Data
            format2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//设置起始时间为0点
            // Seconds are read as time of day, e.g. 30600 shows as 08:30 after the AM/PM marker of
            // the default locale.
            String hms2 = format2.format(bean.getStart_time() * 1000l);
            holder.startTimeTv.setText(hms2);
            holder.progress.setProgress(bean.getProgress());
            // The current step index selects which command's name is shown as the running group.
            holder.group.setText(bean.getCommand().get(bean.getProgram_run_setup()).getName());
            holder.week.setText(bean.getWeekStr());
        } else {
            holder.bg.setBackgroundResource(R.drawable.round_angle_white);
            holder.rl.setVisibility(View.VISIBLE);
            holder.rl1.setVisibility(View.GONE);
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.black));

            holder.time.setText("未运行");

            // Cleared so a recycled card from a running program does not keep its progress.
            holder.progress.setProgress(0);
            // An empty weekday string hides the weekday text instead of showing a blank value.
            if (bean.getWeekStr().equals("")) {
                holder.weekValue.setVisibility(View.GONE);
            } else {
                holder.weekValue.setVisibility(View.VISIBLE);
                holder.weekValue.setText(bean.getWeekStr());

            }

            SimpleDateFormat format2 = new SimpleDateFormat("a hh:mm");//用于后面格式化Data
            format2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//设置起始时间为0点
            // Same GMT time-of-day formatting as the running card, without the colon after the
            // AM/PM marker.
            String hms2 = format2.format(bean.getStart_time() * 1000l);
            holder.timeValue.setText(hms2);
            // Overrides the not-running text just set, so a paused program shows the paused label
            // instead.
            if (bean.getProgram_run_state() == 2) {
                holder.time.setText("暂停");
            }
        }


        return convertView;
    }

    public static class MyHandler extends Handler {

        WeakReference<RunAdapter> weakReference;
        /**
         * Public so the owner can stop the redraw loop.
         */
        public boolean isStop = false;

        public MyHandler(RunAdapter adapter) {
            this.weakReference = new WeakReference<RunAdapter>(adapter);
            sendEmptyMessageDelayed(1, 10);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returning without a repost ends the loop; setting isStop back to false does not
            // restart it, because no message is left queued.
            if (isStop) return;
            if (weakReference.get() != null) {
                weakReference.get().notifyDataSetChanged();

            }
            sendEmptyMessageDelayed(1, 1000);

        }
    }
}
