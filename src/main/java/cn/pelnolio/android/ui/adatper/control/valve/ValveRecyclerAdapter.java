/*
 * Binds a list of relay records to card views. Each card shows the relay's name, a signal icon, a
 * battery icon chosen from voltage buckets, the last irrigation volume, a scaled pressure, a run
 * timer, and a state icon with a label. The first view creation captures the Context, builds the
 * HTTP requester, and loads the shared drawables that every later bind and click uses. Tapping a
 * row's icon while online switches the relay to a transitional state locally, redraws the list,
 * and sends the target state to the server; a server error restores the old state. When offline,
 * every row is drawn with the closed look, whatever its state.
 */
package cn.pelnolio.android.ui.adatper.control.valve;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.tools.StringUtil;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Keeps the caller's list by reference, so any change to it, including the state flips made in
 * toChangeStatus, shows only after a notify call.
 */
public class ValveRecyclerAdapter extends RecyclerView.Adapter<ValveRecyclerAdapter.Holder> {
    private Context mContext;
    /**
     * Read on every bind and every click, so it controls the battery icon, the pressure text,
     * whether taps are sent, and the final override in setStatus.
     */
    private boolean isOnline;
    private List<RelayBean> data;
    /**
     * The signal icon is picked by row position modulo 4, not by any relay field, so rows 0, 4 and
     * 8 all get signal0.
     */
    private int[] signals = {R.drawable.signal0, R.drawable.signal1, R.drawable.signal2, R.drawable.signal3};
    /**
     * Indexed by the voltage bucket in onBindViewHolder: index 0 for below 30, 1 for 30 to 59, 2
     * for 60 to 79, and 3 for 80 and up. This order maps those buckets to voltage0, voltage2,
     * voltage3 and voltage1.
     */
    private int[] voltages = {R.drawable.voltage0, R.drawable.voltage2, R.drawable.voltage3, R.drawable.voltage1};

    /**
     * Only stores the flag and does not notify, so visible rows keep their old look until the list
     * is refreshed.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * The Context, the requester and the drawables are not set here; they wait for the first
     * onCreateViewHolder call.
     */
    public ValveRecyclerAdapter(List<RelayBean> data, boolean isOnline) {
        this.data = data;
        this.isOnline = isOnline;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs once per adapter, on the first holder created. The Context, requester and drawables
        // it sets are shared by all later rows and clicks.
        if (mContext == null) {
            mContext = parent.getContext();
            http2request = new Http2request(mContext);
            waterDropIcon0 = mContext.getResources().getDrawable(R.drawable.water_drop0);
            // setCompoundDrawables uses each drawable's existing bounds, so every one is given its
            // intrinsic size here; without bounds it would draw nothing.
            waterDropIcon0.setBounds(0, 0, waterDropIcon0.getIntrinsicWidth(), waterDropIcon0.getIntrinsicHeight());
            waterDropIcon1 = mContext.getResources().getDrawable(R.drawable.water_drop1);
            waterDropIcon1.setBounds(0, 0, waterDropIcon1.getIntrinsicWidth(), waterDropIcon1.getIntrinsicHeight());
            pressure_gauge0 = mContext.getResources().getDrawable(R.drawable.pressure_gauge0);
            pressure_gauge0.setBounds(0, 0, pressure_gauge0.getIntrinsicWidth(), pressure_gauge0.getIntrinsicHeight());
            pressure_gauge1 = mContext.getResources().getDrawable(R.drawable.pressure_gauge1);
            pressure_gauge1.setBounds(0, 0, pressure_gauge1.getIntrinsicWidth(), pressure_gauge1.getIntrinsicHeight());
            pressure_gauge2 = mContext.getResources().getDrawable(R.drawable.pressure_gauge2);
            pressure_gauge2.setBounds(0, 0, pressure_gauge2.getIntrinsicWidth(), pressure_gauge2.getIntrinsicHeight());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.valve_recycler_item, parent, false);
        return new Holder(view);
    }

    /**
     * Asset URLs that Glide loads for the open and in-progress states; the closed and fault states
     * use static drawable resources instead.
     */
    String shuibeng_kaiqi = "file:///android_asset/v002/shuibeng_kaiqi.gif";
    String shuibeng_kaiqizhong = "file:///android_asset/v002/shuibeng_kaiqizhong.gif";
    String shuibeng_guanbizhong = "file:///android_asset/v002/shuibeng_guanbizhong.gif";

    String famen_kaiqi = "file:///android_asset/v002/famen_kaiqi.gif";
    String famen_kaiqizhong = "file:///android_asset/v002/famen_kaiqizhong.gif";
    String famen_guanbizhong = "file:///android_asset/v002/famen_guanbizhong.gif";

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final RelayBean bean = data.get(position);
        holder.name.setText(bean.relays_name);
        holder.signalIv.setImageResource(signals[position % 4]);
        if (isOnline) {
            // Negative readings are clamped to 0 and land in the lowest bucket. For example, 45
            // gives index 1 (voltage2) and 85 gives index 3 (voltage1).
            int voltage = bean.relays_voltage < 0 ? 0 : bean.relays_voltage;
            if (voltage < 30) {
                holder.batteryIv.setImageResource(voltages[0]);
            } else if (voltage < 60) {
                holder.batteryIv.setImageResource(voltages[1]);
            } else if (voltage < 80) {
                holder.batteryIv.setImageResource(voltages[2]);
            } else {
                holder.batteryIv.setImageResource(voltages[3]);
            }
        } else {
            holder.batteryIv.setImageResource(R.drawable.voltage0);
        }
        // Volumes under 100 are formatted by float2String; from 100 up the value is cut to an int,
        // so 123.7 shows as 123.
        String output = bean.last_irrigation < 100 ? StringUtil.float2String(bean.last_irrigation) :
                (((int) bean.last_irrigation) + "");
        holder.outputTv.setText(output + " 立方");
        // A range of 0 always shows the not-installed text, and offline shows zero. Otherwise the
        // text is range times relays_pressure over 100, passed to float2N with 1; for example,
        // range 10 and reading 45 give 4.5.
        String pa = bean.getPressure_range() == 0 ? "未安装" : !isOnline ? "0公斤" : StringUtil.float2N(bean.getPressure_range() * bean.getRelays_pressure() / 100f, 1) + "公斤";
        holder.pressureTv.setText(pa);
        // A new listener is set on every bind and captures this row's bean, so a recycled view
        // acts on the relay it now shows.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnline) {
                    Toast.makeText(mContext, "农场离线", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeStatus(bean);

            }
        });
        setStatus(holder, bean);
    }

    /**
     * Only OPEN, CLOSE and FAULT start a request. The three in-progress states and any unknown
     * code ignore taps, so a row already changing cannot send again.
     */
    private void changeStatus(RelayBean bean) {
        switch (bean.relays_state) {
            case OPEN:
                toChangeStatus(bean.relays_id, bean.relays_state, bean);
                break;
            case CLOSE:
                toChangeStatus(bean.relays_id, bean.relays_state, bean);
                break;
            case FAULT:
                toChangeStatus(bean.relays_id, bean.relays_state, bean);
                break;
            case CLOSING:
                break;
            case FAULT_TO_OPEN:
                break;
            case OPENING:
                break;
        }
    }

    /**
     * The bean is moved to its in-progress state and redrawn before the request, so the tap shows
     * at once. ok leaves the bean untouched, so on success the in-progress state remains.
     */
    private void toChangeStatus(long relays_id, int relays_state, RelayBean bean) {
        int state = 0;
        switch (relays_state) {
            case OPEN:
                bean.relays_state = CLOSING;
                // The code sent is the target state's own constant. So an open relay is asked to
                // close, and a closed or faulted one is asked to open.
                state = CLOSE;
                break;
            case CLOSE:
                bean.relays_state = OPENING;
                state = OPEN;
                break;
            case FAULT:
                bean.relays_state = FAULT_TO_OPEN;
                state = OPEN;
                break;
        }
        notifyDataSetChanged();
        // Sends the relay id with the target code; state stays 0 only if relays_state matches no
        // case, which changeStatus never passes.
        http2request.farmRelays(relays_id, state, new Http2Interface() {
            @Override
            public void ok(String result, HttpBean httpBean) {

            }

            @Override
            public void error(int responseCode, String msg) {
                // Writes back the state captured before the change and redraws, which undoes the
                // local switch; super.error keeps the base handling.
                super.error(responseCode, msg);
                bean.relays_state = relays_state;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each known state sets both compound drawables, the timer, the icon and the label, so nothing
     * carries over from a recycled row. An unknown state leaves them as they were and sets the
     * label to null.
     */
    private void setStatus(Holder holder, RelayBean bean) {
        String value = null;
        // relay types 1 and 2 are shown with pump icons, all others with valve icons
        boolean isType = false;
        if (bean.relays_type == 1 || bean.relays_type == 2) {
            isType = true;
        }
        switch (bean.relays_state) {
            case OPEN:
                // Pressure alarms are checked only once the relay has been open more than 60: the
                // server time is divided by 1000 before start_time is subtracted. For example,
                // 1,000,100,000 and 1,000,000 give 100, so the check runs.
                if (ServerTimeBean.getServerTime() / 1000 - bean.start_time > 60) {
                    if (bean.getPressure_range() == 0) {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge1, null, null);
                    } else if ((bean.relays_pressure > bean.overload_pressure) || (bean.relays_pressure < bean.design_pressure)) {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge2, null, null);
                    } else {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge1, null, null);
                    }
                } else {
                    holder.pressureTv.setCompoundDrawables(null, pressure_gauge1, null, null);
                }
                holder.outputTv.setCompoundDrawables(null, waterDropIcon1, null, null);
                // Only OPEN and CLOSING run the timer from start_time in the active color.
                setTime(holder, true, bean.start_time);
                if (isType) {
                    Glide.with(mContext).load(shuibeng_kaiqi).into(holder.icon);
                } else {
                    Glide.with(mContext).load(famen_kaiqi).into(holder.icon);
                }
                value = "开启";
                break;
            case FAULT_TO_OPEN:
                holder.outputTv.setCompoundDrawables(null, waterDropIcon0, null, null);
                holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                setTime(holder, false, bean.start_time);
                if (isType) {
                    Glide.with(mContext).load(shuibeng_kaiqizhong).into(holder.icon);
                } else {
                    Glide.with(mContext).load(famen_kaiqizhong).into(holder.icon);
                }
                value = "故障重新开启";
                break;
            case CLOSE:
                // Closed relays are timed from end_time instead; after 60 has passed, any reading
                // above design_pressure shows gauge2.
                if (ServerTimeBean.getServerTime() / 1000 - bean.end_time > 60) {
                    if (bean.getPressure_range() == 0) {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                    } else if (bean.relays_pressure > bean.design_pressure) {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge2, null, null);
                    } else {
                        holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                    }
                } else {
                    holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                }

                holder.outputTv.setCompoundDrawables(null, waterDropIcon0, null, null);
                // With the flag false, setTime ignores start_time and shows the zero time.
                setTime(holder, false, bean.start_time);
                if (isType) {
                    holder.icon.setImageResource(R.drawable.shuibeng_guanbi);
                } else {
                    holder.icon.setImageResource(R.drawable.famen_guanbi);
                }
                value = "关闭";
                break;
            case CLOSING:
                holder.outputTv.setCompoundDrawables(null, waterDropIcon1, null, null);
                holder.pressureTv.setCompoundDrawables(null, pressure_gauge1, null, null);
                setTime(holder, true, bean.start_time);
                if (isType) {
                    Glide.with(mContext).load(shuibeng_guanbizhong).into(holder.icon);
                } else {
                    Glide.with(mContext).load(famen_guanbizhong).into(holder.icon);
                }
                value = "关闭中";
                break;
            case FAULT:
                holder.outputTv.setCompoundDrawables(null, waterDropIcon0, null, null);
                holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                setTime(holder, false, bean.start_time);
                if (isType) {
                    holder.icon.setImageResource(R.drawable.shuibeng_guzhang);
                } else {
                    holder.icon.setImageResource(R.drawable.famen_guzhang);
                }
                value = "故障";
                break;
            case OPENING:
                holder.outputTv.setCompoundDrawables(null, waterDropIcon0, null, null);
                holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
                setTime(holder, false, bean.start_time);
                if (isType) {
                    Glide.with(mContext).load(shuibeng_kaiqizhong).into(holder.icon);
                } else {
                    Glide.with(mContext).load(famen_kaiqizhong).into(holder.icon);
                }
                value = "开启中";
                break;
        }
        // Runs after the switch and replaces whatever that branch drew, so every offline row gets
        // CLOSE's icons, label and idle timer.
        if (!isOnline) {
            holder.outputTv.setCompoundDrawables(null, waterDropIcon0, null, null);
            holder.pressureTv.setCompoundDrawables(null, pressure_gauge0, null, null);
            setTime(holder, false, bean.start_time);
            if (isType) {
                holder.icon.setImageResource(R.drawable.shuibeng_guanbi);
            } else {
                holder.icon.setImageResource(R.drawable.famen_guanbi);
            }
            value = "关闭";
        }
        // The label is written last, so the offline override decides its text.
        holder.test.setText(value);
    }

    private Http2request http2request;

    /**
     * With b true, the view shows getTimeStr of time in the first color. With b false, it shows a
     * fixed zero time in the second color and does not read time.
     */
    private void setTime(Holder holder, boolean b, Long time) {
        holder.time.setTextColor(Color.parseColor(b ? "#1B97F7" : "#BDC2CF"));
        if (b) {
            holder.time.setText(ServerTimeBean.getTimeStr(time));
        } else {
            holder.time.setText("00:00:00");
        }
    }

    @Override
    public int getItemCount() {
        // data must be non-null, since its size is read directly.
        return data.size();
    }

    /**
     * State codes as stored in relays_state; OPEN and CLOSE are also the target codes sent to the
     * server. The values do not follow declaration order: OPEN is 2 and CLOSE is 1.
     */
    public static final int OPEN = 2;
    public static final int CLOSE = 1;
    public static final int FAULT = 3;
    public static final int OPENING = 4;
    public static final int CLOSING = 5;
    public static final int FAULT_TO_OPEN = 6;

    /**
     * A non-static inner class that finds every child view once, so binding does no view lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView signalIv;
        ImageView batteryIv;
        TextView time;
        ImageView icon;
        TextView outputTv;
        TextView pressureTv;
        TextView test;
        CardView card;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            signalIv = itemView.findViewById(R.id.signalIv);
            batteryIv = itemView.findViewById(R.id.batteryIv);
            time = itemView.findViewById(R.id.time);
            outputTv = itemView.findViewById(R.id.outputTv);
            pressureTv = itemView.findViewById(R.id.pressureTv);
            // test holds the state label set at the end of setStatus.
            test = itemView.findViewById(R.id.ttt);
            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * These five drawables are shared by every row, so the bounds set on first creation apply to
     * all of them.
     */
    Drawable waterDropIcon0, waterDropIcon1;
    private Drawable pressure_gauge0, pressure_gauge1, pressure_gauge2;
}
