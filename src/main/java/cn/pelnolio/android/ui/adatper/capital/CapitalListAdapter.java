/*
 * Lists capital entries in swipeable rows, each showing capital_name. Tapping a row opens
 * CapitalDetailsActivity for that capital_id and expects a result back. The swipe menu's delete
 * button sends a delete request. Once the request reports success, the menu closes, the bean is
 * dropped from listData and the list is refreshed. Row views are recycled through a Holder stored
 * in the tag.
 */
package cn.pelnolio.android.ui.adatper.capital;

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
import cn.pelnolio.android.bean.capital.CapitalListBean;
import cn.pelnolio.android.ui.activity.mine.capital.CapitalDetailsActivity;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class CapitalListAdapter extends AbstractAdapter<CapitalListBean> {
    public CapitalListAdapter(Context context, List<CapitalListBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = inflate(R.layout.capital_list_item);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.btnDelete = convertView.findViewById(R.id.btnDelete);
            viewHolder.swLl = convertView.findViewById(R.id.swLl);
            viewHolder.rl = convertView.findViewById(R.id.rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final CapitalListBean bean = listData.get(position);
        viewHolder.name.setText(bean.capital_name);
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, since it is cast to one to start the screen
                // with request code 1, and that code comes back to the Activity's
                // onActivityResult.
                Intent intent = new Intent(context, CapitalDetailsActivity.class);
                intent.putExtra("id", bean.capital_id);
                ((Activity)context).startActivityForResult(intent,1);
            }
        });
        // Final copy so the nested anonymous listeners can reach the holder from inside the
        // request callback.
        final Holder holder=viewHolder;
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Http2request(context).capitalDelete(bean.capital_id, new Http2Interface() {

                    @Override
                    public void ok(String msg, HttpBean httpBean) {
                        // Only the success callback is handled here. The bean is removed by
                        // equality, which takes the first match in listData, and
                        // notifyDataSetChanged redraws the rows from the shorter list.
                        holder.swLl.smoothClose();
                        listData.remove(bean);
                        notifyDataSetChanged();

                    }

                });
            }
        });

        return convertView;
    }

    class Holder {
        TextView name;
        View btnDelete;
        SwipeMenuLayout swLl;
        RelativeLayout rl;
    }
}
