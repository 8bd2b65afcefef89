/*
 * Shows one camera's live stream with pan-tilt and zoom controls, two-way voice talk and two paged
 * lists, one of pictures and one of videos, switched by tabs. init reads the camera and preset ids
 * from the intent, loads the first picture page and loads the preset strip. The first picture
 * reply also starts the player and sets bean and camerasBean, which the rocker, talk, zoom and
 * navigation methods read. Both lists share one ListView, one PageTools offset and one
 * SmartRefreshLayout: loadData chooses the list and adapter, and showPage merges each reply. PTZ
 * commands go to EZOpenSDK on an io thread, and the talk state in isPlayTalk moves as the SDK
 * posts messages to talkHandler.
 */
package cn.pelnolio.android.ui.activity.map;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.map.CameraBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.map.MonitorBean;
import cn.pelnolio.android.bean.map.MonitorListBean;
import cn.pelnolio.android.bean.map.PicsBean;
import cn.pelnolio.android.bean.monitor.GrowthRecordListBean;
import cn.pelnolio.android.my_view.RockerView;
import cn.pelnolio.android.my_view.map.ZoomView;
import cn.pelnolio.android.my_view.ys7.BasePlay;
import cn.pelnolio.android.tools.CleanLeakUtils;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.tools.PermissionTool;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.monitor.CreateMovieActivity;
import cn.pelnolio.android.ui.activity.monitor.ImgListActivity;
import cn.pelnolio.android.ui.activity.monitor.MovieListAcitivity;
import cn.pelnolio.android.ui.adatper.control.map.PresetAdapter;
import cn.pelnolio.android.ui.adatper.control.monitor.GrowthRecordAdapter;
import cn.pelnolio.android.ui.adatper.control.monitor.MonitorListAdapter;
import cn.jzvd.JZVideoPlayer;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click, refresh, list, preset and download listener, and as the player's
 * callback for zoom() and showTitle().
 */
public class MonitorActivity extends TitleActivity implements View.OnClickListener, BasePlay.PlayCallBack, OnRefreshLoadMoreListener, AdapterView.OnItemClickListener, PresetAdapter.PresetClickItem, GrowthRecordAdapter.DownloadCallBack {
    ZoomView zoomView;
    MonitorListAdapter adapter;
    GrowthRecordAdapter adapter1;
    TextView textView;
    RelativeLayout kz_rl;
    ImageView voideIv;
    TextView cameraIv;
    RockerView rockerView;
    RecyclerView recyclerView;
    /**
     * Picture rows for adapter; list1 holds video rows for adapter1. A first-page load clears each
     * one, and showPage appends to it.
     */
    List<PicsBean> list = new ArrayList<>();
    List<GrowthRecordListBean.FarmVideosBean> list1 = new ArrayList<>();
    TextView dj;
    ListView listView;
    private int pWidth, pHeight;
    View nodataRl;

    @Override
    public void setTitle(TextView title) {
        super.setTitle(title);
        title.setText("监控");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_monitor;
    }

    @Override
    public void init() {
        pWidth = ScreenUtils.getScreenWidth();
        pHeight = SizeUtils.dp2px(211);
        findView();
        // adapter shows pictures and adapter1 shows videos; setting loadCallBack lets the video
        // adapter report download ids through loadId().
        adapter = new MonitorListAdapter(this, list);
        adapter1 = new GrowthRecordAdapter(this, list1);
        adapter1.loadCallBack = this;

        addHead();
        // adapter1 is set only briefly, because loadData(false, true) below switches the ListView
        // to the picture adapter.
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(this);
        // http2request must exist and initId must have run before loadData, since every request
        // sends camera_id and preset_id.
        http2request = new Http2request(this);
        initId();
        loadData(false, isImg);
        // Marks as selected the preset whose id, turned into a string, equals preset_id, e.g. id 3
        // gives "3", which matches preset_id "3". At most one preset is marked because the loop
        // breaks at the first match.
        http2request.loadCamera_preset(camera_id, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean bean) {
                presets.clear();
                HttpJsonBean<CameraPresetBean> httpJsonBean = new HttpJsonBean<CameraPresetBean>(bean.data, CameraPresetBean.class);
                // presets is replaced by the parsed list, so the click handler indexes the same
                // list the adapter shows.
                presets = httpJsonBean.getBeanList();
                for (int i = 0; i < presets.size(); i++) {
                    if (("" + presets.get(i).getPreset_id()).equals(preset_id)) {
                        presets.get(i).isSelect = true;
                        break;
                    }
                }
                PresetAdapter presetAdapter = new PresetAdapter(presets);
                recyclerView.setAdapter(presetAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(MonitorActivity.this, LinearLayoutManager.HORIZONTAL, false));
                presetAdapter.setPresetClickItem(MonitorActivity.this);
            }
        });
        // Registered here and unregistered in onDestroy.
        registerReceiver();

    }

    /**
     * Listens for DownloadManager completions and shows a toast only when the finished id equals
     * loadId, the id most recently reported by the video adapter. A broadcast without an id extra
     * gives -2, which never equals the initial loadId of -1.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2);
                if (id == loadId) {
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                }

            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Reads camerasBean.channel_name, which is set by the first picture reply.
     */
    public void toImg(View view) {
        ImgListActivity.start(this, camera_id, preset_id, camerasBean.channel_name);
    }

    public void toVideo(View view) {
        MovieListAcitivity.start(this, camera_id, preset_id, camerasBean.channel_name);
    }

    Http2request http2request;
    public String camera_id = "";
    public String preset_id = "";

    /**
     * The "id" extra has the form "camera" or "camera:preset". For example, "12:3" gives camera_id
     * "12" and preset_id "3", while "12" leaves preset_id as "". Any other number of parts sets
     * only camera_id, if there is one.
     */
    private void initId() {
        String ids = getIntent().getStringExtra("id");
        String[] strings = ids.split(":");
        if (strings.length > 0) {
            camera_id = strings[0];
        }
        if (strings.length == 2) {
            preset_id = strings[1];
        }

    }

    /**
     * Arrow views for left, up, right and down, in that order; setMovdirection(i) shows
     * directionId[i - 1].
     */
    int[] directionId = new int[]{R.id.d1, R.id.d2, R.id.d3, R.id.d4};

    /**
     * 头部播放窗口
     */
    BasePlay myPlay;

    /**
     * Sets the player height to 16:9 of the screen width, with the division done first. For
     * example, a width of 1080 gives 1080 / 16 = 67, and 67 * 9 = 603 pixels.
     */
    private void addHead() {
        myPlay = findViewById(R.id.myPlay);
        myPlay.setCallBack(this);
        ViewGroup.LayoutParams layoutParams = myPlay.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth() / 16 * 9;
        myPlay.setLayoutParams(layoutParams);

    }

    TextView jkgl_tv;
    View jkgl_v;
    TextView jkjl_tv;
    View jkjl_v;
    TextView szsp_tv;
    View szsp_v;

    /**
     * Binds views and listeners. The refresh layout only loads more: pull-to-refresh is turned off
     * and auto load-more is on.
     */
    private void findView() {
        dj = findViewById(R.id.dj);
        dj.setOnClickListener(this);
        cameraIv = findViewById(R.id.cameraIv);
        cameraIv.setOnClickListener(this);
        nodataRl = findViewById(R.id.nodataRl);
        voideIv = findViewById(R.id.voideIv);
        voideIv.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        smartLl = findViewById(R.id.smartLl);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        smartLl.setRefreshFooter(classicsFooter);
        smartLl.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        smartLl.setEnableLoadMoreWhenContentNotFull(false);//禁止上拉列表未满一页
        smartLl.setOnRefreshLoadMoreListener(this);
        smartLl.setEnableRefresh(false);
        textView = findViewById(R.id.view);
        /**
         * guanli
         */
        jkgl_tv = findViewById(R.id.jkgl_tv);
        jkgl_tv.setOnClickListener(this);
        jkgl_v = findViewById(R.id.jkgl_v);
        /**
         * jiankong
         */
        jkjl_tv = findViewById(R.id.jkjl_tv);
        jkjl_tv.setOnClickListener(this);

        jkjl_v = findViewById(R.id.jkjl_v);
        /**
         * shipinshipin
         */
        szsp_tv = findViewById(R.id.szsp_tv);
        szsp_tv.setOnClickListener(this);

        szsp_v = findViewById(R.id.szsp_v);
        kz_rl = findViewById(R.id.kz_rl);
        recyclerView = findViewById(R.id.recyclerView);
        rockerView = findViewById(R.id.rockerView);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void direction(RockerView.Direction direction) {
                // Rocker input is ignored until playVideo has set bean.
                if (bean == null) {
                    return;
                }
                // Each of the four directions stores its command and shows its arrow before the
                // move starts. Any other direction leaves command as it was.
                switch (direction) {
                    case DIRECTION_LEFT:
                        command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                        setMovdirection(1);
                        break;
                    case DIRECTION_UP:
                        command = EZConstants.EZPTZCommand.EZPTZCommandUp;
                        setMovdirection(2);
                        break;
                    case DIRECTION_RIGHT:
                        command = EZConstants.EZPTZCommand.EZPTZCommandRight;
                        setMovdirection(3);
                        break;
                    case DIRECTION_DOWN:
                        command = EZConstants.EZPTZCommand.EZPTZCommandDown;
                        setMovdirection(4);
                        break;
                }
                EZConstants.EZPTZAction action = EZConstants.EZPTZAction.EZPTZActionSTART;
                moveMonitor(command, action);
            }

            @Override
            public void onStart() {

            }

            // Hides the arrow and sends STOP for all four directions, because the last started
            // direction is not tracked. Each STOP is a separate async request.
            @Override
            public void onFinish() {
                setMovdirection(0);
                EZConstants.EZPTZAction action = EZConstants.EZPTZAction.EZPTZActionSTOP;
                command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                moveMonitor(command, action);
                command = EZConstants.EZPTZCommand.EZPTZCommandUp;
                moveMonitor(command, action);
                command = EZConstants.EZPTZCommand.EZPTZCommandRight;
                moveMonitor(command, action);
                command = EZConstants.EZPTZCommand.EZPTZCommandDown;
                moveMonitor(command, action);
            }
        });


        zoomView = findViewById(R.id.zoomView);
        // type 0 stops, 1 zooms in and 2 zooms out. A stop reuses command1 from the last zoom
        // start, so it stops that same zoom direction.
        zoomView.callBack = new ZoomView.CallBack() {
            @Override
            public void getZoomType(int type) {
                EZConstants.EZPTZAction action = EZConstants.EZPTZAction.EZPTZActionSTART;
                switch (type) {
                    case 0:
                        action = EZConstants.EZPTZAction.EZPTZActionSTOP;
                        Logger.e("CallBack===========");
                        break;
                    case 1:
                        command1 = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
                        action = EZConstants.EZPTZAction.EZPTZActionSTART;


                        break;
                    case 2:
                        action = EZConstants.EZPTZAction.EZPTZActionSTART;
                        command1 = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
                        break;
                }
                moveMonitor(command1, action);

            }
        };
        // All arrows start hidden.
        setMovdirection(0);
    }

    /**
     * 设置移动方向
     *
     * @param i 0 不显示方向，1，2，3，4按顺序指向左，上，右，下
     */
    private void setMovdirection(int i) {
        // Every arrow is hidden first, so at most one is visible. For example, i = 3 shows
        // directionId[2], the right arrow, and i = 0 shows none.
        for (int j = 0; j < directionId.length; j++) {
            findViewById(directionId[j]).setVisibility(View.GONE);
        }
        if (i == 0) {
            return;
        }
        findViewById(directionId[i - 1]).setVisibility(View.VISIBLE);
    }

    /**
     * The zoom and rocker commands are kept in separate fields, so a zoom stop always reuses the
     * zoom direction and rocker moves do not change it.
     */
    EZConstants.EZPTZCommand command1 = null;
    EZConstants.EZPTZCommand command = null;

    /**
     * 控制杆控制ptz
     *
     * @param command
     * @param action
     */
    private void moveMonitor(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        // controlPTZ runs on the io scheduler and the result is delivered on the main thread. A
        // BaseException is turned into onNext(false), so onError and its toast only see other
        // throwables. bean is read on the io thread when the subscription runs.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    EZOpenSDK.getInstance().controlPTZ(bean.device_serial, bean.channel_no, command, action, 2);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (BaseException e) {
                    e.printStackTrace();

                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MonitorActivity.this, "报错了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean integer) {
                        Log.e("yjz", "onNext:" + integer);
                    }
                });
    }

    /**
     * One offset tracker is shared by both lists; each first-page load starts it again from
     * getFirstOffset.
     */
    PageTools pageTools = new PageTools();
    private SmartRefreshLayout smartLl;
    /**
     * true while the picture list is the active list and false while the video list is.
     */
    boolean isImg = true;

    /**
     * A first-page load clears the active list and puts its adapter on the ListView; a "more" load
     * keeps the rows and asks from pageTools' next offset. The no-data view stays hidden until
     * showPage decides.
     */
    private void loadData(boolean isMore, boolean isImg) {
        int offset;
        if (isMore) {
            offset = pageTools.getOffset();
        } else {
            offset = pageTools.getFirstOffset();
            if (isImg) {
                list.clear();
                listView.setAdapter(adapter);

            } else {
                list1.clear();
                listView.setAdapter(adapter1);
            }

        }
        nodataRl.setVisibility(View.GONE);
        if (isImg) {
            loadImg(offset, isMore);
        } else {
            loadVideo(offset, isMore);
        }

    }

    /**
     * Asks for 30 videos from offset and passes the farm_videos page and the reply's offset to
     * showPage.
     */
    private void loadVideo(int offset, final boolean isMore) {
        http2request.farm_videoList("" + camera_id, preset_id, offset, 30, 0, 0, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean bean) {
                HttpJsonBean<GrowthRecordListBean> httpJsonBean = new HttpJsonBean<GrowthRecordListBean>(bean.data, GrowthRecordListBean.class);
                GrowthRecordListBean growthRecordListBean = httpJsonBean.getBean();
                showPage(list1, adapter1, growthRecordListBean.farm_videos, growthRecordListBean.offset, isMore);
            }

        });
    }

    /**
     * Puts one reply's page into the shown list, finishes the footer or refresh and shows the
     * no-data view when the list is empty.
     */
    private <T> void showPage(List<T> shown, AbstractAdapter<T> shownAdapter, List<T> page, int replyOffset, boolean isMore) {
        // Every first-page reply replaces the whole list, so if two first-page requests overlap,
        // the later reply is not added on top of the earlier one.
        if (!isMore) {
            shown.clear();
        }
        shown.addAll(page);
        shownAdapter.notifyDataSetChanged();
        // The next offset is the reply's offset plus the page size. For example, a reply at offset
        // 30 makes the next "more" load ask from 60.
        pageTools.loadOk(replyOffset + 30);
        if (isMore) {
            // A short page ends paging. A full page of exactly 30 keeps load-more on, and the next
            // request that comes back short then ends it.
            if (page.size() < 30) {
                smartLl.finishLoadMoreWithNoMoreData();
            } else {
                smartLl.finishLoadMore();
            }
        } else {
            smartLl.finishRefresh();
        }
        if (shown.size() == 0) {
            nodataRl.setVisibility(View.VISIBLE);
        } else {
            nodataRl.setVisibility(View.GONE);
        }
    }


    /**
     * The same reply data is parsed twice: as MonitorBean for the camera and player settings, and
     * as CameraBean for the picture page.
     */
    private void loadImg(int offset, final boolean isMore) {
        http2request.loadCameraData("" + camera_id, preset_id, offset, 30, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean bean) {
                HttpJsonBean<MonitorBean> httpJsonBean = new HttpJsonBean<>(bean.data, MonitorBean.class);

                MonitorBean monitorBean = httpJsonBean.getBean();

                // Only the first image response starts the player. It carries the player key, token
                // and capability flags, and it sets bean and camerasBean. Until it arrives, the rocker
                // ignores input and zoom() does nothing.
                if (!isAddMove) {
                    appkey = monitorBean.app_key;
                    access_token = monitorBean.access_token;
                    playVideo(monitorBean, appkey, access_token);
                    isAddMove = true;
                    camerasBean = monitorBean;
                    textView.setText(monitorBean.channel_name);

                    // Moves the camera to the preset taken from the intent, once, when playback
                    // starts.
                    showPicture(camera_id, preset_id);
                    // A capability flag of 1 shows its control. INVISIBLE keeps the control's
                    // layout space.
                    rockerView.setVisibility(monitorBean.capacity.ptz_left_right == 1 ? View.VISIBLE : View.INVISIBLE);
                    zoomView.setVisibility(monitorBean.capacity.ptz_zoom == 1 ? View.VISIBLE : View.INVISIBLE);
                    dj.setVisibility(monitorBean.capacity.support_talk == 1 ? View.VISIBLE : View.INVISIBLE);
                    cameraIv.setVisibility(monitorBean.capacity.support_capture == 1 ? View.VISIBLE : View.INVISIBLE);

                }
                CameraBean cameraBean = new HttpJsonBean<>(bean.data, CameraBean.class).getBean();
                showPage(list, adapter, cameraBean.pics, cameraBean.offset, isMore);

            }
        });
    }

    /**
     * Set by the first picture reply, so later pages, tab switches and preset changes never
     * restart the player.
     */
    boolean isAddMove = false;

    /**
     * Asks the server to move the camera to preset pid only when pid is not null or empty; the
     * reply is ignored.
     */
    private void showPicture(String id, String pid) {
        boolean isCameraId = (pid != null && !pid.equals(""));
        if (isCameraId) {
            http2request.moveToCamera_preset(id, pid, new Http2Interface() {
                @Override
                public void ok(String url, HttpBean bean) {

                }
            });
        }
    }

    /**
     * Starts the stream and then stores monitorBean in bean, which turns on the rocker, PTZ calls
     * and talk.
     */
    private void playVideo(MonitorBean monitorBean, String app_key, String access_token) {

        myPlay.initPlay(app_key, access_token, monitorBean.pic_url);
        myPlay.setMov(monitorBean.device_serial, monitorBean.channel_no, monitorBean.verify_code);
        myPlay.play();
        bean = monitorBean;

    }

    MonitorBean bean;

    @Override
    public void onClick(View view) {
        // The talk button stops a running talk (state 2) and starts one only when talk is off
        // (state 0). It does nothing in states 1 and 3, while talk is starting or stopping.
        switch (view.getId()) {
            case R.id.dj://对讲
                if (isPlayTalk == 2) {
                    closeTalkack();
                    break;
                }
                if (isPlayTalk == 0) {
                    initTalkBack();
                }
                break;
            // The control tab shows the PTZ panel and leaves the list data as it is.
            case R.id.jkgl_tv://切换到监控设备
                kz_rl.setVisibility(View.VISIBLE);
                kz_rl.setClickable(true);

                jkgl_tv.setTextColor(Color.parseColor("#1b97f7"));
                jkjl_tv.setTextColor(Color.parseColor("#444c5a"));
                szsp_tv.setTextColor(Color.parseColor("#444c5a"));
                jkgl_v.setVisibility(View.VISIBLE);
                jkjl_v.setVisibility(View.GONE);
                szsp_v.setVisibility(View.GONE);
                voideIv.setVisibility(View.GONE);
                break;
            // The picture tab always reloads its first page and clears the no-more flag first, so
            // load-more can work again.
            case R.id.jkjl_tv://切换到监控记录
                kz_rl.setVisibility(View.GONE);
                kz_rl.setClickable(false);
                jkjl_tv.setTextColor(Color.parseColor("#1b97f7"));
                jkgl_tv.setTextColor(Color.parseColor("#444c5a"));
                szsp_tv.setTextColor(Color.parseColor("#444c5a"));
                jkgl_v.setVisibility(View.GONE);
                jkjl_v.setVisibility(View.VISIBLE);
                szsp_v.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                smartLl.setNoMoreData(false);
                isImg = true;
                loadData(false, isImg);
                voideIv.setVisibility(View.GONE);
                break;
            // The video tab reloads only when the active list was pictures. When coming from the
            // control tab after videos, the video rows are kept.
            case R.id.szsp_tv://切换到视频监控

                kz_rl.setVisibility(View.GONE);
                kz_rl.setClickable(false);
                jkjl_tv.setTextColor(Color.parseColor("#444c5a"));
                jkgl_tv.setTextColor(Color.parseColor("#444c5a"));
                szsp_tv.setTextColor(Color.parseColor("#1b97f7"));
                jkgl_v.setVisibility(View.GONE);
                jkjl_v.setVisibility(View.GONE);
                szsp_v.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter1);
                if (isImg) {
                    smartLl.setNoMoreData(false);
                    isImg = false;
                    loadData(false, isImg);
                }
                voideIv.setVisibility(View.VISIBLE);
                break;

            case R.id.voideIv://视频合成
                // Request code 1 is checked in onActivityResult.
                startActivityForResult(new Intent(this, CreateMovieActivity.class).putExtra("id", camera_id).putExtra("pid", preset_id), 1);
                break;
            case R.id.cameraIv://拍摄
                // The dialog is dismissed on both success and error.
                progressDialog.setMessage("正在拍摄照片，请稍等....");
                progressDialog.show();
                http2request.capturePic(camera_id, preset_id, new Http2Interface() {
                    @Override
                    public void ok(String url, HttpBean bean) {
                        progressDialog.dismiss();
                        Toast.makeText(MonitorActivity.this, "图片已保存至生长记录", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(int code, String url) {
                        super.error(code, url);
                        progressDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 200 from the movie screen reloads the first page of the active list.
        if (requestCode == 1 && resultCode == 200) {
            loadData(false, isImg);
        }
    }

    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops talk, removes every pending handler message, including the repeating one-second tick,
     * frees the player and unregisters the download receiver.
     */
    @Override
    protected void onDestroy() {

        CleanLeakUtils.fixInputMethodManagerLeak(this);
        super.onDestroy();
        closeTalkack();
        if (talkHandler != null) {
            talkHandler.removeCallbacksAndMessages(null);
            talkHandler = null;
        }
        Logger.e("ondestory");
        myPlay.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private boolean isPrepared = false;
    /**
     * Recorded in onPause, so onResume restarts only a stream that was playing when the activity
     * paused.
     */
    private boolean isResumeNeedPlay = false;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("onresume");
        if (isResumeNeedPlay) {
            myPlay.play();
        }
    }

    @Override
    protected void onPause() {
        Logger.e("onPause");
        // The play state is read before pause(), because pause changes what playStatus would
        // report.
        if (myPlay.playStatus == BasePlay.PLAY_OK) {
            isResumeNeedPlay = true;
        } else {
            isResumeNeedPlay = false;
        }
        myPlay.pause();
        super.onPause();

        // Also releases any video started from the list rows.
        JZVideoPlayer.releaseAllVideos();//释放内存

    }

    @Override
    public void onBackPressed() {
        // When the list's video player takes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Opens the full-size player with the same camera, key, token and sound state. Does nothing
     * before the first picture reply sets camerasBean. If talk is running, it is stopped here and
     * the new screen is told through playTalk.
     */
    @Override
    public void zoom() {
        if (camerasBean != null) {
            Intent intent = new Intent(this, MonitorMaxActivity.class);
            intent.putExtra("p_id", preset_id);
            intent.putExtra("bean", camerasBean);
            intent.putExtra("app_key", appkey);
            intent.putExtra("access_token", access_token);
            intent.putExtra("isOpenMusic", myPlay.isVoiceOpen);
            if (isPlayTalk == 2) {
                intent.putExtra("playTalk", true);
                talk.stopVoiceTalk();
            }

            startActivity(intent);

        }
    }

    @Override
    public void showTitle(boolean show) {
        // Shows or hides the rl view as the player asks.
        findViewById(R.id.rl).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(final android.widget.AdapterView<?> adapterView, final View view, final int i, final long l) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadData(true, isImg);

    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        smartLl.setNoMoreData(false);
        loadData(false, isImg);

    }

    public String appkey;
    public String access_token;
    private MonitorBean camerasBean;
    private MonitorListBean listBean;

    @Override
    public void click(int position) {
        preset_id = "" + (presets.get(position).getPreset_id());
        loadData(false, isImg);
        showPicture("" + presets.get(position).getCamera_id(), preset_id);
    }

    @Override
    public void loadId(long id) {
        loadId = id;
    }

    List<CameraPresetBean> presets = new ArrayList<>();
    int isPlayTalk = 0;//对讲状态：0 关闭，1 开启中，2 对讲中，3 关闭中
    long loadId = -1;
    /**
     * Index into talkImgs, from 0 to 5.
     */
    int talkLevel = 1;
    final int[] talkImgs = new int[]{R.drawable.microphone0, R.drawable.microphone1, R.drawable.microphone2, R.drawable.microphone3, R.drawable.microphone4, R.drawable.microphone5};

    /**
     * Picks the microphone image for the talk state; talkHandler calls it every second. While
     * talking, the level goes 2, 3, 4, 5 and then back to 2, because 5 is reset to 1 before the
     * increment. Talk off shows image 0, and the starting and stopping states show image 1.
     */
    public void showTalkView() {
        if (isPlayTalk == 2) {
            if (talkLevel > 4) {
                talkLevel = 1;
            }
            talkLevel++;
        } else if (isPlayTalk == 0) {
            talkLevel = 0;
        } else {
            talkLevel = 1;
        }
        dj.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(talkImgs[talkLevel], null), null, null);
    }

    /**
     * Created on the first talk start and then reused. Its 9999200 tick reposts itself every
     * second until onDestroy removes all messages.
     */
    Handler talkHandler = null;
    EZPlayer talk;

    public void closeTalkack() {
        //如果已经开始播放了，就先暂停播放
        if (null != talk) {
            // State 3 is set and the talk stopped only when stopRealPlay returns true. The state
            // goes back to 0 when the stop message reaches the handler.
            if (talk.stopRealPlay()) {
                isPlayTalk = 3;
                if (talk != null) {
                    talk.stopVoiceTalk();
                }
            }
        }
    }

    /**
     * Returns without changing state if testPermissions fails. Otherwise it sets state 1 and
     * creates a new talk player for bean's device on each start. The player posts 113, 114 and 115
     * to talkHandler, and those messages move the state to 2 or back to 0.
     */
    public void initTalkBack() {//开启对讲
        PermissionTool permissionTool = new PermissionTool();
        if (!permissionTool.testPermissions(this, PermissionTool.getCameraFilePermissions())) {
            return;
        }

        isPlayTalk = 1;
        dj.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(talkImgs[1], null), null, null);
        if (talkHandler == null) {
            talkHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 115://停止对讲
                            isPlayTalk = 0;
                            showTalkView();
                            break;
                        case 113://开始对讲
                            isPlayTalk = 2;
                            showTalkView();
                            break;
                        // Sent only by this handler to itself, so the microphone image keeps
                        // updating.
                        case 9999200:
                            showTalkView();
                            talkHandler.sendEmptyMessageDelayed(9999200, 1000);
                            break;
                        case 114://对讲失败
                            Toast.makeText(MonitorActivity.this, "开启对讲失败，请检查网络或者麦克风权限", Toast.LENGTH_SHORT).show();
                            isPlayTalk = 0;
                            showTalkView();
                            break;
                    }
                }
            };
            // The first tick is sent only once, when the handler is created.
            talkHandler.sendEmptyMessageDelayed(9999200, 100);
        }
        // Reads bean, which playVideo sets from the first picture reply.
        talk = EZOpenSDK.getInstance().createPlayer(bean.device_serial, bean.channel_no);
        talk.setHandler(talkHandler);
        talk.startVoiceTalk();
    }
}
