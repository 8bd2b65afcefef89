/*
 * Fills a swipe-to-delete list of irrigation rotation programs, one row per program with its name,
 * group count and a background that shows its run state. Every action on a row first checks the
 * run state: an idle program (state 0) can be deleted after a confirmation dialog and a server
 * request, or opened for editing, while for any other state both the delete button and a row tap
 * only ask the owner, through the optional CallBack, to stop that program. A row is removed from
 * the list only after the server request reports success.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationSetDetailActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * 水肥一体化 - 轮灌设置  - 设置列表适配器
 */
public class IrrigationSettingAdapter extends AbstractAdapter<IrrigationSettingBean> {
    /**
     * A single request helper is built from the adapter's context and reused for every delete.
     */
    Http2request http2request;
    public IrrigationSettingAdapter(Context context, List<IrrigationSettingBean> list) {
        super(context, list);
        http2request = new Http2request(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final Holder viewHolder;
        // Rows are recycled: a new row stores its Holder as the view tag, and a reused row takes
        // the Holder back, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflate(R.layout.irrigation_set_item);
            viewHolder = new Holder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            viewHolder.group = (TextView) convertView.findViewById(R.id.group);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            viewHolder.swLl = (SwipeMenuLayout) convertView.findViewById(R.id.swLl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final IrrigationSettingBean bean = listData.get(i);
        viewHolder.name.setText(bean.getProgram_name());
        // The group count is one less than the command count, e.g. 4 commands show "3个分组"; an
        // empty command list shows -1.
        viewHolder.group.setText((bean.getCommand().size()-1)+"个分组");
        // State 0 is treated as idle (white background); any other value gets the gray background.
        if(bean.getProgram_run_state()==0){
            viewHolder.rl.setBackgroundResource(R.drawable.round_angle_white);

        }else {
            viewHolder.rl.setBackgroundResource(R.drawable.gray_fillet_fill_s_6);
        }
        final Holder holder = viewHolder;
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the delete button and the row tap use this split; when the program is
                // running and no callBack is set, the tap does nothing.
                if(bean.getProgram_run_state()==0) {
                    delete(bean, holder);
                }
                else {
                    if(callBack!=null) callBack.stop(bean.getProgram_id());
                }
            }
        });
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the cast would fail otherwise; the
                // detail screen gets the program id, and its result comes back with request code
                // 100.
                if(bean.getProgram_run_state()==0) {
                    ((Activity) context).startActivityForResult(new Intent(context, IrrigationSetDetailActivity.class)
                                                                        .putExtra("id", bean.getProgram_id()),100);
                }
                else {
                    if(callBack!=null) callBack.stop(bean.getProgram_id());
                }
            }
        });
        return convertView;
    }

    public void delete(final IrrigationSettingBean bean, final Holder holder){
        // The dialog asks the user to confirm deleting the rotation group; nothing is sent until
        // "是" is pressed.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否删除轮灌组")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the swipe menu so the row hides its delete button
                        // again.
                        holder.swLl.smoothClose();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row stays until the server answers with ok; only then is the bean
                        // removed and the list refreshed.
                        http2request.deleteProgram(bean.getProgram_id(), new Http2Interface() {
                            @Override
                            public void ok(String url, HttpBean httpBean) {
                                // The row is removed by object through List.remove(Object), not by
                                // position, so later positions shifting does not matter.
                                listData.remove(bean);
                                holder.swLl.smoothClose();
                                notifyDataSetChanged();
                            }
                        });
                    }
                })
                .create().show();
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    class  Holder{
        RelativeLayout rl;
        TextView name,group;
        Button btnDelete;
        SwipeMenuLayout swLl;
    }
    /**
     * Set by the owner of the list; receives the id of the program to stop, and may be left null.
     */
    public CallBack callBack;
    public interface CallBack{
        void stop(long id);
    }
}
