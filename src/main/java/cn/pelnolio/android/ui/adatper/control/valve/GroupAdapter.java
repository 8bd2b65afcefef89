/*
 * Shows each list element as one line of text. It prefers the value of a public no-argument
 * getShowName() found by reflection and otherwise uses toString().
 */
package cn.pelnolio.android.ui.adatper.control.valve;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class GroupAdapter<T> extends AbstractAdapter<T> {
    public GroupAdapter(Context context, List<T> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = inflate(R.layout.valve_group_item);
            holder = new Holder();
            holder.textView = view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        T t = listData.get(position);
        String txt=t.toString();
        try {
            // getMethod sees only public methods, inherited ones included. If the method is
            // missing, throws, or returns null so that obj.toString() fails, the catch keeps the
            // toString() text set above.
            Method m = t.getClass().getMethod("getShowName");
            Object obj = m.invoke(t);
            txt=obj.toString();
        } catch (Exception ex) {
        }
        holder.textView.setText(txt);
        return view;
    }

    class Holder {
        TextView textView;
    }
}
