/*
 * Holds the views of the home page's base-data row; showIrrigation fills today, yesterday and
 * total from a FertilizationBean.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;

/**
 * 首页基础数据：今日、昨日、累计灌溉量，"更多"去精细化
 */
public class BaseDataHodler extends RecyclerView.ViewHolder {
    TextView today, yesterday, total, more;

    public BaseDataHodler(@NonNull View itemView) {
        super(itemView);
        today = itemView.findViewById(R.id.today);
        yesterday = itemView.findViewById(R.id.yesterday);
        total = itemView.findViewById(R.id.total);
        more = itemView.findViewById(R.id.more);
    }

    public void showIrrigation(NewHomeBean.FertilizationBean bean) {
        // A null bean or a null field shows "--", so the row can be bound before any data arrives.
        today.setText(bean == null || bean.getToday() == null ? "--" : bean.getToday());
        yesterday.setText(bean == null || bean.getYesterday() == null ? "--" : bean.getYesterday());
        total.setText(bean == null || bean.getTotal() == null ? "--" : bean.getTotal());
    }
}
