/*
 * Shows a weather screen: a list header with a day summary, a horizontal week forecast and a
 * no-data panel, above a list of station readings. onCreateView builds the views and then asks for
 * base data. That base data supplies the location for the forecast request and the node id for the
 * station request. The forecast fills the shared list behind the week adapter and the header, and
 * the readings fill the list behind the list adapter. Between onResume and onStop, a handler
 * re-requests the readings for the stored node id every sixty seconds.
 */
package cn.pelnolio.android.ui.fragment.status;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.status.Meteorological;
import cn.pelnolio.android.bean.status.WeatherBaseBean;
import cn.pelnolio.android.bean.status.WeatherBean;
import cn.pelnolio.android.ui.adatper.status.WeatherAdapter;
import cn.pelnolio.android.ui.adatper.status.WeekWeatherAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseFragment {
    ImageView bigIcon;
    ListView listview;
    TextView weatherTv;
    TextView qiwenTv;
    TextView addressTv;
    RelativeLayout nodataRl;
    RecyclerView weekWeatherRecycle;

    private   WeekWeatherAdapter weekWeatherAdapter;
    private View view;// 根布局视图
    private MyHandler handler;
    Http2request http2request;
    WeatherAdapter adapter;
    WeatherBaseBean loadDataBase;
    /**
     * Backing list owned by the WeatherAdapter; loadListViewData replaces its contents in place,
     * so the adapter keeps the same reference.
     */
    private List<Meteorological.ElementsBean> listData = new ArrayList<>();
    private String farmNameStr = "";
    /**
     * Stays -1 until base data arrives, so a timed refresh before that shows the no-data panel
     * instead of sending a request.
     */
    public long node_id = -1;
    /**
     * Forecast days shared with weekWeatherAdapter and read by the item click callback; cleared
     * and refilled in place.
     */
    List<WeatherBean.ForecastBean> list = new ArrayList<>();

    /**
     * Holds the fragment only through a WeakReference, so pending messages do not keep it strongly
     * reachable.
     */
    public static class MyHandler extends Handler {

        WeakReference<WeatherFragment> weakReference;

        public MyHandler(WeatherFragment view) {
            weakReference = new WeakReference(view);
        }

        /**
         * Refreshes the station data and schedules the next refresh in one minute.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                weakReference.get().upData();
            }

            // Posted whether or not the fragment is still reachable, so the one-minute chain ends
            // only when onStop clears the queue; the what value 1 matches the one onResume
            // removes.
            sendEmptyMessageDelayed(1, 60000);
        }
    }

    private void upData() {
        // The long id is turned into text so the "-1" and "0" checks in loadListViewData apply to
        // it.
        loadListViewData("" + node_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http2request = new Http2request(getContext());
        view = inflater.inflate(R.layout.fragment_status_weather, null);
        // initView must run before addHead, which attaches the header to the list view that
        // initView finds.
        initView();
        addHead();
        adapter=new WeatherAdapter(getContext(),listData);
        listview.setAdapter(adapter);
        // The requests start here, but the first timed refresh is only posted later, in onResume.
        loadBaseData();
        handler = new MyHandler(this);
        return view;
    }

    private void loadBaseData() {
        http2request.loadWeatherBaseData(new Http2Interface() {
            @Override
            public void ok(String response, HttpBean httpBean) {
                HttpJsonBean<WeatherBaseBean> bean = new HttpJsonBean(httpBean.data, WeatherBaseBean.class);
                loadDataBase = bean.getBean();
                // The location picks the forecast, and the node id is stored for timed refreshes
                // before the first station request is sent.
                loadData(loadDataBase.getLocation());
                node_id = loadDataBase.getNode_id();
                loadListViewData(loadDataBase.getNode_id() + "");
            }
        });
    }

    private void loadListViewData(String node_id) {
        // Both -1, the initial value, and 0 count as no station; the panel is shown and nothing is
        // requested, so any earlier readings stay in the list.
        if (node_id.equals("-1") || node_id.equals("0")) {
            nodataRl.setVisibility(View.VISIBLE);
            return;
        }
        adapter.node_id=node_id;
        http2request.weatherList(node_id, new Http2Interface() {
            @Override
            public void ok(String response, HttpBean bean) {
                HttpJsonBean<Meteorological> bean1 = new HttpJsonBean<>(bean.data, Meteorological.class);
                Meteorological meteorological = bean1.getBean();
                adapter.name = meteorological.node.node_name;
                adapter.time = meteorological.update_time;
                // Clearing and then adding keeps the adapter's list instance; the panel is hidden
                // only after a successful response.
                listData.clear();
                listData.addAll(meteorological.elements);
                adapter.notifyDataSetChanged();
                nodataRl.setVisibility(View.GONE);
            }

            @Override
            public void error(int state, String msg) {

            }
        });
    }

    private void loadData(String location) {
        http2request.loadWeather(location, new Http2Interface() {
            @Override
            public void ok(String response, HttpBean httpBean) {
                Log.e("yjz", response);
                // Parses the raw response rather than httpBean.data; a null parse result ends the
                // callback.
                JSONObject jsonObject = JSON.parseObject(response);
                if(jsonObject==null)return;
                // Only a state of "0" is used; any other value leaves the week list and the header
                // unchanged.
                if (jsonObject.getString("state").equals("0")){
                    HttpJsonBean<WeatherBean> bean = new HttpJsonBean(jsonObject.getString("data"), WeatherBean.class);
                    // This local shadows the loadDataBase field, which keeps holding the base
                    // data.
                    WeatherBean loadDataBase = bean.getBean();
                    // Stored for setHeadViewData, which writes it to the address line on every
                    // header update.
                    farmNameStr=loadDataBase.getPname() + loadDataBase.getName();
                    list.clear();
                    list.addAll(loadDataBase.getForecast());
                    // Each day reporting isToday gets isSelect set before the adapter refresh.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isToday()){
                            list.get(i).isSelect=true;
                        }
                    }
                    weekWeatherAdapter.notifyDataSetChanged();
                    // The header shows the first forecast entry, not necessarily the one marked as
                    // today; the size check avoids calling get(0) on an empty forecast.
                    if(list.size()>0)
                    setHeadViewData(list.get(0));
                }
            }

            @Override
            public void error(int state, String msg) {

            }
        });
    }


    private View headView;

    /**
     * Finds every header view, including nodataRl, so loadListViewData depends on this having run.
     */
    private void addHead() {
        headView = LayoutInflater.from(getContext()).inflate(R.layout.head_status_weather, null);
        weatherTv = (TextView) headView.findViewById(R.id.weatherTv);
        qiwenTv = (TextView) headView.findViewById(R.id.qiwenTv);
        addressTv = (TextView) headView.findViewById(R.id.addressTv);
        bigIcon = (ImageView) headView.findViewById(R.id.bigIcon);
        nodataRl = (RelativeLayout) headView.findViewById(R.id.nodataRl);
        listview.addHeaderView(headView);
        weekWeatherRecycle= (RecyclerView) headView.findViewById(R.id.weekWeatherRecycle);
        weekWeatherAdapter=new WeekWeatherAdapter(list);
        weekWeatherRecycle.setAdapter(weekWeatherAdapter);
        LinearLayoutManager manager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        weekWeatherRecycle.setLayoutManager(manager);
        // A tapped day reuses setHeadViewData, so the header fades over to that day.
        weekWeatherAdapter.setCallBack(new WeekWeatherAdapter.WeekWeatherCallBack() {
            @Override
            public void onItemClick(int position) {
                setHeadViewData(list.get(position));
            }
        });
    }

    /**
     * Fades the view from full to 0.4 alpha over 400 ms, swaps the text when that ends, then fades
     * back over another 400 ms, so one change takes about 800 ms.
     */
    public void setText(final TextView text, final String value) {
        AlphaAnimation in = new AlphaAnimation(0.4f, 1.0f);
        in.setDuration(400);
        AlphaAnimation out = new AlphaAnimation(1.0f, 0.4f);
        out.setDuration(400);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                text.setText(value);
                text.startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        text.startAnimation(out);
    }

    public void setHeadViewData(WeatherBean.ForecastBean forecast) {
        // The icon path is built from the day's condition id under the app assets, so each id
        // needs a matching PNG there.
        Glide.with(getContext()).load("file:///android_asset/v002/weather/noselect/" + forecast.getConditionIdDay() + ".png").into(bigIcon);

        setText(weatherTv, forecast.getConditionDay());
        // A null day temperature shows as 0℃; a value of "25" shows as 25℃.
        setText(qiwenTv,forecast.getTempDay()==null?"0℃": forecast.getTempDay()  + "℃");
        // Set directly, without the fade used for the other two fields.
        addressTv.setText(farmNameStr);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single pending refresh even if onResume runs again before onStop.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 60000);
    }

    @Override
    public void onStop() {
        // Clearing everything stops the self-rescheduling chain in MyHandler.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.listview);
    }

}
