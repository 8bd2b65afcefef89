/*
 * Builds a RecyclerView home page where position 0 is always a weather and farm header and each
 * later position shows one section chosen by a key string from the list passed in. The constructor
 * fills `map`, which links section keys to view-type ints. getItemViewType and onBindViewHolder
 * both look keys up there, so the holder that onCreateViewHolder inflates matches the cast made
 * while binding. Every section is filled from the one shared NewHomeBean, and setData swaps both
 * list and bean and rebinds all rows. onDestory releases the WeatherView of the header bound most
 * recently.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.my_view.ScaleCircleNavigator;
import cn.pelnolio.android.my_view.sensor.SensorBean;
import cn.pelnolio.android.my_view.weather.WeatherView;
import cn.pelnolio.android.tools.NavigationPopuwindow;
import cn.pelnolio.android.ui.activity.DataActivity;
import cn.pelnolio.android.ui.activity.RefinementActivity;
import cn.pelnolio.android.ui.activity.WeatherActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.mine.LogActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HomePageAdapter extends RecyclerView.Adapter {

    /**
     * Section keys in display order; item i+1 shows the section for list.get(i). Both the
     * constructor and setData copy the caller's elements into this list rather than keeping the
     * caller's list.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Shared source for every section; while it is null, onBindViewHolder fills nothing.
     */
    private NewHomeBean bean;
    /**
     * View type of the header at position 0; the other int constants are section types reached
     * only through map.
     */
    final int HEAD = 1;
    final int monitoring = 2;//置顶视频监控
    final int capital = 3;//设备状态
    final int irrigation = 4;//基础数据
    final int logs = 5;//田间日志;
    final int sensor = 6;//传感器数据
    final int agricultural = 7;//农事规划
    final int farm_info = 8;//基地信息

    /**
     * Keys as they appear in list; each is paired in map with the int constant of the same name.
     */
    final String monitoringStr = "monitoring";
    final String capitalStr = "capital";
    final String irrigationStr = "irrigation";
    final String logsStr = "logs";
    final String sensorStr = "sensor";
    final String agriculturalStr = "agricultural";
    final String farm_infoStr = "farm_info";

    //头部天气动画
    WeatherView weatherView;
    //传感器视图
    SensorPagerAdapter sensorPagerAdapter;
    /**
     * Filled once in the constructor; a key missing from it yields null, which both lookups turn
     * into type -1.
     */
    Map<String, Integer> map = new HashMap<>();
    int sensorPager = 0;
    /**
     * Reused across sensor-section bindings together with sensorPagerAdapter, so both belong to
     * whichever sensor holder was bound last.
     */
    ScaleCircleNavigator scaleCircleNavigator;
    /**
     * Null until the first onCreateViewHolder call; then used for Glide, colours, navigators and
     * starting activities.
     */
    Context context;
    int ii = 0;
    WeatherView.Mode m = WeatherView.Mode.none;

    public HomePageAdapter(List<String> list, NewHomeBean bean) {
        this.list.clear();
        this.list.addAll(list);
        this.bean = bean;
        map.clear();
        map.put(monitoringStr, monitoring);
        map.put(capitalStr, capital);
        map.put(irrigationStr, irrigation);
        map.put(logsStr, logs);
        map.put(sensorStr, sensor);
        map.put(agriculturalStr, agricultural);
        map.put(farm_infoStr, farm_info);

    }

    /**
     * Because notifyDataSetChanged is called, every row's view type and binding are worked out
     * again; keys not in map render as the empty NoneHodler.
     */
    public void setData(List<String> list, NewHomeBean bean) {
        this.list.clear();
        this.list.addAll(list);
        this.bean = bean;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept; later parents are ignored.
        if (context == null) {
            context = parent.getContext();
        }
        // Type -1 from an unknown key falls to default and gets the empty NoneHodler layout.
        switch (viewType) {
            case HEAD:
                return new HeadHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_head_item, parent, false));
            case monitoring:
                return new VideoHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_video_item, parent, false));
            case capital:
                return new DeviceStatusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_device_status_item, parent, false));
            case irrigation:
                return new BaseDataHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_base_data_item, parent, false));
            case logs:
                return new LogsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_log_item, parent, false));
            case sensor:
                return new SensorHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_sensor_item, parent, false));

            case agricultural:
                return new ProgressListHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_progress_list_item, parent, false));
            case farm_info:
                return new FarmDataHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_farm_data_item, parent, false));
            default:
                return new NoneHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_none_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hodler, int position) {

        // With no bean, rows keep whatever views they were inflated or recycled with.
        if (bean == null) {
            return;
        }
        if (position == 0) {
            setHeadView((HeadHodler) hodler, position);
            return;
        }
        // Offset by one because the header takes position 0, so position 3 reads list.get(2); this
        // must agree with getItemViewType or the casts below would fail.
        Integer type = map.get(list.get(position - 1));
        if (type == null) {
            type = -1;
        }
        switch (type) {
            case monitoring:
                ((VideoHodler) hodler).show(bean.monitoring);
                break;
            case capital:
                setDeviceStatusView((DeviceStatusHolder) hodler, position);
                break;
            case irrigation:
                // The listener is set again on every bind, so a recycled holder still opens
                // RefinementActivity.
                BaseDataHodler baseDataHodler = (BaseDataHodler) hodler;
                baseDataHodler.showIrrigation(bean.irrigation);
                baseDataHodler.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, RefinementActivity.class));
                    }
                });
                break;
            case logs:
                setLogs((LogsHolder) hodler);
                break;
            case sensor:
                setSensorView((SensorHodler) hodler, position);
                break;
            case agricultural:
                setAgricultural((ProgressListHodler) hodler);
                break;
            case farm_info:
                setInfo((FarmDataHodler) hodler);
                break;
            default:
                break;
        }

    }

    /**
     * Needs bean.farm_info to be non-null; the local `bean` shadows the field.
     */
    private void setInfo(FarmDataHodler hodler) {
        NewHomeBean.FarmInfoBean bean = this.bean.farm_info;
        hodler.name.setText(bean.farm_name);
        hodler.address.setText(bean.farm_addr);
        // A farm_area of 120 shows as "面积: 120亩".
        hodler.size.setText("面积: " + bean.farm_area + "亩");
        hodler.administrators.setText("负责人: " + bean.farm_contcat_name);
        hodler.type.setText("品种: " + bean.planting_crop);
    }

    private void setAgricultural(ProgressListHodler hodler) {

        // A new adapter and layout manager are set on each bind, so the nested list is rebuilt
        // from bean.agricultural.
        hodler.recyclerView.setAdapter(new AgriculturalAdapter(bean.agricultural));
        hodler.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        hodler.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startAgricultural(context);
            }
        });
    }

    private void setLogs(LogsHolder hodler) {

        // As in setAgricultural the nested list is rebuilt per bind; LogActivity is started with
        // the holder's own context rather than the field.
        hodler.recyclerView.setAdapter(new HomeLogsAdapter(bean.logs));
        hodler.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        hodler.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hodler.itemView.getContext().startActivity(new Intent(hodler.itemView.getContext(), LogActivity.class));
            }
        });

    }

    private void setDeviceStatusView(DeviceStatusHolder hodler, int position) {
        // The pager height fits the page with the most elements: each element takes 57dp, plus
        // 50dp. Pages with 3 and 5 elements give 5*57dp + 50dp = 335dp, and an empty capital list
        // gives 50dp.
        int max = 0;
        for (int i = 0; i < bean.capital.size(); i++) {
            int size = bean.capital.get(i).element.size();
            if (size > max) {
                max = size;
            }
        }

        ViewGroup.LayoutParams layoutParams = hodler.view_pager.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(57) * max + SizeUtils.dp2px(50);
        hodler.view_pager.setLayoutParams(layoutParams);

        // A new pager adapter is created on each bind, unlike the sensor section.
        hodler.view_pager.setAdapter(new CapitalPagerAdapter(bean.capital));

        MagicIndicator magicIndicator = hodler.magic_indicator;
        // A fresh navigator is made per bind; normal and selected circles share one colour, so
        // only the dot's scale marks the current page.
        ScaleCircleNavigator circleNavigator = new ScaleCircleNavigator(context);
        circleNavigator.setCircleCount(bean.capital.size());
        int color = ContextCompat.getColor(context, R.color.theme_color);
        circleNavigator.setNormalCircleColor(color);
        circleNavigator.setSelectedCircleColor(color);
        circleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                hodler.view_pager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(circleNavigator);
        // Pager swipes move the indicator, and circle clicks move the pager through the listener
        // above.
        ViewPagerHelper.bind(magicIndicator, hodler.view_pager);

    }


    private void setSensorView(SensorHodler hodler, int position) {
        //根据传感器的最大高度设置控件高度
        int sensorHeight = 0;
        for (int i = 0; i < this.bean.sensor.size(); i++) {
            SensorBean sensorBean = this.bean.sensor.get(i);
            int wd = sensorBean.getBg_wd();
            int ht = sensorBean.getBg_ht();
            int ls = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) * ht / wd;
            if (sensorHeight < ls) {
                sensorHeight = ls;
            }
        }
        ViewGroup.LayoutParams layoutParams = hodler.view_pager.getLayoutParams();
        layoutParams.height = sensorHeight;
        hodler.view_pager.setLayoutParams(layoutParams);

        // One pager adapter serves the adapter's lifetime; it is created lazily with the first
        // data.
        if (sensorPagerAdapter == null) {
            sensorPagerAdapter = new SensorPagerAdapter(bean.sensor);
        }
        // A pager that has no adapter gets the shared one attached. Otherwise the list is swapped
        // and notifyDataSetChanged runs, and because getItemPosition returns POSITION_NONE, every
        // page is rebuilt.
        if (hodler.view_pager.getAdapter() == null) {
            sensorPagerAdapter.setList(bean.sensor);
            hodler.view_pager.setAdapter(sensorPagerAdapter);
        } else {
            sensorPagerAdapter.setList(bean.sensor);
            sensorPagerAdapter.notifyDataSetChanged();
        }
        MagicIndicator magicIndicator = hodler.magic_indicator;
        if (scaleCircleNavigator == null) {
            scaleCircleNavigator = new ScaleCircleNavigator(context);
        }
        // Circle count, colours and click listener are reset on each bind because the navigator is
        // shared.
        scaleCircleNavigator.setCircleCount(bean.sensor.size());
        int color = ContextCompat.getColor(context, R.color.theme_color);
        scaleCircleNavigator.setNormalCircleColor(ContextCompat.getColor(context, R.color.theme_color_1));
        scaleCircleNavigator.setSelectedCircleColor(color);
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                hodler.view_pager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        // Syncs the dots to the pager's current page before binding, since a reused pager need not
        // be on page 0.
        magicIndicator.onPageSelected(hodler.view_pager.getCurrentItem());
        ViewPagerHelper.bind(magicIndicator, hodler.view_pager);

        hodler.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hodler.itemView.getContext().startActivity(new Intent(hodler.itemView.getContext(), DataActivity.class));
            }
        });
    }

    private void setHeadView(HeadHodler hodler, int positon) {

        // All specifiers reuse argument 1, the same Date, giving year, month and day and then the
        // full weekday name in the default locale.
        hodler.time.setText(String.format("%1$tY年%1$tm月%1$td日  %1$tA", new Date()));

        // Kept so onDestory can release it; a new header bind replaces it.
        weatherView = hodler.weatherView;
        if (bean != null && bean.conditionA != null && bean.shortforecast != null) {
            int icon = bean.conditionA.icon;
            // icon 0 gives fine, 1 gives cloudy, and 4, 5, 7, 8, 9, 11 or 12 give rain; any other
            // value, such as 2, gives none. If conditionA or shortforecast is missing, the mode is
            // left unchanged.
            switch (icon) {
                case 0:
                    hodler.weatherView.setMode(WeatherView.Mode.fine);
                    break;
                case 1:
                    hodler.weatherView.setMode(WeatherView.Mode.cloudy);
                    break;
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                    hodler.weatherView.setMode(WeatherView.Mode.rain);
                    break;
                default:
                    hodler.weatherView.setMode(WeatherView.Mode.none);
                    break;
            }
        }
        if (bean.conditionA != null && bean.shortforecast != null) {
            hodler.wd.setText(bean.conditionA.temp + "℃");
            // The icon image is picked from bundled assets by code, so icon 7 loads
            // .../select1/7.png.
            String iconUrl = "file:///android_asset/v002/weather/select1/" + bean.conditionA.icon + ".png";
            Glide.with(context).load(iconUrl).into(hodler.weatherIv);
            hodler.noticeTv.setText(bean.shortforecast.banner);
            hodler.sd.setText(bean.conditionA.humidity);
            hodler.fx.setText(bean.conditionA.windDir);
            hodler.fs.setText(bean.conditionA.windSpeed);
            hodler.zwx.setText(bean.conditionA.uvi);
        }
        // Shows one of two signal images from bean.online.
        if (bean.online) {
            hodler.xinhao.setImageResource(R.drawable.main_xinghao);
        } else {
            hodler.xinhao.setImageResource(R.drawable.offline);
        }
        if (bean != null && bean.farm != null) {
            hodler.address.setText(bean.farm.farm_addr);
            hodler.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs exactly two comma-separated parts: "30.5,114.3" opens the navigation
                    // popup with 30.5 and 114.3. A number that fails to parse is swallowed, and
                    // any other shape makes the click do nothing.
                    String farm_coordinate = bean.farm.farm_coordinate;
                    if (farm_coordinate.split(",").length == 2) {
                        try {
                            double lan = Double.parseDouble(farm_coordinate.split(",")[0]);
                            double lon = Double.parseDouble(farm_coordinate.split(",")[1]);
                            new NavigationPopuwindow().show(context, lan, lon);
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            hodler.weatherLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, WeatherActivity.class));
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // The header is always first and does not depend on list.
        if (position == 0) {
            return HEAD;
        }
        // An unknown key makes map.get return null, and unboxing that throws; an out-of-range
        // index also throws. Both cases return -1, which matches onBindViewHolder's default.
        try {
            return map.get(list.get(position - 1));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows it.
        return list.size() + 1;
    }

    /**
     * Releases only the most recently bound header WeatherView; any exception from it is
     * swallowed.
     */
    public void onDestory() {
        try {
            if (weatherView != null) {
                weatherView.onDestory();
            }
        } catch (Exception e) {
        }
    }


}
