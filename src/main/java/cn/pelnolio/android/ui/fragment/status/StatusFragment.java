/*
 * Shows a farm status screen. It binds six text views, then creates a presenter that reports back
 * through this fragment's view callbacks. Each callback formats its data into one text view.
 * Statistics arrive as a JSON string that is parsed into chart beans, while the other callbacks
 * receive typed values.
 */
package cn.pelnolio.android.ui.fragment.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ChartBean;
import cn.pelnolio.android.bean.mine.MainStatusBean;
import cn.pelnolio.android.ui.contract.status.StatusFragmentView;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.presenter.status.StatusFragmentPresenter;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 农场状态：总用水量、ET和今日用水、在线状态、各项指标和日/周/月统计
 */
public class StatusFragment extends BaseFragment implements StatusFragmentView {
    private View view;
    TextView totalTv, etTv, dailyTv, onlineTv, chartTv, statisticsTv;
    StatusFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_status, container, false);
        totalTv = view.findViewById(R.id.totalTv);
        etTv = view.findViewById(R.id.etTv);
        dailyTv = view.findViewById(R.id.dailyTv);
        onlineTv = view.findViewById(R.id.onlineTv);
        chartTv = view.findViewById(R.id.chartTv);
        statisticsTv = view.findViewById(R.id.statisticsTv);
        presenter = new StatusFragmentPresenter(getContext(), this);
        // All text view fields are assigned before loading starts, because every callback writes
        // into one of them.
        presenter.loadData();
        presenter.loadStatistics();
        return view;
    }

    @Override
    public void statisticsData(String statisticsData) {
        StringBuilder sb = new StringBuilder();
        for (ChartBean chart : JSON.parseArray(statisticsData, ChartBean.class)) {
            sb.append(chart.unit).append("：");
            // Pairs x and y values up to the shorter list, so x with 3 items and y with 2 gives
            // two pairs; a null list leaves only the unit label.
            for (int i = 0; chart.x != null && chart.y != null && i < chart.x.size() && i < chart.y.size(); i++) {
                sb.append(chart.x.get(i)).append(" ").append(chart.y.get(i)).append("  ");
            }
            sb.append("\n");
        }
        // Trimming drops the trailing spaces and final newline left by the loops.
        statisticsTv.setText(sb.toString().trim());
    }

    @Override
    public void isOnline(boolean flag) {
        onlineTv.setText(flag ? "在线" : "离线");
    }

    @Override
    public void showEtGgView(String ec, String ph) {
        // The first argument is shown as ET and the second as today's water use.
        etTv.setText("ET：" + ec);
        dailyTv.setText("今日用水：" + ph);
    }

    @Override
    public void chartData(List<MainStatusBean.ChartBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            MainStatusBean.ChartBean bean = list.get(i);
            sb.append(bean.name).append("：").append(bean.value).append(bean.unit == null ? "" : bean.unit)
                    .append("（").append(bean.min).append("~").append(bean.max).append("）\n");
        }
        chartTv.setText(sb.toString().trim());
    }

    @Override
    public void endLoad() {
        // A load failure is reported only in the online status view.
        onlineTv.setText("加载失败");
    }

    @Override
    public void irrigationAmount(int[] number, int cd) {
        StringBuilder sb = new StringBuilder();
        // Digits are joined with no separator, so {1, 2, 3} shows as 123.
        for (int n : number) sb.append(n);
        totalTv.setText("总用水量：" + sb);
    }
}
