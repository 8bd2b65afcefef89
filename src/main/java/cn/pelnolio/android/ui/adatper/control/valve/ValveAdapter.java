/*
 * Shows each RelayBean as a row with its name, a battery and pressure line, a type icon, and
 * either a switch or a progress bar. States 1, 2 and 3 are settled, and 4, 5 and 6 mark a switch
 * request in flight. Tapping a row while online shows a pending state at once and sends the
 * opposite state through the shared Http2request. If the request fails, the old state is restored.
 * The isOnLine flag is read at each bind and tap.
 */
package cn.pelnolio.android.ui.adatper.control.valve;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.tools.StringUtil;

import java.util.List;

public class ValveAdapter extends AbstractAdapter<RelayBean> {

    /**
     * Created once in the constructor and reused for every switch request this adapter sends.
     */
    private Http2request http2request;

    private boolean isOnLine = false;

    /**
     * Only stores the flag; rows use it the next time they are bound or tapped, since no refresh
     * is triggered here.
     */
    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public ValveAdapter(Context context, List<RelayBean> listData, boolean isOnLine) {
        super(context, listData);
        http2request = new Http2request(context);
        this.isOnLine = isOnLine;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.valve_listview_item);
            holder.switch1 = view.findViewById(R.id.switch1);
            holder.progressBar = view.findViewById(R.id.progressBar);
            holder.name = view.findViewById(R.id.name);
            holder.tv = view.findViewById(R.id.tv);
            holder.icon = view.findViewById(R.id.icon);
            holder.view = view.findViewById(R.id.view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final RelayBean relayBean = listData.get(position);
        //未成功 状态
        if (relayBean.relays_state == 1 || relayBean.relays_state == 2 || relayBean.relays_state == 3) {
            holder.switch1.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.switch1.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        //单纯的 关闭状态
        if (relayBean.relays_state == 1 || relayBean.relays_state == 3) {
            holder.switch1.setChecked(false);
        } else if (relayBean.relays_state == 2) {
            holder.switch1.setChecked(true);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnLine) {
                    Toast.makeText(context, "农场离线", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeStatus(relayBean);
            }
        });

        holder.name.setText(relayBean.relays_name);
        // Pressure is the range scaled by the raw reading as a percentage, e.g. range 10 and
        // reading 35 give 10 * 35 / 100f = 3.5. A range of 0 shows the not-installed label, and an
        // offline row shows zero.
        String valveStr = relayBean.getPressure_range() == 0 ? "未安装" : !isOnLine ? "0公斤" : StringUtil.float2N(relayBean.getPressure_range() * relayBean.getRelays_pressure() / 100f, 1) + "公斤";
        holder.tv.setText("电量：" + relayBean.relays_voltage + "%    压力：" + valveStr);
        if (relayBean.relays_state == 3) {
            holder.name.setTextColor(Color.RED);
        } else {
            holder.name.setTextColor(Color.parseColor("#525252"));
        }
        //阀门
        if (relayBean.relays_type == 3) {
            holder.icon.setImageResource(R.drawable.kz_famen_icon);
        } else {
            holder.icon.setImageResource(R.drawable.kz_shuibeng_icon);
        }
        // This block runs last so that it overrides the switch, colour and text set above for
        // every offline row.
        if (!isOnLine) {
            holder.switch1.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.switch1.setChecked(false);
            holder.name.setTextColor(Color.parseColor("#525252"));
            holder.tv.setText("电量：0%    压力：0");
        }


        return view;
    }

    private void changeStatus(RelayBean relayBean) {
        // Pending states 4, 5 and 6 match no case, so taps during an in-flight request send
        // nothing.
        switch (relayBean.relays_state) {
            case 1:
                toChangeStatus(relayBean.relays_id, relayBean.relays_state, relayBean);
                break;
            case 2:
                toChangeStatus(relayBean.relays_id, relayBean.relays_state, relayBean);
                break;
            case 3:
                toChangeStatus(relayBean.relays_id, relayBean.relays_state, relayBean);
                break;
        }
    }

    private void toChangeStatus(final long relays_id, final int olderState, final RelayBean bean) {
        // Each settled state maps to a requested state and a local pending marker: 1 asks for 2
        // and shows 4, 2 asks for 1 and shows 5, and 3 asks for 2 and shows 6.
        int newState = 0;
        if (olderState == 1) {
            newState = 2;
            bean.relays_state = 4;
        } else if (olderState == 2) {
            newState = 1;
            bean.relays_state = 5;
        } else if (olderState == 3) {
            newState = 2;
            bean.relays_state = 6;
        }
        // Redrawing before the request lets the row show its progress bar while the call is in
        // flight.
        notifyDataSetChanged();
        http2request.farmRelays(relays_id, newState, new Http2Interface() {
            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // On failure the bean returns to the state it had before the tap, and the list is
                // redrawn.
                bean.relays_state = olderState;
                notifyDataSetChanged();
            }

            // Success leaves the pending state on the bean; nothing here sets it back to a settled
            // state.
            @Override
            public void ok(String url, HttpBean result) {
            }
        });
    }

    class Holder {
        Switch switch1;
        ProgressBar progressBar;
        TextView name;
        TextView tv;
        ImageView icon;
        View view;
    }
}
