/*
 * Lists automation rules by name in swipeable rows that open a rule's detail screen or delete the
 * rule. Rows are recycled through a Holder in the view tag and rebound on each getView call. A
 * delete does not edit listData here; after the server succeeds, the owner's CallBack.load is
 * asked to reload the list.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.auto.AutoListBean;
import cn.pelnolio.android.ui.activity.auto.AutoDetailActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class AutoListAdapter extends AbstractAdapter<AutoListBean> {


    /**
     * Set once by the constructor and used only after a successful delete.
     */
    private CallBack call;

    public AutoListAdapter(Context context, List<AutoListBean> listData, CallBack call) {
        super(context, listData);
        this.call = call;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflate(R.layout.auto_list_item);
            holder = new Holder();
            holder.name = view.findViewById(R.id.name);
            holder.rl = view.findViewById(R.id.rl);
            holder.btnDelete = view.findViewById(R.id.btnDelete);
            holder.swLl = view.findViewById(R.id.swLl);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        // The listener captures position i at bind time and reads listData when tapped. context
        // has to be an Activity for the cast to work, and the detail screen is opened for a result
        // with request code 1 and isAdd false, meaning an existing rule.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, AutoDetailActivity.class).putExtra("id", listData.get(i).rule_id).putExtra("isAdd",false),1);
            }
        });
        // Effectively final copy of holder so the anonymous callback below can reach the swipe
        // layout.
        Holder h = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Http2request(context).deleteAuto(listData.get(i).rule_id, new Http2Interface() {
                    @Override
                    public void ok(String body, HttpBean httpBean) {
                        // The menu is closed before the reload so the row is not left open when
                        // the list is rebuilt.
                        h.swLl.smoothClose();
                        call.load();
                    }
                });
            }
        });
        AutoListBean bean = listData.get(i);
        holder.name.setText(bean.rule_name);
        return view;
    }

    class Holder {
        SwipeMenuLayout swLl;
        TextView name;
        View btnDelete;
        RelativeLayout rl;
    }

    /**
     * Implemented by the owner to fetch the rule list again after a delete.
     */
    public interface CallBack {
        void load();
    }
}
