/*
 * Loads the data for the main status screen and hands it to the view. loadData fetches one status
 * object and splits it into the seven-digit water meter, the ET ring with a formatted daily value,
 * the chart and the online flag. loadStatistics combines three statistics requests into one JSON
 * list. loadData creates the request helper, so it must run before loadStatistics.
 */
package cn.pelnolio.android.ui.presenter.status;

import android.content.Context;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.ChartBean;
import cn.pelnolio.android.bean.mine.MainStatusBean;
import cn.pelnolio.android.ui.contract.status.StatusFragmentView;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func3;

public class StatusFragmentPresenter {
    private Context context;
    StatusFragmentView view;
    Http2request http2request;
    public StatusFragmentPresenter(Context context,StatusFragmentView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * 加载数据
     */
    public void loadData(){
        // A new helper is created on every call, and loadStatistics uses whichever one was made
        // last.
        http2request = new Http2request(context);
        http2request.mainStatus(new Http2Interface() {
            @Override
            public void ok(String method, HttpBean data) {
                HttpJsonBean<MainStatusBean> status = new HttpJsonBean<>(data.data, MainStatusBean.class);
                MainStatusBean statusBean = status.getBean();
                //设置用水量的文字
                getIrrigationNb(statusBean.total_flow);
                DecimalFormat decimalFormat;
                // Decimals shrink as the daily value grows: 3.456 shows as 3.46, 45.67 as 45.7 and
                // 123.4 as 123.
                if(statusBean.daily<10){
                    decimalFormat = new DecimalFormat("##0.00");
                }else if (statusBean.daily<100){
                    decimalFormat = new DecimalFormat("##0.0");
                }else
                    decimalFormat = new DecimalFormat("##0");
                //设置ET F圆环
                view.showEtGgView(statusBean.et,decimalFormat.format(statusBean.daily));
                //设置图表数据
                List<MainStatusBean.ChartBean> chart = statusBean.chart;
                view.chartData(chart);
                //设置是否是离线状态
                view.isOnline(statusBean.online);

            }

            @Override
            public void error(int responseCode, String responseMsg) {
                // On failure the view is only told that loading ended, and none of the status
                // widgets are updated.
                view.endLoad();
            }
        });
    }

    /**
     * 加载统计数据
     */
    public void loadStatistics(){
        // zip waits for one item from each of the three requests, for types 1, 2 and 3, and
        // combines them into a single list.
        Observable.zip(http2request.statistics(1),
                        http2request.statistics(2),
                        http2request.statistics(3),
                new Func3<ChartBean, ChartBean, ChartBean, List<ChartBean>>() {
                    @Override
                    public List<ChartBean> call(ChartBean chart1, ChartBean chart2, ChartBean chart3) {
                        List<ChartBean> list = new ArrayList<>();
                        // Each chart is tagged D, W or M by its position; a null chart is left
                        // out, so the list can hold fewer than three entries.
                        if(chart1 != null) {
                            chart1.unit = "D";
                            list.add(chart1);
                        }
                        if(chart2 != null){
                            chart2.unit = "W";
                            list.add(chart2);
                        }
                        if(chart3 != null){
                            chart3.unit = "M";
                            list.add(chart3);
                        }
                        return list;
                    }
                }
        ).subscribe(new Subscriber<List<ChartBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<ChartBean> chartBeen) {
                // The list is serialized with fastjson and passed on as a string.
                String statisticsStr = JSON.toJSONString(chartBeen);
                view.statisticsData(statisticsStr);
            }
        });
    }
    /**
     * 将总用水量拆成7位数字显示，超出部分只保留后7位
     */
    public void getIrrigationNb(int nb){
        String totalFlow = ""+nb;
        if(totalFlow.length()>7){
            //截取
            totalFlow = totalFlow.substring(totalFlow.length()-7,totalFlow.length());
        }
        int[] datas = {0,0,0,0,0,0,0};
        if(totalFlow.length()<=7) {
            for (int i = 0; i < totalFlow.length(); i++) {
                String temp = totalFlow.substring(i, i + 1);
                // Digits are right-aligned in the seven slots: for 12345 the start index is 6 - 4
                // = 2, which gives [0,0,1,2,3,4,5].
                datas[6 - (totalFlow.length() - 1) + i] = Integer.parseInt(temp);
            }
        }
        // The untruncated total is passed along with the digits.
        view.irrigationAmount(datas,nb);
    }
}
