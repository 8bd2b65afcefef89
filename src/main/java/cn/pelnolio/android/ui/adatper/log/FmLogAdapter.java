/*
 * Binds valve and pump log rows. getView reuses each row's Holder from the view tag and passes a
 * FmLogBean's fields to Holder.show. LgLogAdapter calls the same show with program records on the
 * same fm_log_item layout. show formats the start time, appends the end text as given, and loads
 * the operator's avatar cropped to a circle.
 */
package cn.pelnolio.android.ui.adatper.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.log.FmLogBean;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 阀门/水泵记录：名称、操作人、开始到结束时间、灌溉量
 */
public class FmLogAdapter extends AbstractAdapter<FmLogBean> {

    public FmLogAdapter(Context context, List<FmLogBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.fm_log_item);
            // The tag is set only on a new row, so a recycled row reuses its lookups.
            convertView.setTag(new Holder(convertView));
        }
        FmLogBean bean = listData.get(position);
        ((Holder) convertView.getTag()).show(context, bean.relays_name, bean.user_img, bean.user_nickname,
                bean.start_time, bean.getEndTimeString(), bean.irrigation);
        return convertView;
    }

    /** 记录行，LgLogAdapter 共用 */
    static class Holder {
        ImageView headIv;
        TextView name, user, time, irrigation;

        Holder(View view) {
            headIv = view.findViewById(R.id.headIv);
            name = view.findViewById(R.id.name);
            user = view.findViewById(R.id.user);
            time = view.findViewById(R.id.time);
            irrigation = view.findViewById(R.id.irrigation);
        }

        void show(Context context, String title, String img, String nickname, long start, String end, float irr) {
            name.setText(title);
            // A null nickname leaves just the label.
            user.setText("操作人：" + (nickname == null ? "" : nickname));
            // start is in seconds and becomes milliseconds before formatting, e.g. 90 becomes
            // 90000. The pattern omits the year.
            time.setText(TimeUtils.millis2String(start * 1000L, new SimpleDateFormat("MM/dd HH:mm:ss")) + " - " + end);
            // The float is printed by concatenation, so 3 shows as "3.0" and 12.5 as "12.5".
            irrigation.setText("灌溉量：" + irr);
            Glide.with(context).load(img).apply(RequestOptions.circleCropTransform()).into(headIv);
        }
    }
}
