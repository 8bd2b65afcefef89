/*
 * Lets the user pick a date range and a subset of a sensor's data items, then requests an export
 * and polls until a download link is ready. The SensorBean passed in the intent fills a tag list
 * in which every item starts selected. The start and end date rows open pickers whose choices are
 * stored in startTime and endTime. The end picker opens only after a start date exists, and its
 * range begins at selectDate, which the start picker updates. commit sends the sensor id, the
 * comma-joined instrument ids and both times cut to the start of their day in seconds, then hands
 * the returned export id to export, which re-requests through retryWhen while no download URL
 * comes back and finally opens a share dialog.
 */
package cn.pelnolio.android.ui.activity.status;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.Export;
import cn.pelnolio.android.my_view.sensor.SensorBean;
import cn.pelnolio.android.rxjava.RetryWithDelay;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * 历史数据
 */

public class HistoryDataActivity extends TitleActivity implements View.OnClickListener {
    RelativeLayout startTimeRl;//开始时间布局
    TextView startTimeValueTv;//开始时间值
    RelativeLayout endTimeRl;//结束时间布局
    TextView endTimeValueTv;//结束时间值
    /**
     * Which date row is highlighted: true for start, false for end, null for neither; setRlShow
     * reads it.
     */
    Boolean isSelectStart = null;
    TagFlowLayout mFlowLayout;
    SensorBean bean;
    /**
     * Chosen start and end in epoch milliseconds; 0 means not chosen yet, which commit and the
     * end-row click both check.
     */
    long startTime = 0;
    long endTime = 0;


    @Override
    public void init() {

        // Without a sensor passed under the "bean" extra there is nothing to list, so the screen
        // closes at once.
        bean = (SensorBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            finish();
            return;
        }
        initView();
        final TagAdapter<SensorBean.DataListBean> adapter = new TagAdapter<SensorBean.DataListBean>(bean.getData_list()) {
            @Override
            public View getView(FlowLayout parent, int position, SensorBean.DataListBean bean) {
                TextView tv = (TextView) LayoutInflater.from(HistoryDataActivity.this).inflate(R.layout.flowlayout_tv, mFlowLayout, false);
                // Reads the name from the activity's sensor field, because the parameter named
                // bean shadows it; position indexes the same data_list the adapter was built from.
                tv.setText(HistoryDataActivity.this.bean.getData_list().get(position).getContent_name());
                return tv;
            }

            @Override
            public void onSelected(int i, View view) {
                super.onSelected(i, view);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.parseColor("#009BFE"));
            }

            @Override
            public void unSelected(int i, View view) {
                super.unSelected(i, view);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.parseColor("#5C6980"));
            }
        };
        mFlowLayout.setAdapter(adapter);
        // Adds every index from 0 to size-1 so all data items start selected; with an empty list
        // nothing is selected and commit will refuse.
        Set<Integer> sets = new HashSet<>();
        for (int i = 0; i < bean.getData_list().size(); i++) {
            sets.add(i);
        }
        adapter.setSelectedList(sets);
    }


    public void commit(View view) {

        // Both dates must be picked first; 0 is the unset marker.
        if (startTime == 0 || endTime == 0) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();

            return;
        }
        Set<Integer> selectPos = mFlowLayout.getSelectedList();

        if (selectPos.size() < 1) {
            Toast.makeText(this, "必须选择一个元素", Toast.LENGTH_SHORT).show();

            return;
        }

        // Joins the selected items' instrument ids with commas: ids 7 and 9 yield "7,9," and the
        // trim below removes the last comma, leaving "7,9".
        String values = "";
        for (Integer item : selectPos) {

            values += bean.getData_list().get(item).getInstrument_id() + ",";
        }
        if (values.length() > 1) {
            values = values.substring(0, values.length() - 1);
        }

        progressDialog.setMessage("正在生成中...");
        progressDialog.show();
        // Each time is cut to the start of its day by getTodayTime and divided by 1000, so the
        // server receives seconds.
        http2request.instrumnetExport("" + bean.getSensor_id()
                , values,
                getTodayTime(startTime) / 1000,
                getTodayTime(endTime) / 1000, new Http2Interface() {
                    @Override
                    public void ok(String id, HttpBean bean) {
                        HttpJsonBean<Export> httpJsonBean = new HttpJsonBean<>(bean.data, Export.class);
                        Export data = httpJsonBean.getBean();
                        // The export id in this response is the one export polls for the finished
                        // file.
                        export("" + data.getExport_id());
                    }

                    @Override
                    public void error(int id, String error) {
                        // Only the progress dialog is closed on failure, so the user can press
                        // commit again.
                        progressDialog.dismiss();
                    }
                });
    }

    public void export(final String id) {
        // Each subscription sends one export request; an emitted error makes retryWhen resubscribe
        // under RetryWithDelay(3, 3000), which sends the request again.
        Observable.create(new Observable.OnSubscribe<Export>() {
            @Override
            public void call(Subscriber<? super Export> subscriber) {
                http2request.export(id, new Http2Interface() {
                    @Override
                    public void ok(String id, HttpBean bean) {
                        HttpJsonBean<Export> httpJsonBean = new HttpJsonBean<Export>(bean.data, Export.class);
                        Export data = httpJsonBean.getBean();
                        String url = data.getDownload_url();
                        // A null or empty download URL means the file is not ready; reporting it
                        // as an error is what triggers the next retry.
                        if (url != null && !url.equals("")) {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("没返回"));
                            //继续请求
                        }
                    }

                    @Override
                    public void error(int id, String error) {
                        super.error(id, error);
                        progressDialog.dismiss();
                    }
                });
            }
        }).retryWhen(new RetryWithDelay(3, 3000))
                .subscribe(new Subscriber<Export>() {
                    @Override
                    public void onCompleted() {
                        Log.e("yjz", "onCompleted:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the retry policy stops resubscribing; only the progress
                        // dialog is closed.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(final Export export) {

                        // Once a usable URL arrives, the whole Export goes to the share dialog.
                        MyDialog.shareStringDialog(HistoryDataActivity.this, export);
                        progressDialog.dismiss();


                    }
                });
    }

    /**
     * Returns the same day with hour, minute and second set to zero in the device's time zone;
     * milliseconds are left as they were, so 15:42:10.250 becomes 00:00:00.250 of that day.
     */
    public long getTodayTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);

        return cal.getTime().getTime();
    }

    private void initView() {
        startTimeRl = findViewById(R.id.startTimeRl);
        startTimeRl.setOnClickListener(this);
        endTimeRl = findViewById(R.id.endTimeRl);
        endTimeRl.setOnClickListener(this);
        startTimeValueTv = findViewById(R.id.startTimeValueTv);
        endTimeValueTv = findViewById(R.id.endTimeValueTv);
        mFlowLayout = findViewById(R.id.id_flowlayout);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_history_data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeRl:
                isSelectStart = true;
                setRlShow();
                showStartTimeDialog();
                break;

            case R.id.endTimeRl:
                // The end picker's range starts at selectDate, which only the start picker sets,
                // so a start date is required first.
                if (startTime == 0) {
                    Toast.makeText(this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showEndTimeDialog();
                isSelectStart = false;
                setRlShow();
                break;
        }

    }

    private void showEndTimeDialog() {
        // 时间选择器
        startDate1.set(selectDate.get(Calendar.YEAR), selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DAY_OF_MONTH) + 30);
        // A bound that lies in the future is pulled back to today, so an end date can't be later
        // than today.
        if (startDate1.getTimeInMillis() > System.currentTimeMillis()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(System.currentTimeMillis()));
            startDate1.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                endTime = date.getTime();
            }
        }).setRangDate(selectDate, startDate1).build();
        pvTime.show();
    }

    /**
     * Picker bounds kept between dialogs: startDate is the earliest start, endDate is today,
     * selectDate is the current start and the end picker's lower bound, and startDate1 is the end
     * picker's upper bound.
     */
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    Calendar selectDate = Calendar.getInstance();
    Calendar startDate1 = Calendar.getInstance();

    public void showStartTimeDialog() {
        // Calendar months count from 0, so 0 is January.
        startDate.set(2000, 0, 1);  //开始时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        endDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));   //结束时间
        // Reopening the picker shows the start already chosen; otherwise it shows today.
        if (startTime != 0) {
            selectDate.setTime(new Date(startTime));
        } else {
            selectDate.setTime(endDate.getTime());  //设置单前显示时间
        }
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                startTime = date.getTime();
                // Keeps selectDate in step so the end picker's lower bound follows the new start.
                selectDate.setTime(date);
                Calendar limit = Calendar.getInstance();
                limit.setTime(date);
                limit.add(Calendar.DAY_OF_MONTH, 30);
                // A chosen end is cleared if it now falls before the new start or more than 30
                // days after it: with the start on day 10, an end on day 5 or day 41 is cleared,
                // while day 40 stays.
                if (endTime != 0 && (getTodayTime(endTime) < getTodayTime(startTime)
                        || getTodayTime(endTime) > getTodayTime(limit.getTimeInMillis()))) {
                    endTime = 0;
                    endTimeValueTv.setText("");
                }
            }
        }).setRangDate(startDate, endDate).setDate(selectDate).build();
        pvTime.show();
    }

    public void setRlShow() {
        if (isSelectStart == null) {
            startTimeRl.setBackgroundResource(R.drawable.gray_selection_box);
            endTimeValueTv.setBackgroundResource(R.drawable.gray_selection_box);
        } else {
            // The row picked last gets gray_selection_box1 and the other row the plain gray box.
            startTimeRl.setBackgroundResource(isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
            endTimeRl.setBackgroundResource(!isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
        }

    }
}
