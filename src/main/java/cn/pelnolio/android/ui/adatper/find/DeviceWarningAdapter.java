/*
 * Binds device warning records into swipeable list rows and lets the user delete or open each one
 * through server calls. getView reuses a cached Holder per row, fills it from the PushBean at that
 * position, and wires two listeners that capture that bean. Deleting calls delWarn and, only on
 * success, drops the bean from the shared listData and refreshes the list. Opening shows a dialog
 * and calls redWarn, which on success sets the state to 2 so the red dot disappears on the next
 * redraw.
 */
package cn.pelnolio.android.ui.adatper.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.find.device_warning.WarningListBean;
import cn.pelnolio.android.tools.MyDialog;

import com.blankj.utilcode.util.TimeUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.Date;
import java.util.List;

//设备告警列表
public class DeviceWarningAdapter extends AbstractAdapter<WarningListBean.PushBean> {
    public DeviceWarningAdapter(Context context, List<WarningListBean.PushBean> listData) {
        super(context, listData);
    }

    /**
     * View references looked up once per inflated row and stored as the view's tag, so recycled
     * rows skip findViewById.
     */
    class Holder {
        SwipeMenuLayout swLl;
        RelativeLayout rl;
        ImageView redIcon;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        Button btnDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.device_warning_item);
            holder = new Holder();
            holder.redIcon = convertView.findViewById(R.id.dian);
            holder.titleTv = convertView.findViewById(R.id.title);
            holder.timeTv = convertView.findViewById(R.id.timeTv);
            holder.contentTv = convertView.findViewById(R.id.contentTv);
            holder.btnDelete = convertView.findViewById(R.id.btnDelete);
            holder.rl = convertView.findViewById(R.id.rl);
            holder.swLl = convertView.findViewById(R.id.swLl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final WarningListBean.PushBean bean = listData.get(position);
        // State 1 shows the red dot; any other value, including the 2 set after opening, hides it.
        // Both branches are needed because a recycled row keeps its old visibility.
        if (bean.getPush_state() == 1) {
            holder.redIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redIcon.setVisibility(View.GONE);
        }
        holder.titleTv.setText(bean.getPush_content());
        holder.contentTv.setText(bean.getPush_type());
        // push_time is in seconds and Date expects milliseconds, so 90 becomes 90000; multiplying
        // by 1000L does the math in long.
        String times = TimeUtils.date2String(new Date(bean.getPush_time() * 1000L));
        holder.timeTv.setText(times);

        // holder is assigned on two branches, so this final copy is what the anonymous listeners
        // can capture.
        final Holder finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Http2request(context).delWarn("" + bean.getPush_id(), new Http2Interface() {
                    @Override
                    public void ok(String result, HttpBean httpBean) {
                        finalHolder.swLl.quickClose();
                        // Removes by object rather than by index, so the matching entry goes even
                        // if the list shifted after the row was bound.
                        listData.remove(bean);
                        DeviceWarningAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void error(int code, String msg) {
                        super.error(code, msg);
                        // The message is toasted only when present; a null msg shows nothing
                        // beyond the base handling.
                        if (msg != null)
                            Toast.makeText(ApplicationI.applicationContext, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.warnDialog(context, bean.getPush_type(), bean.getPush_content(), bean.getPush_time());
                new Http2request(context).redWarn(listData.get(position).getPush_id(), new Http2Interface() {
                    @Override
                    public void ok(String result, HttpBean httpBean) {
                        bean.setPush_state(2);
                        DeviceWarningAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }
}
