/*
 * Menu list adapter that draws ListViewItemBean rows with an icon, a name, an optional warning dot
 * and group separators. The constructor removes every item whose isShow is false from the given
 * list in place, so the caller's list shrinks too. getView shows the top spacer and line1 only
 * where a new group starts, comparing each item's group with the previous item's group.
 */
package cn.pelnolio.android.ui.adatper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.find.ListViewItemBean;

import java.util.Iterator;
import java.util.List;

/**
 * 列表适配
 */
public class MenuAdapter extends AbstractAdapter<ListViewItemBean> {

    public MenuAdapter(Context context, List<ListViewItemBean> listData) {
        super(context, listData);

        // Iterator.remove is used because removing through the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<ListViewItemBean> it = listData.iterator();
        while (it.hasNext()) {
            ListViewItemBean line = it.next();
            if (!line.isShow) it.remove();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.menu_item);
            holder.name = convertView.findViewById(R.id.name);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.bottomView = convertView.findViewById(R.id.bottomView);
            holder.topView = convertView.findViewById(R.id.topView);
            holder.line1 = convertView.findViewById(R.id.line1);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.reddian = convertView.findViewById(R.id.reddian);
            holder.lL=convertView.findViewById(R.id.lL);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ListViewItemBean bean = listData.get(position);
        // An item hidden after construction collapses its row layout instead of leaving the list.
        holder.lL.setVisibility(bean.isShow?View.VISIBLE:View.GONE);
        holder.name.setText(bean.name);
        holder.icon.setImageResource(bean.iconId);
        // bottomMargin adds a gap below an item regardless of grouping.
        holder.bottomView.setVisibility(bean.bottomMargin ? View.VISIBLE : View.GONE);
        // b: this item continues the group of the previous one (or the first group for the first item)
        boolean b;
        // For example, groups 0, 0, 1 give b values true, true, false, so only the third row gets
        // a separator; a first item in group 1 also gets one.
        if(position==0)
            b = bean.group == 0;
        else b=listData.get(position-1).group==listData.get(position).group;


        // Both views are set on every bind because a recycled row keeps its previous visibility.
        holder.topView.setVisibility(b ? View.GONE : View.VISIBLE);
        holder.line1.setVisibility(b ? View.GONE : View.VISIBLE);
        holder.reddian.setVisibility(bean.isShowWarn ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class Holder {
        LinearLayout lL;
        TextView name;
        ImageView icon;
        ImageView head;
        View topView;
        View bottomView;
        View line1;
        View line2;
        View reddian;
    }
}
