/*
 * Lists relays, each with an icon chosen by relay type and a mark showing whether it is selected.
 * A relay counts as selected when its id appears in the relay list of one chosen command, which
 * CommandBeans picks from a list by index. Until CommandBeans is called, every row shows as
 * unselected. Marks are worked out again on each getView, so notifyDataSetChanged after
 * CommandBeans refreshes them.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.valve.RelayBean;

import java.util.List;

public class RelayAdapter extends AbstractAdapter<RelayBean> {
    public RelayAdapter(Context context, List<RelayBean> listData) {
        super(context, listData);

    }

    class Holder {
        ImageView iv, selectIv;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.irrigation_relay_item);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.selectIv);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        RelayBean bean = listData.get(position);
        holder.name.setText(bean.getRelays_name());
        // Types 1 and 2 get the pump icon and type 3 the valve icon. Any other type clears the
        // image so a recycled row does not keep an old icon.
        if (bean.relays_type == 1 || bean.relays_type == 2) { //水泵
            holder.iv.setImageResource(R.drawable.kz_shuibeng_icon);
        } else if (bean.relays_type == 3) { //阀门
            holder.iv.setImageResource(R.drawable.kz_famen_icon);
        } else {
            holder.iv.setImageBitmap(null);
        }


        boolean isHave = false;
        if (commandBean != null) {
            // Linear scan of the command's relay ids using equals, stopping at the first match.
            for (int i = 0; i < commandBean.getRelays().size(); i++) {
                if (commandBean.getRelays().get(i).equals(bean.getRelays_id())) {
                    isHave = true;
                    break;
                }
            }
        }

        if (isHave) {
            holder.selectIv.setImageResource(R.drawable.item_select_icon1);
        } else {
            holder.selectIv.setImageResource(R.drawable.item_select_icon);
        }
        return convertView;
    }

    CommandBean commandBean;

    public void CommandBeans(List<CommandBean> commandBeanList, int detailPosition) {
        // Keeps the element found at detailPosition; an index outside the list makes List.get
        // throw.
        commandBean = commandBeanList.get(detailPosition);
    }

}
