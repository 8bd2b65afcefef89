/*
 * Shows the growth videos recorded by one camera preset, with paged loading handed to
 * MonitorListPresenter. The presenter reports back through setData, loadError, setPresetName and
 * showPresetDialog. Pull-to-refresh and load-more in the SmartRefreshLayout call loadMovie(false)
 * or loadMovie(true). A handler started in init re-fetches the list on a fixed period and replaces
 * it wholesale. A time-range panel keeps startTime and endTime in milliseconds, checks them on
 * confirm and gives the presenter second values. A download-complete receiver compares each
 * finished download with the id the adapter last reported.
 */
package cn.pelnolio.android.ui.activity.monitor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.monitor.GrowthRecordListBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.MyTimeTool;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.status.DataActivity;
import cn.pelnolio.android.ui.adatper.control.monitor.GrowthRecordAdapter;
import cn.pelnolio.android.ui.contract.monitor.MonitorListView;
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
import java.util.List;

public class MovieListAcitivity extends TitleActivity implements MonitorListView<GrowthRecordListBean.FarmVideosBean>, OnRefreshLoadMoreListener, GrowthRecordAdapter.DownloadCallBack, View.OnClickListener {
    /**
     * Backing list shared by the adapter, setData and autoLoadData; every change to it is followed
     * by notifyDataSetChanged so the ListView stays in step.
     */
    List<GrowthRecordListBean.FarmVideosBean> data=new ArrayList<>();
    TextView presenterName;
    TextView selectTimeBtn;//选择时间按钮
    private SmartRefreshLayout smartLl;
    ListView listView;
    ImageView voideIv; //创建视频
    //时间选择布局
    RelativeLayout timeRl;
    Button allTimeTbn; //全部时间
    Button timeCommitBtn; //时间确认
    TextView startTimeValueTv; //开始时间
    TextView endTimeValueTv; //结束时间
    RelativeLayout startTimeRl; //选择开始
    RelativeLayout endTimeRl; //选择结束


    /**
     * Started in init with a 60000 ms argument and an update() that calls autoLoadData; onDestroy
     * clears its messages and drops it.
     */
    DataActivity.MyHandler myHandler;//定时刷新
    BroadcastReceiver broadcastReceiver;//下载器监听更新式广播

    /**
     * These three hold empty strings until init overwrites them from the intent extras;
     * getStringExtra gives null for a missing key, and only a null camera_id ends the screen.
     */
    String camera_id="";
    String preset_id="";
    String camera_name="";

    MonitorListPresenter presenter;

    GrowthRecordAdapter adapter;

    /**
     * The extra keys written here must match the ones read in init; the camera name travels under
     * "cameraName", not "camera_name".
     */
    public static void start(Context cxt,String camera_id,String preset_id,String camera_name){
        Intent intent=new Intent(cxt, MovieListAcitivity.class);
        intent.putExtra("camera_id",camera_id);
        intent.putExtra("preset_id",preset_id);
        intent.putExtra("cameraName",camera_name);
        cxt.startActivity(intent);
    }

    @Override
    public void init() {
        camera_id=getIntent().getStringExtra("camera_id");
        preset_id=getIntent().getStringExtra("preset_id");
        camera_name=getIntent().getStringExtra("cameraName");
        // Finishing before any view, presenter, receiver or handler is created is why onDestroy
        // null-checks the receiver and the handler.
        if (camera_id==null){
            Toast.makeText(this,"没有获取到摄像头参数",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setHead_title("生长视频");

        finView();

        adapter=new GrowthRecordAdapter(this,data);
        adapter.loadCallBack=this;
        listView.setAdapter(adapter);
        //初始化数据
        presenter=new MonitorListPresenter(this);
        // init returns an object on which loadMovie(false) is chained to request the first,
        // non-appending page.
        presenter.init(http2request,camera_id,preset_id,camera_name).loadMovie(false);
        //注册下载器广播
        registerReceiver();
        //定时刷新
        myHandler=new DataActivity.MyHandler() {
            @Override
            public void update() {
                autoLoadData();
            }
        };
        myHandler.start(60*1000L);

    }

    /**
     * 自动刷新数据
     */
    private void autoLoadData() {
        // The result replaces data instead of appending to it, so the call passes 0 and
        // data.size() together with the presenter's current time range. Only ok is overridden, so
        // data changes only on a successful reply.
        http2request.farm_videoList(""+camera_id,preset_id,0,data.size(), presenter.startTime, presenter.endTime , new Http2Interface() {
            @Override
            public void ok(String code, HttpBean bean) {
                GrowthRecordListBean b=new HttpJsonBean<GrowthRecordListBean>(bean.data,GrowthRecordListBean.class).getBean();
                data.clear();
                data.addAll(b.farm_videos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the views and routes clicks to onClick; a tap on timeBg, the area behind the time
     * panel, closes the panel.
     */
    private void finView() {


        presenterName = findViewById(R.id.presenterName);
        presenterName.setOnClickListener(this);

        selectTimeBtn = findViewById(R.id.selectTimeBtn);
        selectTimeBtn.setOnClickListener(this);

        smartLl = findViewById(R.id.smartLl);
        listView = findViewById(R.id.listView);

        smartLl.setOnRefreshLoadMoreListener(this);

        voideIv = findViewById(R.id.voideIv);

        voideIv.setOnClickListener(this);

        timeRl = (RelativeLayout) findViewById(R.id.timeRl);
        startTimeValueTv = (TextView) findViewById(R.id.startTimeValueTv);
        endTimeValueTv = (TextView) findViewById(R.id.endTimeValueTv);

        startTimeRl = (RelativeLayout) findViewById(R.id.startTimeRl);
        startTimeRl.setOnClickListener(this);


        endTimeRl = (RelativeLayout) findViewById(R.id.endTimeRl);
        endTimeRl.setOnClickListener(this);
        findViewById(R.id.allTimeTbn).setOnClickListener(this);
        findViewById(R.id.timeCommitBtn).setOnClickListener(this);
        findViewById(R.id.timeBg).setOnClickListener(this);



    }

    @Override
    public void setPresetName(String name) {
        presenterName.setText(name);
    }

    @Override
    public void setData(boolean isLoadMore, List<GrowthRecordListBean.FarmVideosBean> list,boolean isLoadMoreEnable) {
        if (isLoadMore){
            if(isLoadMoreEnable){
                smartLl.finishLoadMore();
            }else{
                smartLl.finishLoadMoreWithNoMoreData();
            }
            data.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            smartLl.finishRefresh();
            data.clear();
            data.addAll(list);
            adapter.notifyDataSetChanged();
        }
        showNoDataView(data.size()==0);
    }

    @Override
    public void showPresetDialog(final List<CameraPresetBean> preset) {
        new MyDialog().bottomDialog(this, preset, "选择视角", new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CameraPresetBean presetBean = preset.get(position);
                presenter.setPresetId(presetBean.getPreset_id());
                preset_id=presetBean.getPreset_id()==-1?"":""+presetBean.getPreset_id();
            }
        });
    }

    @Override
    public void showNoDataView(boolean is) {
        if(is){
            findViewById(R.id.nodataRl).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.nodataRl).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadError() {
        smartLl.finishRefresh(false);
        smartLl.finishLoadMore(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMovie(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears any earlier no-more-data state so load-more works again after a fresh first page.
        smartLl.setNoMoreData(false);
        presenter.loadMovie(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.presenterName:
                presenter.selectPreset();
                break;
            case R.id.selectTimeBtn:
                //隐藏显示
                timeRl.setVisibility(timeRl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.voideIv:
                // Request code 1 is matched in onActivityResult, which reloads the list when
                // CreateMovieActivity returns result 200.
                startActivityForResult(new Intent(this, CreateMovieActivity.class)
                        .putExtra("id",camera_id).putExtra("pid",preset_id),1);
                break;
            case R.id.allTimeTbn:
                //全部时间
                startTime = 0;
                endTime = 0;
                startTimeValueTv.setText("");
                endTimeValueTv.setText("");
                break;

            case R.id.startTimeRl:
                isSelectStart = true;
                setRlShow();
                showStartTimeDialog();
                break;
            case R.id.endTimeRl:
                // The end picker's lower bound is selectDate, which the start picker sets, so a
                // start must be chosen first.
                if (startTime == 0) {
                    Toast.makeText(MovieListAcitivity.this,"请先选择开始时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                showEndTimeDialog();
                isSelectStart = false;
                setRlShow();
                break;
            case R.id.timeCommitBtn:
                //确定
                if (!(startTime == 0 && endTime == 0) && !(startTime > 0 && endTime > 0)) {
                    if (endTime == 0) {
                        Toast.makeText(MovieListAcitivity.this,"请选择结束时间",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                timeRl.setVisibility(View.GONE);
                //计算结果显示到按钮
                if (startTime == 0 && endTime == 0) {
                    selectTimeBtn.setText("全部时间");
                    presenter.setTime(0L,0L);
                } else {
                    Date startTemp = new Date(startTime);
                    Date endTemp = new Date(endTime);
                    // A range within one day shows a single yyyy-MM-dd label; otherwise the label
                    // is the start date, "至", and the end date.
                    if (isSameDay(startTemp, endTemp)) {
                        selectTimeBtn.setText(TimeUtils.date2String(startTemp, new SimpleDateFormat("yyyy-MM-dd")));
                    } else {
                        selectTimeBtn.setText(TimeUtils.date2String(startTemp, new SimpleDateFormat("yyyy-MM-dd")) + "至" +
                                TimeUtils.date2String(endTemp, new SimpleDateFormat("yyyy-MM-dd")));
                    }
                    // The MyTimeTool results are divided by 1000, so the presenter receives
                    // seconds while startTime and endTime stay in milliseconds.
                    presenter.setTime(MyTimeTool.getToday(startTime)/1000,MyTimeTool.getTodayLast(endTime)/1000);
                }
                break;

            case R.id.timeBg:
                timeRl.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode==200){
            presenter.loadMovie(false);
        }
    }

    /**
     * 判断时间是否同一天
     *
     * @return 是否同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Both dates are formatted as yyyyMMdd in the default time zone and the strings are
        // compared, so any two instants on the same calendar day give equal strings whatever their
        // hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String nowDate = simpleDateFormat.format(date1);
        String paramDate = simpleDateFormat.format(date2);
        return nowDate.equals(paramDate);
    }

    /**
     * Tri-state flag: null before either field is tapped, true while the start field is being
     * chosen, false for the end field.
     */
    Boolean isSelectStart = null;

    /**
     * The field being chosen gets the gray_selection_box1 background and the other gets
     * gray_selection_box.
     */
    public void setRlShow() {

        if (isSelectStart == null) {
            startTimeRl.setBackgroundResource(R.drawable.gray_selection_box);
            endTimeValueTv.setBackgroundResource(R.drawable.gray_selection_box);
            return;
        }

        startTimeRl.setBackgroundResource(isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
        endTimeRl.setBackgroundResource(!isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
    }

    /**
     * The picker spans a fixed earliest date up to today. It opens on the previous start, or on
     * today if there is none. The callback stores the chosen start and copies it into selectDate,
     * the end picker's lower bound.
     */
    public void showStartTimeDialog() {
        long date = System.currentTimeMillis(); //获取当前时间
        startDate.set(2000, 0, 1); //月份从零开始，0代表1月
        Calendar now = Calendar.getInstance();
        //设置当前时间
        now.setTime(new Date(date));
        endDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        if (startTime != 0) {
            selectDate.setTime(new Date(startTime));
        } else {
            selectDate.setTime(endDate.getTime());
        }


        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                startTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                startTime = date.getTime();
                // A start on a later day than the chosen end clears the end so it is picked again.
                if (endTime != 0 && startTime > endTime && !isSameDay(date, new Date(endTime))) {
                    endTime = 0;
                    endTimeValueTv.setText("");
                }
                selectDate.setTime(date);
            }
        });
        TimePickerView mTimePickerView = timePickerBuilder
                .setRangDate(startDate, endDate)
                .setDate(selectDate)
                .build();
        mTimePickerView.show();
    }

    /**
     * The range runs from selectDate, the chosen start, to the current moment, and the picker
     * opens on now, so an end before the start's date cannot be picked.
     */
    private void showEndTimeDialog() {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {                //选中事件回调
                endTimeValueTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                endTime = date.getTime();
            }
        });
        TimePickerView mTimePickerView = timePickerBuilder
                .setRangDate(selectDate, Calendar.getInstance())
                .setDate(Calendar.getInstance())
                .build();
        mTimePickerView.show();
    }

    /**
     * Zero means not chosen; the checks in onClick and the pickers depend on that value.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * startDate and endDate bound the start picker. selectDate is shared state written by the
     * start picker and read by the end picker as its minimum.
     */
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    Calendar selectDate = Calendar.getInstance();

    @Override
    public void showTimeDialog() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
        if(myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    private void registerReceiver() {
        // Listens for every DownloadManager completion broadcast, so the id check below is what
        // limits the toast to this screen's own download.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The fallback -2 differs from loadId's initial -1, so a broadcast without an id
                // never matches, even before any download has started.
                long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2);
                if (completeDownLoadId == loadId) {
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Set through the adapter's DownloadCallBack, since init assigns this activity to
     * adapter.loadCallBack. Only the latest id is kept, so an earlier download that finishes after
     * a newer one has started gives no toast.
     */
    long loadId=-1;//下载器id
    @Override
    public void loadId(long id) {
        loadId = id;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_movie_list;
    }


}
