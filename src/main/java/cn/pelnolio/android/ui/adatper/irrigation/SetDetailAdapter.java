/*
 * Lists the command groups of a program, plus one extra row at the end for creating a new group.
 * Row 0 cannot be swiped open. Later rows swipe open to show a delete button, which removes the
 * group from the shared list in place. Taps go to the AddCallBack: the extra row or its plus icon
 * calls add, and any other row calls addSb, each with the row's position.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.irrigation.CommandBean;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class SetDetailAdapter extends AbstractAdapter<CommandBean> {
    public SetDetailAdapter(Context context, List<CommandBean> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // One extra row for the new-group entry, e.g. 3 commands give 4 rows, and index 3 is the
        // add row.
        return listData == null ? 0 : listData.size() + 1;
    }

    class Holder {
        TextView name, msg;
        ImageView menuIv;
        View noneView;
        RelativeLayout rl;
        Button btnDelete;
        SwipeMenuLayout swLl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.irrigation_irrigation_set_detail);
            holder.menuIv = (ImageView) convertView.findViewById(R.id.menuIv);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            holder.noneView = convertView.findViewById(R.id.noneView);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            holder.swLl = (SwipeMenuLayout) convertView.findViewById(R.id.swLl);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Swiping and the icon click are reset on each bind, because a recycled view may have come
        // from a row that allowed them.
        holder.swLl.setSwipeEnable(false);
        holder.menuIv.setOnClickListener(null);
        holder.menuIv.setClickable(false);
        // True only for the extra row at index listData.size().
        if (position + 1 > listData.size()) {
            holder.name.setText("新建分组");
            holder.menuIv.setImageResource(R.drawable.plus_iocn);
            holder.noneView.setVisibility(View.VISIBLE);
            holder.menuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addCallBack != null) {
                        addCallBack.add(position);
                    }
                }
            });
            holder.msg.setText("");
            // Closes any swipe menu left open on a recycled view, since this row cannot be swiped.
            holder.swLl.smoothClose();
        } else if (position == 0) {
            holder.noneView.setVisibility(View.GONE);
            CommandBean bean = listData.get(position);
            holder.menuIv.setImageResource(R.drawable.gray_more);
            holder.name.setText(bean.getName());
            holder.msg.setText(listData.get(position).getRelays().size() + "个");
            holder.swLl.smoothClose();
        } else {
            // Only rows after the first can be swiped open to reveal delete.
            holder.swLl.setSwipeEnable(true);
            holder.noneView.setVisibility(View.GONE);
            CommandBean bean = listData.get(position);
            holder.menuIv.setImageResource(R.drawable.gray_more);
            holder.name.setText(bean.getName());
            holder.msg.setText(listData.get(position).getRelays().size() + "个");
        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the element at the position captured when the row was bound;
                // notifyDataSetChanged then rebinds every row, so later rows get new positions.
                listData.remove(position);
                holder.swLl.smoothClose();
                notifyDataSetChanged();
            }
        });
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is checked again at tap time, so any removals since the row was bound
                // are taken into account.
                if (position + 1 > listData.size()) {
                    if (addCallBack != null) {
                        addCallBack.add(position);
                    }
                } else {
                    if (addCallBack != null) {
                        addCallBack.addSb(position);
                    }
                }
            }
        });
        return convertView;
    }

    public interface AddCallBack {
        void add(int position);

        void addSb(int position);
    }

    /**
     * When null, taps on rows and the plus icon do nothing.
     */
    public AddCallBack addCallBack;
}
