/*
 * Shows the steps of an irrigation program as a list, one row per command, where row 0 is labelled
 * as the pump and later rows as valves. Each row's look depends on the SetDetailBean given through
 * setBean. Its run state picks waiting, running or paused styling, and its current step index
 * decides whether a row shows as done, in progress or waiting. An in-progress row gets a progress
 * bar and an estimated finish time. A MyHandler started in the constructor redraws the list and
 * calls the TimeCallBack about once a second, so progress advances on its own until destroy stops
 * it.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;

import com.blankj.utilcode.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OperationAdapter extends BaseAdapter {
    public int sss = 0;
    Context mContext = null;
    /**
     * Application context, used for inflating rows and reading colour resources.
     */
    private WeakReference<Context> weakReference;
    /**
     * The caller's command list, held only weakly, so the caller must keep its own reference for
     * getCount, getItem and getView to work.
     */
    WeakReference<List<CommandBean>> listRef;
    MyHandler handler;
    /**
     * A grow and a shrink animation, played in turn on the in-progress row's icon so it appears to
     * pulse.
     */
    ScaleAnimation scaleAnimation, scaleAnimation1;
    AlphaAnimation alphaAnimation;
    /**
     * Flips on every bind of the in-progress row to choose which of the two scale animations plays
     * next.
     */
    boolean isFirst = true;
    boolean isDestroy = false;

    public OperationAdapter(Context context, List<CommandBean> listData, TimeCallBack timeCallBack) {
        super();
        this.mContext = context;
        weakReference = new WeakReference<>(mContext.getApplicationContext());
        this.listRef = new WeakReference<List<CommandBean>>(listData);
        // The handler queues its first tick as soon as it is built, so redraws begin with the
        // adapter.
        handler = new MyHandler(this, timeCallBack);
        // Grows the icon from half to full size around its centre over one second, the same length
        // as the redraw tick, and does not keep the end frame.
        scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(false);

        scaleAnimation1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(1000);
        scaleAnimation1.setFillAfter(false);


    }

    class Holder {
        RelativeLayout rl;
        TextView name, statusTv, timeStr, countTv;
        View line1, line2;
        ImageView iv1;
        LinearLayout ll, sysjLl;
        ProgressBar seekbar;
        Button btnDelete;
    }

    @Override
    public int getCount() {

        return listRef.get().size();
    }

    @Override
    public Object getItem(int position) {

        return listRef.get().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            // Inflated with the application context and no parent, so the layout's root size
            // parameters are not applied from a parent.
            convertView = LayoutInflater.from(weakReference.get()).inflate(R.layout.irrigation_operation_item, null);
            holder = new Holder();
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.timeStr = (TextView) convertView.findViewById(R.id.timeStr);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            holder.countTv = (TextView) convertView.findViewById(R.id.countTv);
            holder.sysjLl = (LinearLayout) convertView.findViewById(R.id.sysjLl);
            holder.seekbar = (ProgressBar) convertView.findViewById(R.id.seekbar);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Recycled rows may still show the timer and progress bar from an in-progress row, so both
        // are hidden before each bind.
        holder.timeStr.setVisibility(View.GONE);
        holder.seekbar.setVisibility(View.GONE);
        final CommandBean bean = listRef.get().get(position);
        // A command in state 2 keeps its row but hides all of its content and skips the rest of
        // the binding.
        if (bean.getState() == 2) {
            holder.ll.setVisibility(View.GONE);
            return convertView;
        } else {
            holder.ll.setVisibility(View.VISIBLE);
        }

        holder.name.setText(bean.getName());
        holder.sysjLl.setVisibility(View.GONE);
        // Shows the pump or valve label with the number of relays in the command, e.g. four relays
        // gives a count of 4 inside parentheses.
        holder.countTv.setText("(" + (position == 0 ? "水泵" : "阀门") + bean.getRelays().size() + "个)");

        // Without a detail bean no state styling is applied, so the row keeps whatever colours and
        // icon it last had.
        if (detailBean != null)
            switch (detailBean.getProgram_run_state()) {
                case 0://无状态
                    setWYX(bean, holder, position);
                    break;
                case 1://运行中
                    setYX(bean, holder, position, false);
                    break;
                case 2://暂停中
                    setZT(bean, holder, position);
                    break;
            }
        // The last row hides its lower connector line so the step chain ends at the last step.
        if (position == listRef.get().size() - 1) {
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void setZT(CommandBean bean, Holder holder, final int position) {
        // Paused uses the running layout with isZt set, which changes only the status text and
        // colour, and the elapsed time then comes from the pause time.
        setYX(bean, holder, position, true);
    }

    /*
        已运行
     */
    private void setYX(CommandBean bean, Holder holder, final int position, boolean isZt) {
        holder.name.setTextColor(Color.parseColor("#FF8D9BB0"));
        // The pump row always shows running or paused styling and never a progress bar, whatever
        // step is current.
        if (position == 0) {
            holder.statusTv.setText(isZt ? "已暂停" : "运行中");
            holder.statusTv.setTextColor(isZt ? Color.parseColor("#BDC2CF") : ContextCompat.getColor(mContext, R.color.theme_color));
            holder.line1.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.theme_color));
            holder.line2.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.theme_color));
            holder.iv1.setImageResource(R.drawable.lansequan);
            return;
        }
        if (detailBean == null) return;
        // Rows are compared with the current step index, e.g. with step 2 current, row 1 shows as
        // done, row 2 as in progress and row 3 onward as waiting.
        if (position > detailBean.getProgram_run_setup()) {
            setWYX(bean, holder, position);
            return;
        }
        holder.line1.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.theme_color));
        holder.line2.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.theme_color));
        if (detailBean.getProgram_run_setup() == position) {
            long curTime = 0;
            // A command time of 0 falls back to the program's universal time, so every step has a
            // nonzero length unless both are 0.
            long setTime = bean.getTime() == 0 ? detailBean.getUniversal_time() : bean.getTime();
            // Elapsed seconds are counted from the step start: up to the server clock when
            // running, and frozen at the pause time when paused.
            if (detailBean.getProgram_run_state() == 1)
                curTime = (long) (ServerTimeBean.getServerTime()) / 1000 - detailBean.getSetup_run_time();
            else if (detailBean.getProgram_run_state() == 2)
                curTime = detailBean.getPause_time() - detailBean.getSetup_run_time();
            // The line below the in-progress row is grey, because the steps after it have not run
            // yet.
            holder.line2.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.line_color));
            holder.seekbar.setVisibility(View.VISIBLE);
            // Percent is rounded to two decimals and then cut to a whole number by long division,
            // e.g. 50 s of 120 s gives 41.67, stored as 4167, then 41.
            holder.seekbar.setProgress((int) (Math.round(((curTime * 100.0) / setTime) * 100) / 100));
            holder.iv1.setImageResource(R.drawable.lansequan1);
            holder.iv1.clearAnimation();
            // The redraw rebinds this row each second, so the icon grows and shrinks in turn with
            // each tick.
            if (isFirst) {
                holder.iv1.startAnimation(scaleAnimation);
            } else {
                holder.iv1.startAnimation(scaleAnimation1);
            }
            isFirst = !isFirst;
            holder.timeStr.setVisibility(View.VISIBLE);
            holder.timeStr.setText(estimatedTime(detailBean));
            holder.sysjLl.setVisibility(View.VISIBLE);
            holder.statusTv.setText(isZt ? "已暂停" : "运行中");
            holder.statusTv.setTextColor(isZt ? Color.parseColor("#BDC2CF") : ContextCompat.getColor(mContext, R.color.theme_color));
        } else {
            // Steps before the current one show the done icon and status, with no animation.
            holder.iv1.clearAnimation();
            holder.iv1.setImageResource(R.drawable.lansequan);
            holder.statusTv.setText("完成");
            holder.statusTv.setTextColor(Color.parseColor("#BDC2CF"));
        }

    }

    private String estimatedTime(SetDetailBean detailBean) {
        // The current step is read from the detail bean's own command list, not from the adapter's
        // list.
        CommandBean bean = detailBean.getCommand().get(detailBean.getProgram_run_setup());
        long curTime = 0;
        long setTime = bean.getTime() == 0 ? detailBean.getUniversal_time() : bean.getTime();
        if (detailBean.getProgram_run_state() == 1)
            curTime = (long) (ServerTimeBean.getServerTime()) / 1000 - detailBean.getSetup_run_time();
        else if (detailBean.getProgram_run_state() == 2)
            curTime = detailBean.getPause_time() - detailBean.getSetup_run_time();


        // Finish time is the server time plus the remaining seconds, e.g. a 600 s step at 120 s
        // elapsed finishes 8 minutes from now, formatted as hours and minutes in the device time
        // zone.
        return TimeUtils.date2String(new Date(ServerTimeBean.getServerTime() + (setTime - curTime) * 1000), new SimpleDateFormat("HH:mm"));

    }

    /*
        未运行
     */
    private void setWYX(CommandBean bean, Holder holder, int position) {
        // Waiting styling: grey text, grey lines above and below, a grey dot icon and no
        // animation.
        holder.name.setTextColor(Color.parseColor("#FFBDC2CF"));
        holder.line1.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.line_color));
        holder.line2.setBackgroundColor(ContextCompat.getColor(weakReference.get(), R.color.line_color));
        holder.iv1.clearAnimation();
        holder.iv1.setImageResource(R.drawable.gray_dian_ionc);
        holder.statusTv.setText("等待中");
        holder.statusTv.setTextColor(Color.parseColor("#BDC2CF"));

    }

    private SetDetailBean detailBean;

    /**
     * The new bean is not drawn at once; it shows on the next handler tick, within about a second.
     */
    public void setBean(SetDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public interface TimeCallBack {
        void upData();
    }

    /**
     * Static and holding the adapter weakly, so queued messages do not keep the adapter alive.
     */
    public static class MyHandler extends Handler {
        WeakReference<OperationAdapter> weakReference;
        private final TimeCallBack callBack;

        public MyHandler(OperationAdapter adapter, TimeCallBack callBack) {
            this.weakReference = new WeakReference<OperationAdapter>(adapter);
            this.callBack = callBack;
            sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                weakReference.get().notifyDataSetChanged();
            }
            if (callBack != null)
                callBack.upData();
            // Reposts itself, so ticks continue until destroy clears the queue.
            sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void destroy() {
        isDestroy = true;
        // Removing every pending message of this handler ends the once-a-second loop, because only
        // a handled message queues the next one.
        handler.removeCallbacksAndMessages(null);
    }
}
