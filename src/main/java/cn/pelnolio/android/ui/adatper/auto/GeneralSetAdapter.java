/*
 * Shows general settings, each either as a switch that is toggled on the server or as an entry
 * that opens an editor screen for its options. One Http2request made in the constructor serves
 * every row. A toggle sets the bean's isLoad flag so the row shows a progress bar in place of the
 * switch; the success callback clears the flag and flips general_value, and each step redraws the
 * list. Both click handlers cast context to Activity, so the adapter must be built with an
 * Activity.
 */
package cn.pelnolio.android.ui.adatper.auto;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.auto.GeneralSetBean;
import cn.pelnolio.android.ui.activity.auto.GeneralSetItemActivity;

import java.util.List;

public class GeneralSetAdapter extends AbstractAdapter<GeneralSetBean> {

    Http2request http2request;

    public GeneralSetAdapter(Context context, List<GeneralSetBean> listData) {
        super(context, listData);
        http2request=new Http2request(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflate(R.layout.general_set_item);
            holder.t1 = view.findViewById(R.id.t1);
            holder.t2 = view.findViewById(R.id.t2);
            holder.switch1 = view.findViewById(R.id.switch1);
            holder.progressBar = view.findViewById(R.id.progressBar);
            holder.view = view.findViewById(R.id.view);
            holder.moreIv = view.findViewById(R.id.moreIv);
            holder.ll = view.findViewById(R.id.ll);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        GeneralSetBean bean = listData.get(i);
        holder.t1.setText(bean.general_name);
        holder.t2.setText(bean.general_description);
        // The switch shows the bean's stored value; a tap does not change it directly, it only
        // changes after the server confirms.
        holder.switch1.setChecked(bean.general_value);

        // Option rows show only the more arrow. Switch rows show either the progress bar or the
        // switch, depending on isLoad.
        if (bean.isHaveOption()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.switch1.setVisibility(View.GONE);
            holder.moreIv.setVisibility(View.VISIBLE);
        } else {
            if (bean.isLoad) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.switch1.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.switch1.setVisibility(View.VISIBLE);
            }
            holder.moreIv.setVisibility(View.GONE);
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row opens the editor only for option rows; taps on a switch row are
                // handled by the view listener below.
                if (bean.isHaveOption()) {
                    GeneralSetItemActivity.start(bean, (Activity) context);
                }
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.isHaveOption()){
                    GeneralSetItemActivity.start(bean, (Activity) context);
                    return;
                }
                // A second tap while a request is running is ignored, so only one toggle can be in
                // flight per setting.
                if (bean.isLoad) {
                    return;
                }
                // The request asks for the opposite of the current value; for example, a setting
                // at true sends false, and on success general_value turns to false.
                http2request.changeGeneral(bean.general_id, !bean.general_value, new Http2Interface() {
                    @Override
                    public void ok(String body, HttpBean httpBean) {
                        bean.isLoad = false;
                        bean.general_value = !bean.general_value;
                        notifyDataSetChanged();
                    }
                });
                // Set after the request is started but in the same click, so the progress bar
                // appears at once while the reply is pending.
                bean.isLoad = true;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public class Holder {
        TextView t1;
        TextView t2;
        Switch switch1;
        ImageView moreIv;
        ProgressBar progressBar;
        View view;
        LinearLayout ll;
    }
}
