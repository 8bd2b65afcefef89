/*
 * Lists a program's commands, with position 0 as the pump row and the rest as valve groups. In
 * selection mode, taps toggle entries in statusList, where 2 marks an entry as left out, and each
 * change is reported through CallBack.selectChange. Otherwise, taps on the time or group area ask
 * the CallBack to edit that command. getCommand returns the chosen states paired with each
 * command's time.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;

import java.util.ArrayList;
import java.util.List;

public class NoRunAdapter extends AbstractAdapter<CommandBean> {

    /**
     * Holds one selection state per row, copied from the commands at construction. Only this list
     * changes when rows are toggled, never the commands themselves.
     */
    List<Integer> statusList;
    boolean isSelect = false;

    public interface CallBack {
        void showFm(List<Long> longs, CommandBean commandBean, boolean isfc);

        void setTime(int position, CommandBean commandBean);

        void selectChange(boolean isAll);
    }

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Switches between selection and edit taps and redraws, since listeners are attached in
     * getView.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    public NoRunAdapter(Context context, List<CommandBean> listData, long time, boolean f) {
        super(context, listData);
        isSelect = f;
        statusList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            statusList.add(listData.get(i).getState());
        }
        // The field's own initializer runs before this constructor body, so the value passed in is
        // the one kept.
        universal_time = time;
    }

    //universal_time 默认时间
    private long universal_time = 0;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.no_run_item);
            holder.noneView = view.findViewById(R.id.noneView);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.itemLl = (LinearLayout) view.findViewById(R.id.itemLl);
            holder.zuLl = (RelativeLayout) view.findViewById(R.id.zuLl);
            holder.timeRl = (RelativeLayout) view.findViewById(R.id.timeRl);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.line2 = view.findViewById(R.id.line2);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Only the last row hides its divider and shows the extra bottom view.
        if (position == listData.size() - 1) {
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }

        if (position >= listData.size() - 1) {
            holder.noneView.setVisibility(View.VISIBLE);
        } else {
            holder.noneView.setVisibility(View.GONE);
        }
        if (isSelect) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        final CommandBean commandBean = listData.get(position);
        holder.name.setText(commandBean.getName());
        // The pump row shows the sum from getTotalTime instead of its own time; valve rows fall
        // back to universal_time when their time is 0.
        holder.count.setText(position == 0 ? "水泵" : "阀门" + commandBean.getRelays().size() + "个");
        long l = commandBean.getTime() == 0 ? universal_time : commandBean.getTime();
        if (position == 0) {
            l = getTotalTime();
        }
        holder.time.setText(ServerTimeBean.getIrrigationTime(l));
        // Grey marks a row using the default time, blue a row with its own time.
        holder.time.setTextColor(Color.parseColor(commandBean.getTime() == 0 ?
                "#616B7A" : "#1B97F7"));
        if (statusList.get(position) == 2) {
            holder.img.setImageResource(R.drawable.item_select_icon);
        } else {
            holder.img.setImageResource(R.drawable.item_select_icon1);
        }
        if (isSelect) {
            holder.itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pump row cannot be toggled. Leaving a row out needs at least three kept
                    // entries counting position 0, e.g. states [1,1,1] may drop one, but [1,1,2]
                    // may not.
                    if (position == 0) {
                        return;
                    }
                    if (statusList.get(position) != 2) {
                        int selectCount = 0;
                        for (int i = 0; i < statusList.size(); i++) {
                            if (statusList.get(i) != 2) {
                                selectCount++;
                            }
                        }
                        if (selectCount < 3) {
                            Toast.makeText(context, "最少选择1个阀门", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    statusList.set(position, statusList.get(position) == 2 ? 1 : 2);
                    notifyDataSetChanged();
                    if (callBack != null) {
                        callBack.selectChange(getSelectStatus());
                    }
                }
            });

            holder.zuLl.setClickable(false);
            holder.timeRl.setClickable(false);
        } else {
            holder.itemLl.setClickable(false);
            holder.timeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("yjz", "timeRl");
                    if (callBack != null) {
                        if (position != 0) {
                            callBack.setTime(position, commandBean);
                        }
                    }
                }
            });
            holder.zuLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("yjz", "zuLl");
                    if (callBack != null) {
                        callBack.showFm(commandBean.getRelays(), commandBean, position == 0);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Adds the times of valve rows, skipping position 0 and commands whose own state is 2, and
     * using universal_time for a time of 0. It reads the commands, not statusList.
     */
    private long getTotalTime() {
        long a = 0;
        for (int i = 0; i < listData.size(); i++) {
            CommandBean item = listData.get(i);
            if (i == 0) continue;
            if (item.getState() == 2) continue;

            long l = item.getTime() == 0 ? universal_time : item.getTime();
            a = a + l;
        }
        return a;
    }

    class Holder {
        View noneView;
        ImageView img;
        LinearLayout itemLl;
        TextView name, count, time;
        RelativeLayout timeRl, zuLl;
        View line2;
    }

    /**
     * Marks every row, the pump included, with 1 and reports isSelect to the callback.
     */
    public void selectAll() {
        for (int i = 0; i < statusList.size(); i++) {
            statusList.set(i, 1);
        }
        if (callBack != null) {
            callBack.selectChange(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * True only when no entry is 2, which after selectAll is always the case.
     */
    public boolean getSelectStatus() {
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i) == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each entry is a new CommandBean on which only the state from statusList and the original
     * time are set, in list order.
     */
    public List<CommandBean> getCommand() {
        List<CommandBean> command = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            CommandBean item = listData.get(i);
            CommandBean bean = new CommandBean();
            bean.setState(statusList.get(i));
            bean.setTime(item.getTime());
            command.add(bean);
        }
        return command;
    }
}
