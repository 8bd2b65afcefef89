/*
 * Lists rotation program records with FmLogAdapter's row layout and Holder, and keeps an optional
 * no-data view in step with the row count.
 */
package cn.pelnolio.android.ui.adatper.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.log.LgLogBean;

import java.util.List;

/**
 * 轮灌程序记录；没有数据时显示 setNodataView 给的视图
 */
public class LgLogAdapter extends AbstractAdapter<LgLogBean> {
    private View nodataView;

    public LgLogAdapter(Context context, List<LgLogBean> listData) {
        super(context, listData);
    }

    public void setNodataView(View nodataView) {
        this.nodataView = nodataView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Visibility changes only on a notify, since setting the view does not update it. With 0
        // rows it shows; otherwise it hides.
        if (nodataView != null) {
            nodataView.setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.fm_log_item);
            // FmLogAdapter.Holder is package-private, so this adapter must stay in the same
            // package.
            convertView.setTag(new FmLogAdapter.Holder(convertView));
        }
        LgLogBean bean = listData.get(position);
        ((FmLogAdapter.Holder) convertView.getTag()).show(context, bean.program_name, bean.user_img, bean.user_nickname,
                bean.start_time, bean.getEndTimeString(), bean.irrigation);
        return convertView;
    }
}
