/*
 * Binds each MapDialogBean to a row of name, unit and value text, and redraws the whole list about
 * once a second so time-based values stay current. The handler is created as a field of every
 * adapter, so its first tick is queued at construction. Each tick calls notifyDataSetChanged and
 * queues the next one. This repeats until setStop sets the flag or the adapter has been
 * garbage-collected. getView turns time beans into formatted strings and picks one of two value
 * views depending on whether the bean has a unit.
 */
package cn.pelnolio.android.ui.adatper.control.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.map.MapDialogBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class MapAdapter extends AbstractAdapter<MapDialogBean> {
    public MapAdapter(Context context, List<MapDialogBean> listData) {
        super(context, listData);
    }

    /**
     * This is the only way to end the refresh loop. The next tick returns without rescheduling,
     * and isStop is never reset, so a stopped adapter cannot tick again.
     */
    public void setStop() {
        handler.isStop = true;
    }

    class Holder {
        TextView name;
        TextView unit;
        TextView value;
        TextView value1;
    }
    /**
     * The handler is built as a field initializer, so the one-second loop starts when the adapter
     * is constructed, not when a list view attaches it.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Refreshes the list once per second until stopped.
     */
    public static class MyHandler extends Handler {
        public boolean isStop = false;
        /**
         * The weak reference lets the adapter be collected while a delayed message is still
         * queued. Once get() returns null, the loop ends on its own.
         */
        WeakReference<MapAdapter> weakReference;

        public MyHandler(MapAdapter adapter) {
            weakReference = new WeakReference<>(adapter);
            // The first refresh is queued 1000 ms after construction. handleMessage never checks
            // the message code 1.
            sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            MapAdapter adapter = weakReference.get();
            // Returning without posting again is what ends the loop. Both a stop request and a
            // collected adapter end it the same way.
            if (isStop || adapter == null)
                return;
            adapter.notifyDataSetChanged();
            // Posting again only after the refresh makes the period one second plus the time spent
            // in notifyDataSetChanged.
            sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.dialog_map_item);
            holder = new Holder();

            holder.name = convertView.findViewById(R.id.name);
            holder.unit = convertView.findViewById(R.id.unit);
            holder.value = convertView.findViewById(R.id.value);
            holder.value1 = convertView.findViewById(R.id.value1);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MapDialogBean bean = listData.get(position);
        String value = bean.value;


        // For time beans the stored value is ignored. A closed bean with time 0 shows the fixed
        // "just now" text, any other closed bean uses the end-time formatter, and an open bean
        // uses the plain time formatter.
        if (bean.isTimeBean()) {
            if (bean.isClose) {
                //到期时间
                if (bean.time == 0) {
                    value = "刚刚";
                } else {
                    value = ServerTimeBean.getEndTimeStr(bean.time);
                }
            } else {
                value = ServerTimeBean.getTimeStr(bean.time);
            }
        }


        // An empty unit switches to the unit-less value1 view. unit must not be null, because
        // equals is called on it.
        if (bean.unit.equals("")) {
            holder.unit.setVisibility(View.GONE);
            holder.value.setVisibility(View.GONE);
            holder.value1.setVisibility(View.VISIBLE);
            holder.value1.setText(value);
        } else {
            holder.unit.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.VISIBLE);
            holder.value1.setVisibility(View.GONE);
            holder.value.setText(value);
        }


        holder.name.setText(bean.name);
        holder.unit.setText(bean.unit);


        return convertView;
    }
}
