/*
 * Shows one camera preset's images grouped by calendar day, with paging, a date-range filter, and
 * a select mode for batch download or delete. The presenter loads pages and calls setData, which
 * splits the flat result into per-day lists kept in listData. listData is the same list instance
 * the adapter was built with, so every change to it is followed by notifyDataSetChanged. Selection
 * state lives on each bean's isSelect flag. The download and delete actions both read those flags
 * and run one RxJava stream per selected image.
 */
package cn.pelnolio.android.ui.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.monitor.ImgListBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.MyTimeTool;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.control.monitor.ImgListAdapter;
import cn.pelnolio.android.ui.contract.monitor.MonitorListView;
import cn.pelnolio.android.ui.presenter.monitor.ImgListPresenter;
import cn.pelnolio.android.ui.presenter.monitor.MonitorListPresenter;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class ImgListActivity extends TitleActivity implements MonitorListView<ImgListBean.ImgBean>, View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Outer list holds one inner list per day, in the order setData built them; empty inner lists
     * are pruned after loads and deletes.
     */
    List<List<ImgListBean.ImgBean>> listData = new ArrayList<>();
    ImgListAdapter adapter;
    String camera_id = "";
    String preset_id = "";
    String camera_name = "";
    MonitorListPresenter presenter;
    TextView presenterName;
    private SmartRefreshLayout smartLl;
    ListView listView;
    TextView edit, selectTimeBtn;
    RelativeLayout timeRl, startTimeRl, endTimeRl;
    LinearLayout selectLl;
    TextView startTimeValueTv, endTimeValueTv, allTimeTbn, timeCommitBtn;
    boolean isSelect = false;
    /**
     * Three states: null means neither date box is being edited, true means the start box and
     * false means the end box, which setRlShow uses to highlight one box.
     */
    Boolean isSelectStart = null;
    /**
     * Picked dates in epoch milliseconds; 0 means not chosen, which is how the commit button tells
     * "all time" from a partial range.
     */
    long startTime = 0;
    long endTime = 0;
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    /**
     * Holds the last chosen start date; showEndTimeDialog uses it as the earliest selectable end.
     */
    Calendar selectDate = Calendar.getInstance();

    /**
     * init reads these same extra keys back, so a rename here must be made there too.
     */
    public static void start(Context context, String camera_id, String preset_id, String camera_name) {
        Intent intent = new Intent(context, ImgListActivity.class);
        intent.putExtra("camera_id", camera_id);
        intent.putExtra("preset_id", preset_id);
        intent.putExtra("cameraName", camera_name);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        setHead_title("生长监测");
        camera_id = getIntent().getStringExtra("camera_id");
        preset_id = getIntent().getStringExtra("preset_id");
        camera_name = getIntent().getStringExtra("cameraName");
        // Views must be bound before the adapter and presenter are set up, because setData and the
        // click handlers use them directly.
        finView();
        adapter = new ImgListAdapter(this, listData);
        listView.setAdapter(adapter);

        presenter = new ImgListPresenter(this);
        // The presenter gets the request helper and camera identity first; loadMovie(false) then
        // triggers the first page.
        presenter.init(http2request, camera_id, preset_id, camera_name).loadMovie(false);

    }

    @Override
    public void setEdit(TextView editTv) {
        edit = editTv;
        edit.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips select mode; showSelectView then updates the label, the action
                // bar and the adapter together.
                isSelect = !isSelect;
                showSelectView();
            }
        });
        editTv.setText("编辑");
    }

    private void showSelectView() {
        // Leaving select mode clears every bean's flag, so a later download or delete cannot pick
        // up stale selections.
        if (!isSelect) {
            edit.setText("编辑");
            for (int i = 0; i < listData.size(); i++) {
                List<ImgListBean.ImgBean> imgList = listData.get(i);
                for (int j = 0; j < imgList.size(); j++) {
                    imgList.get(j).isSelect = false;
                }
            }

        } else {
            edit.setText("选择");
        }
        selectLl.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        adapter.isSelectMode = isSelect;
        adapter.notifyDataSetChanged();
    }

    /**
     * With true this is the full toggle above. With false it only updates the label and the action
     * bar and leaves the flags and adapter mode untouched, which the delete flow relies on.
     */
    private void showSelectView(boolean i) {
        if (i) {
            showSelectView();
        } else {
            if (!isSelect) {
                edit.setText("编辑");
            } else {
                edit.setText("选择");
            }
            selectLl.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }

    private void finView() {
        presenterName = findViewById(R.id.presenterName);
        presenterName.setOnClickListener(this);
        selectTimeBtn = findViewById(R.id.selectTimeBtn);
        selectTimeBtn.setOnClickListener(this);
        smartLl = findViewById(R.id.smartLl);
        listView = findViewById(R.id.listView);
        smartLl.setOnRefreshLoadMoreListener(this);
        timeRl = findViewById(R.id.timeRl);
        startTimeValueTv = findViewById(R.id.startTimeValueTv);
        endTimeValueTv = findViewById(R.id.endTimeValueTv);
        startTimeRl = findViewById(R.id.startTimeRl);
        startTimeRl.setOnClickListener(this);
        endTimeRl = findViewById(R.id.endTimeRl);
        endTimeRl.setOnClickListener(this);
        findViewById(R.id.allTimeTbn).setOnClickListener(this);
        findViewById(R.id.timeCommitBtn).setOnClickListener(this);
        findViewById(R.id.timeBg).setOnClickListener(this);

        selectLl = findViewById(R.id.selectLl);
        findViewById(R.id.loadBtn).setOnClickListener(this);
        findViewById(R.id.deleteIv).setOnClickListener(this);
    }

    @Override
    public void setPresetName(String presetName) {
        presenterName.setText(presetName);
    }


    @Override
    public void setData(boolean isLoadMore, List<ImgListBean.ImgBean> data, boolean hasMoData) {
        Log.e("yjz", ">???????");
        // A refresh (isLoadMore false) replaces the whole list, while a load-more appends day
        // groups after the existing ones.
        if (!isLoadMore) {
            listData.clear();
        }
        // Starting at 0 means the first bean is compared with the epoch day, so it normally opens
        // a new group; grouping also restarts each call, so a day split across two pages shows as
        // two groups.
        long tempTime = 0;
        //数据循环分隔成2层
        List<List<ImgListBean.ImgBean>> lists = new ArrayList<>();
        List<ImgListBean.ImgBean> temp = new ArrayList<>();
        // A bean joins the current group only if it falls on the same day as that group's first
        // bean; otherwise it opens a new one. Example: times on day A at 09:00 and 15:00, then day
        // B at 08:00, give [[A 09:00, A 15:00], [B 08:00]]. The input order therefore decides the
        // groups.
        for (int i = 0; i < data.size(); i++) {
            ImgListBean.ImgBean bean = data.get(i);
            // bean.time is in seconds, hence the multiply by 1000 for Date.
            if (!isSameDay(new Date(tempTime * 1000), new Date(bean.time * 1000))) {
                temp = new ArrayList<>();
                tempTime = bean.time;
                temp.add(bean);
                lists.add(temp);
            } else {
                temp.add(bean);
            }
        }

        // Drops empty day groups already held, so the adapter never gets a header with no images.
        Iterator<List<ImgListBean.ImgBean>> it_out = listData.iterator();
        while (it_out.hasNext()) {
            List<ImgListBean.ImgBean> imgBeans = it_out.next();
            if (imgBeans == null || imgBeans.size() == 0) {
                it_out.remove();
            }
        }

        listData.addAll(lists);
        adapter.notifyDataSetChanged();
        showNoDataView(listData.size() == 0);
    }


    /**
     * Compares the two dates as yyyyMMdd strings in the default time zone, so 23:59 and 00:01 of
     * the next day differ. A new formatter is built per call because SimpleDateFormat is not
     * thread-safe.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat daySF = new SimpleDateFormat("yyyyMMdd");
        if (daySF.format(date1).equals(daySF.format(date2))) {
            return true;
        }
        return false;
    }


    @Override
    public void showPresetDialog(final List<CameraPresetBean> preset) {
        new MyDialog().bottomDialog(this, preset, "选择视角", new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CameraPresetBean bean = preset.get(position);

                // Only the chosen preset id is handed to the presenter; what it loads next is up
                // to the presenter.
                presenter.setPresetId(bean.getPreset_id());


            }
        });
    }

    @Override
    public void showNoDataView(boolean isShow) {
        if (isShow) {
            findViewById(R.id.nodataRl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nodataRl).setVisibility(View.GONE);
        }

    }

    @Override
    public void loadError() {
        // Both indicators are closed with a failure flag, since either a refresh or a load-more
        // may have been pending.
        smartLl.finishLoadMore(false);
        smartLl.finishRefresh(false);
    }

    @Override
    public void showTimeDialog() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeBg:
                timeRl.setVisibility(View.GONE);
                break;
            case R.id.timeCommitBtn:
                // Commit passes only with no dates or with both dates. A start without an end
                // shows a toast and returns, and any other partial case returns silently; either
                // way the panel stays open.
                if ((startTime == 0 && endTime == 0) || (startTime > 0 && endTime > 0)) {

                } else {
                    if (endTime == 0) {
                        Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();

                    }
                    return;
                }
                timeRl.setVisibility(View.GONE);
                // No range means all time, sent to the presenter as the pair (0, 0).
                if (startTime == 0 && endTime == 0) {
                    selectTimeBtn.setText("全部时间");
                    presenter.setTime(0, 0);
                    return;
                }
                Date start = new Date(startTime);
                Date end = new Date(endTime);
                // One date is shown when both ends fall on the same day, otherwise "start至end".
                if (isSameDay(start, end)) {
                    selectTimeBtn.setText(TimeUtils.date2String(start, new SimpleDateFormat("yyyy-MM-dd")));
                } else {
                    selectTimeBtn.setText(TimeUtils.date2String(start, new SimpleDateFormat("yyyy-MM-dd")) + "至" + TimeUtils.date2String(end, new SimpleDateFormat("yyyy-MM-dd")));

                }
                // The values MyTimeTool derives from the two picks are divided by 1000 to match
                // the seconds-based times the list works with.
                presenter.setTime(MyTimeTool.getToday(startTime) / 1000, MyTimeTool.getTodayLast(endTime) / 1000);
                break;
            case R.id.endTimeRl:
                // The end picker's lower bound comes from the chosen start, so a start must exist
                // before it can open.
                if (startTime == 0) {
                    Toast.makeText(this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showEndTimeDialog();
                isSelectStart = false;
                setRlShow();
                break;
            case R.id.startTimeRl:
                isSelectStart = true;
                setRlShow();
                showStartTimeDialog();
                break;
            case R.id.allTimeTbn:
                // Clears both picks without closing the panel; the filter only changes once commit
                // sees both at 0.
                startTime = 0;
                endTime = 0;
                startTimeValueTv.setText("");
                endTimeValueTv.setText("");
                break;
            case R.id.presenterName:
                presenter.selectPreset();
                break;
            case R.id.selectTimeBtn:
                // Toggles the date panel; tapping the backdrop (timeBg) also closes it.
                timeRl.setVisibility(timeRl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.loadBtn:
                loadImg();

                break;
            case R.id.deleteIv:
                // showSelectView(false) exits select mode without clearing the flags. The filter
                // below still needs them to find which beans to delete.
                isSelect = false;
                showSelectView(false);
                // Flattens the day groups into single beans, keeps the selected ones and sends one
                // delete request each. Success emits the bean and failure emits null, so one
                // failed delete does not end the stream.
                Observable.from(listData).flatMap(new Func1<List<ImgListBean.ImgBean>, Observable<ImgListBean.ImgBean>>() {
                    @Override
                    public Observable<ImgListBean.ImgBean> call(List<ImgListBean.ImgBean> imgBeans) {
                        return Observable.from(imgBeans);
                    }
                }).filter(new Func1<ImgListBean.ImgBean, Boolean>() {
                    @Override
                    public Boolean call(ImgListBean.ImgBean bean) {
                        return bean.isSelect;
                    }
                }).flatMap(new Func1<ImgListBean.ImgBean, Observable<ImgListBean.ImgBean>>() {
                    @Override
                    public Observable<ImgListBean.ImgBean> call(ImgListBean.ImgBean bb) {
                        return Observable.create(new Observable.OnSubscribe<ImgListBean.ImgBean>() {
                            @Override
                            public void call(Subscriber<? super ImgListBean.ImgBean> subscriber) {
                                http2request.picDelete(bb.pic_id, new Http2Interface() {
                                    @Override
                                    public void ok(String json, HttpBean httpBean) {
                                        subscriber.onNext(bb);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void error(int n, String msg) {
                                        super.error(n, msg);
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                });

                            }
                        });

                    }
                }).subscribe(new Subscriber<ImgListBean.ImgBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onCompleted() {
                        // Runs after every request has finished, including when nothing was
                        // selected. With isSelect already false, this clears the remaining flags
                        // and leaves select mode.
                        showSelectView();
                        adapter.isSelectMode = false;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ImgListBean.ImgBean bean) {
                        // Null marks a failed delete; that image stays in the list.
                        if (bean == null) return;
                        for (int i = 0; i < listData.size(); i++) {
                            Iterator<ImgListBean.ImgBean> it = listData.get(i).iterator();
                            while (it.hasNext()) {
                                ImgListBean.ImgBean iBean = it.next();
                                // Removes by pic_id from every day group, then prunes groups that
                                // this left empty.
                                if (iBean.pic_id == bean.pic_id) {
                                    it.remove();
                                }
                            }
                        }
                        Iterator<List<ImgListBean.ImgBean>> it_out = listData.iterator();
                        while (it_out.hasNext()) {
                            List<ImgListBean.ImgBean> imgBeans = it_out.next();
                            if (imgBeans == null || imgBeans.size() == 0) {
                                it_out.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

                break;

        }
    }

    private void loadImg() {
        // Gathers selected beans across all day groups into a flat list before any flags are
        // cleared.
        List<ImgListBean.ImgBean> downBean = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            for (int j = 0; j < listData.get(i).size(); j++) {
                ImgListBean.ImgBean bean = listData.get(i).get(j);
                if (bean.isSelect) {
                    downBean.add(bean);
                }
            }
        }
        if (downBean.size() == 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "下载中...", Toast.LENGTH_SHORT).show();
        // Saves each image through FileUploadTool. A failed save emits false instead of ending the
        // stream, so the final toast appears after all attempts finish.
        Observable.from(downBean).flatMap(new Func1<ImgListBean.ImgBean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(ImgListBean.ImgBean imgBean) {
                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        FileUploadTool.loadImg(imgBean.pic_url, new FileUploadTool.LoadImgCallBack() {
                            @Override
                            public void ImgSaveSuccess() {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void error() {
                                subscriber.onNext(false);
                                subscriber.onCompleted();


                            }
                        });
                    }
                });
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                Log.e("yjzzz", "onCompleted");
                Toast.makeText(ImgListActivity.this, "已完成", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean bool) {
                Log.e("yjzzz", "onNext:" + bool);
            }
        });

        // Select mode is left right after the downloads start. downBean already holds the chosen
        // beans, so clearing their flags does not affect the running downloads.
        isSelect = false;
        showSelectView();
    }


    public void showStartTimeDialog() {
        // The picker allows dates from 1 Jan 2000 (months are zero-based) through today.
        startDate.set(2000, 0, 1);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        endDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.
                get(Calendar.DAY_OF_MONTH));


        // Reopening shows the previous start if one exists, otherwise today.
        if (startTime != 0) {
            selectDate.setTime(new Date(startTime));
        } else {
            selectDate.setTime(endDate.getTime());
        }

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                startTime = date.getTime();
                // A start on a later day than the chosen end clears the end so it is picked again.
                if (endTime != 0 && startTime > endTime && !isSameDay(date, new Date(endTime))) {
                    endTime = 0;
                    endTimeValueTv.setText("");
                }
                // Stores the new start so the end picker's range begins there.
                selectDate.setTime(date);

            }
        }).setRangDate(startDate, endDate).
                setDate(selectDate).build();

        pvTime.show();
    }

    private void showEndTimeDialog() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                endTime = date.getTime();
            }
        }).setRangDate(selectDate, Calendar.getInstance()).
                setDate(Calendar.getInstance()).build();

        pvTime.show();
    }


    public void setRlShow() {
        // With no box active, both are drawn in the plain style; otherwise only the box being
        // edited gets the highlighted background.
        if (isSelectStart == null) {
            startTimeRl.setBackgroundResource(R.drawable.gray_selection_box);
            endTimeValueTv.setBackgroundResource(R.drawable.gray_selection_box);
        } else {
            startTimeRl.setBackgroundResource(isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
            endTimeRl.setBackgroundResource(!isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
        }


    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The indicator closes at once instead of waiting for the response; the presenter is then
        // asked for the next page.
        smartLl.finishLoadMore();
        presenter.loadMovie(true);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        smartLl.finishRefresh();
        // A pull-to-refresh reloads from scratch with isLoadMore false, so setData replaces the
        // whole list.
        presenter.loadMovie(false);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_img_list;
    }
}
