/*
 * Shows one sensor passed in the intent as a background image drawn by SensorLayout, plus a
 * single-choice list of "name：value" rows in which each row whose instrument_id equals selectId is
 * checked. Clicking a row or a spot on the sensor layout changes selectId, but only a layout click
 * redraws at once. A MyHandler fires every minute, reloads the sensor list, swaps in the entry
 * with the same sensor_id and calls show() again. onDestroy drops pending handler messages so the
 * refresh loop stops with the activity.
 */
package cn.pelnolio.android.ui.activity.status;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.my_view.sensor.SensorBean;
import cn.pelnolio.android.my_view.sensor.SensorLayout;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器数据：传感器图和各项读数，选中 "id" 对应的读数；每分钟刷新；可去导出历史数据。
 * intent: "bean" SensorBean, "id" 选中的 instrument_id（可无）
 */
public class DataActivity extends TitleActivity {
    SensorBean bean;
    /**
     * Defaults to 0 when the intent has no "id", so no row is checked unless some reading has
     * instrument_id 0.
     */
    int selectId;
    SensorLayout sensorLayout;
    TextView timeTv;
    ListView listView;
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    MyHandler myHandler;

    @Override
    public int setLayout() {
        return R.layout.activity_data;
    }

    @Override
    public void init() {
        bean = (SensorBean) getIntent().getSerializableExtra("bean");
        // Returning here leaves myHandler null, which is why onDestroy checks it.
        if (bean == null) {
            finish();
            return;
        }
        selectId = getIntent().getIntExtra("id", 0);
        sensorLayout = findViewById(R.id.sensorLayout);
        timeTv = findViewById(R.id.timeTv);
        listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data_list directly; this matches the row because show()
                // builds rows in the same order. The list already shows the check itself, so
                // show() is not called.
                selectId = bean.getData_list().get(position).getInstrument_id();
            }
        });
        sensorLayout.clickCallBack = new SensorLayout.ClickCallBack() {
            @Override
            public void click(SensorBean.DataListBean dataBean) {
                selectId = dataBean.getInstrument_id();
                show();
            }
        };
        findViewById(R.id.historyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DataActivity.this, HistoryDataActivity.class).putExtra("bean", bean));
            }
        });
        show();
        myHandler = new MyHandler() {
            @Override
            public void update() {
                load();
            }
        };
        // The first reload comes one minute after the initial show(), not immediately.
        myHandler.start(60 * 1000L);
    }

    private void show() {
        setHead_title(bean.getSensor_name());
        timeTv.setText("更新时间：" + bean.getUpdate_time());
        // This guard avoids a division by zero. For an 800x600 background on a 1080px-wide screen
        // at density 3 (30dp = 90px), the height is 600 * 990 / 800 = 742. Multiplying before
        // dividing keeps integer precision.
        if (bean.getBg_wd() > 0) {
            ViewGroup.LayoutParams params = sensorLayout.getLayoutParams();
            params.height = bean.getBg_ht() * (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) / bean.getBg_wd();
            sensorLayout.setLayoutParams(params);
        }
        Glide.with(this).load(bean.getBg_img()).into(sensorLayout);
        sensorLayout.setBean(bean);
        rows.clear();
        // A null data_list counts as empty, so old rows are still cleared.
        List<SensorBean.DataListBean> list = bean.getData_list() == null ? new ArrayList<SensorBean.DataListBean>() : bean.getData_list();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.get(i).getContent_name() + "：" + list.get(i).getContent_value());
        }
        adapter.notifyDataSetChanged();
        // Clearing first stops a position checked for earlier data from staying checked. If
        // several readings share selectId, single-choice mode leaves only the last one checked.
        listView.clearChoices();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getInstrument_id() == selectId) {
                listView.setItemChecked(i, true);
            }
        }
    }

    /**
     * 重新取传感器列表，找出本传感器的最新读数
     */
    private void load() {
        // If no returned sensor matches this sensor_id, bean and the screen stay unchanged. No
        // failure handling is given here.
        http2request.sensorList(0, 100, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                List<SensorBean> list = new HttpJsonBean<>(httpBean.data, SensorBean.class).getBeanList();
                for (SensorBean sensorBean : list) {
                    if (sensorBean.getSensor_id() == bean.getSensor_id()) {
                        bean = sensorBean;
                        show();
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // A null token removes every message, which ends the self-reposting loop.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 定时刷新：start(间隔毫秒) 后每隔一个间隔调用一次 update()
     */
    public static abstract class MyHandler extends Handler {
        private long delay;

        public abstract void update();

        public void start(long delay) {
            this.delay = delay;
            // Removing a pending tick first keeps repeated start calls from running parallel
            // loops.
            removeMessages(1);
            sendEmptyMessageDelayed(1, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            update();
            // The next tick is posted after update() returns, so each period is the delay plus the
            // time update() takes.
            sendEmptyMessageDelayed(1, delay);
        }
    }
}
