/*
 * Binds each irrigation program to a list row. The run state picks the status label, the
 * total-time text, which progress-bar layer is filled and the start or pause icon, and setItem
 * then fills a three-by-three grid with up to three of the program's commands. Clicks on the
 * button or status label go through test, which turns the run state into an operation code for the
 * LgCallBack.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LgMainAdapter extends AbstractAdapter<IrrigationSettingBean> {

    /**
     * Receives the operation code chosen in test together with the program id, and only when a
     * callback has been set.
     */
    public interface LgCallBack {
        void operate(int status, long id);
    }

    private LgCallBack lgCallBack;

    public void setLgCallBack(LgCallBack lgCallBack) {
        this.lgCallBack = lgCallBack;
    }

    public LgMainAdapter(Context context, List<IrrigationSettingBean> listData) {
        super(context, listData);
    }

    /**
     * Rows are recycled through the Holder kept in the view's tag, so each state branch below sets
     * every view it touches again rather than relying on defaults.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.lg_main_item);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.statustv = (TextView) view.findViewById(R.id.statustv);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.jindu = (TextView) view.findViewById(R.id.jindu);
            holder.yjtime = (TextView) view.findViewById(R.id.yjtime);
            holder.yjLl = (LinearLayout) view.findViewById(R.id.yjLl);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.button = (ImageView) view.findViewById(R.id.button);
            holder.initmap(view);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        IrrigationSettingBean irrigationSettingBean = listData.get(position);

        switch (irrigationSettingBean.getProgram_run_state()) {
            case 0://未开始
                holder.statustv.setVisibility(View.GONE);
                // Formatting in GMT makes a Long millisecond count read as a duration, e.g.
                // 5400000 becomes 01:30:00; spans of a day or more wrap around.
                SimpleDateFormat time2 = new SimpleDateFormat("HH:mm:ss");
                time2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                holder.time.setText("总进度需要 " + time2.format(irrigationSettingBean.getRemainingTime()));
                holder.jindu.setVisibility(View.GONE);
                holder.yjLl.setVisibility(View.GONE);

                holder.progressBar.setProgress(0);
                holder.progressBar.setSecondaryProgress(0);

                holder.button.setImageResource(R.drawable.irrigation_start);
                holder.button.setVisibility(View.VISIBLE);
                break;
            case 1://运行中
                holder.statustv.setVisibility(View.VISIBLE);
                holder.statustv.setText("运行中");
                holder.statustv.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
                time.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                // Clamped at zero because a negative span would print as a late clock time such as
                // 23:59:59.
                String s = time.format(Math.max(0, irrigationSettingBean.getRemainingTime()));
                holder.time.setText("总进度剩余 " + s);
                holder.jindu.setVisibility(View.VISIBLE);
                holder.jindu.setText("已灌溉 " + irrigationSettingBean.getProgressString() + "%");
                holder.yjtime.setText(irrigationSettingBean.plannedTime());
                holder.yjLl.setVisibility(View.VISIBLE);

                // The fraction is scaled by 100 and truncated, e.g. 0.456 gives 45; running fills
                // the primary layer, while the paused states below fill the secondary one.
                holder.progressBar.setProgress((int) (irrigationSettingBean.getProgress() * 100));
                holder.progressBar.setSecondaryProgress(0);

                holder.button.setImageResource(R.drawable.irrigation_pause);
                holder.button.setVisibility(View.VISIBLE);
                break;
            case 2://暂停中
                holder.statustv.setVisibility(View.VISIBLE);
                holder.statustv.setText("已暂停");
                holder.statustv.setTextColor(Color.parseColor("#FF8D9BB0"));
                holder.time.setText("总进度剩余 - - : - - : - -");
                holder.jindu.setVisibility(View.VISIBLE);
                holder.jindu.setText("已灌溉 " + irrigationSettingBean.getProgressString() + "%");
                holder.yjLl.setVisibility(View.GONE);

                holder.progressBar.setProgress(0);
                holder.progressBar.setSecondaryProgress((int) (irrigationSettingBean.getProgress() * 100));

                holder.button.setImageResource(R.drawable.irrigation_start);
                holder.button.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                holder.statustv.setVisibility(View.VISIBLE);
                // States 3 and 4 share one layout and differ only in the label; an INVISIBLE
                // button keeps its space but takes no taps.
                holder.statustv.setText(irrigationSettingBean.getProgram_run_state() == 4 ? "暂停中" : "停止中");
                holder.statustv.setTextColor(Color.parseColor("#FF8D9BB0"));
                holder.time.setText("总进度剩余 - - : - - : - -");
                holder.jindu.setVisibility(View.VISIBLE);
                holder.jindu.setText("已灌溉 " + irrigationSettingBean.getProgressString() + "%");
                holder.yjLl.setVisibility(View.GONE);

                holder.progressBar.setProgress(0);
                holder.progressBar.setSecondaryProgress((int) (irrigationSettingBean.getProgress() * 100));

                holder.button.setImageResource(R.drawable.irrigation_start);
                holder.button.setVisibility(View.INVISIBLE);
                break;
        }
        holder.name.setText(irrigationSettingBean.getProgram_name());

        setItem(holder, irrigationSettingBean);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by position at click time, so the click acts on whatever
                // the list holds there when tapped.
                test(listData.get(position));
            }
        };
        holder.button.setOnClickListener(onClickListener);
        holder.statustv.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Splits a millisecond span into clock fields, with hours taken within one day and days not
     * printed: 125000 gives 02:05, 3725000 gives 01:02:05, and 90000000 (a day and an hour) gives
     * 01:00:00.
     */
    public static String formatDateTime(long time) {
        StringBuilder buffer = new StringBuilder();
        long seconds = time / 1000;
        long day = seconds / (24 * 60 * 60);
        long hour = (seconds % (24 * 60 * 60)) / 3600;
        long minute = (seconds % 3600) / 60;
        long second = seconds % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        if (day > 0 || hour > 0) {
            buffer.append(decimalFormat.format(hour)).append(":");
            buffer.append(decimalFormat.format(minute)).append(":");
            buffer.append(decimalFormat.format(second));
        } else {
            buffer.append(decimalFormat.format(minute)).append(":");
            buffer.append(decimalFormat.format(second));
        }
        return buffer.toString();
    }

    /**
     * Running (1) sends 3, paused (2) sends 2 and not started (0) sends 1; states 3, 4 and any
     * other keep 0 and send nothing.
     */
    public void test(IrrigationSettingBean item) {
        int status = 0;
        if (item.getProgram_run_state() == 1) {
            status = 3;
        } else if (item.getProgram_run_state() == 2) {
            status = 2;
        } else if (item.getProgram_run_state() == 0) {
            status = 1;
        }
        if (status == 0) {
            return;
        }
        if (lgCallBack != null) {
            lgCallBack.operate(status, item.getProgram_id());
        }
    }

    /**
     * list holds the nine grid TextViews in the order of ids, so grid row r, column c sits at
     * index r*3+c.
     */
    class Holder {
        TextView name, statustv, time, jindu, yjtime;
        ProgressBar progressBar;
        ArrayList<TextView> list;
        ImageView button;
        LinearLayout yjLl;

        public void initmap(View view) {
            list = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                list.add((TextView) view.findViewById(ids[i]));
            }
        }

        public final int[] ids = {
                R.id.z11, R.id.z12, R.id.z13,
                R.id.z21, R.id.z22, R.id.z23,
                R.id.z31, R.id.z32, R.id.z33,
        };
    }

    /**
     * Shows up to three commands starting at the current step; since the start index is at least
     * 1, command 0 never appears here. Column 0 gets the name, columns 1 and 2 get progress and
     * time texts chosen by run state.
     */
    private void setItem(Holder holder, IrrigationSettingBean lgMainBean) {

        int setup = lgMainBean.getProgram_run_setup();
        if (lgMainBean.getProgram_run_state() == 0) {
            setup = 1;
        }
        if (setup == 0) setup = 1;
        // i is the display row, offset walks the commands; commands with state 2 are skipped without using a row
        int offset = 0;
        // i only reaches 3 by filling or hiding rows; once index passes the last command each pass
        // hides one row, so the loop always ends.
        for (int i = 0; i < 3; offset++) {
            int index = setup + offset;
            // E.g. setup 2 with three commands shows command 2 in the first row, then hides the
            // other two rows.
            if (index + 1 > lgMainBean.getCommand().size()) {
                holder.list.get(i * 3 + 0).setVisibility(View.GONE);
                holder.list.get(i * 3 + 1).setVisibility(View.GONE);
                holder.list.get(i * 3 + 2).setVisibility(View.GONE);
                i++;
                continue;
            } else {
                holder.list.get(i * 3 + 0).setVisibility(View.VISIBLE);
                holder.list.get(i * 3 + 1).setVisibility(View.VISIBLE);
                holder.list.get(i * 3 + 2).setVisibility(View.VISIBLE);
            }

            // Only the step now running, offset 0 of a running program, gets the first colour;
            // every other row gets the second.
            if (offset == 0 && lgMainBean.getProgram_run_state() == 1) {
                holder.list.get(i * 3 + 0).setTextColor(Color.parseColor("#95a2b4"));
                holder.list.get(i * 3 + 1).setTextColor(Color.parseColor("#95a2b4"));
                holder.list.get(i * 3 + 2).setTextColor(Color.parseColor("#95a2b4"));
            } else {
                holder.list.get(i * 3 + 0).setTextColor(Color.parseColor("#e0e4ea"));
                holder.list.get(i * 3 + 1).setTextColor(Color.parseColor("#e0e4ea"));
                holder.list.get(i * 3 + 2).setTextColor(Color.parseColor("#e0e4ea"));
            }


            CommandBean item = lgMainBean.getCommand().get(index);
            // This row's visibility and colour are already set, and the next command is then
            // written into the same row.
            if (item.getState() == 2) {
                continue;
            }
            holder.list.get(i * 3 + 0).setText(item.getName());

            // A time of 0 means the program's universal time is used; times are in seconds, as
            // they are multiplied by 1000 before formatting.
            long time = 0;
            if (item.getTime() == 0) {
                time = lgMainBean.getUniversal_time();
            } else {
                time = item.getTime();
            }

            // Elapsed seconds of the current step: server time divided by 1000 minus the step
            // start while running, or the pause moment minus the start while paused.
            long time1 = 0;
            if (lgMainBean.getProgram_run_state() == 1) {
                time1 = (ServerTimeBean.getServerTime() / 1000 - (lgMainBean.getSetup_run_time()));
            } else if (lgMainBean.getProgram_run_state() == 2) {
                time1 = (lgMainBean.getPause_time() - ((lgMainBean.getSetup_run_time())));
            }

            // Later steps have not begun, so they read 0% and show their full time as remaining.
            if (offset != 0) {
                time1 = 0;
            }

            switch (lgMainBean.getProgram_run_state()) {
                case 0://未开始
                    holder.list.get(i * 3 + 1).setText("");
                    SimpleDateFormat time2 = new SimpleDateFormat("HH:mm:ss");
                    time2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    holder.list.get(i * 3 + 1 + 1).setText("时间 " + time2.format(time * 1000));
                    break;
                case 1://运行中
                    // Percentage to two decimals: for 1 of 3 seconds, 33.333 is scaled to 3333.33,
                    // rounded to 3333 and shown as 33.33; the result is then held within 0 to 100.
                    float c = Math.round(time1 * 100.0 / time * 100.0) / 100.0F;
                    if (c < 0) {
                        c = 0;
                    } else if (c > 100) {
                        c = 100;
                    }
                    holder.list.get(i * 3 + 1).setText("已灌溉 " + c + "%");
                    SimpleDateFormat time3 = new SimpleDateFormat("HH:mm:ss");
                    time3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    // Floored at zero so an overrunning step shows 00:00:00.
                    String s = time3.format(Math.max(0, time - time1) * 1000);
                    holder.list.get(i * 3 + 1 + 1).setText("剩余 " + s);
                    break;
                case 2://暂停中
                    float a = Math.round(time1 * 100.0 / time * 100.0) / 100.0F;
                    if (a < 0) {
                        a = 0;
                    } else if (a > 100) {
                        a = 100;
                    }
                    holder.list.get(i * 3 + 1).setText("");
                    holder.list.get(i * 3 + 1 + 1).setText("已灌溉 " + a + "%");
                    break;
                case 3:
                case 4:
                    holder.list.get(i * 3 + 1).setText("");
                    holder.list.get(i * 3 + 1 + 1).setText("");
                    break;
            }
            i++;
        }
    }
}
