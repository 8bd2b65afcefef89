/*
 * Shows a farm map whose relays can be inspected and switched, and keeps it in step with server
 * and socket data. On every resume it registers a socket listener and runs initData, which fetches
 * the map, builds a MapBeanUtil for the map view and asks the presenter for relays; the presenter
 * answers through showFarm, which fills the shared mData list. Socket pushes patch the mData
 * elements that match by relays_id and post a redraw of that relay to the map's thread. Callbacks
 * from the map drive the control panel (kzSelect), the switch request (changeRelays), a status
 * dialog (ztClickIcon) and the camera (jkSelect). The relation toggle and the irrigation duration
 * are saved in SPUtils and read back each time the view is created.
 */
package cn.pelnolio.android.ui.fragment.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.FarmMapBean;
import cn.pelnolio.android.bean.map.MapDialogBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.my_view.map.ColorBar;
import cn.pelnolio.android.my_view.map.MapBeanUtil;
import cn.pelnolio.android.my_view.map.MapCallback;
import cn.pelnolio.android.my_view.map.MyMapView;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.StringUtil;
import cn.pelnolio.android.ui.contract.valve.ValveView;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.presenter.valve.ValvePresenter;
import cn.pelnolio.android.websocket.WebSocketView;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlMapFragment extends MonitorlBaseFragment implements View.OnClickListener, ValveView, MapCallback, BaseFragment.StatusInterface {


    MyMapView mapView;
    View view;
    ValvePresenter valvePresenter;
    TextView guanlianTv;
    CardView zhuangtai_cv, jilu_cv, jiankong_vc, kongzhi_cv;

    TextView timeTv;
    ImageView btnIv;
    RelativeLayout kz_rl;
    private ColorBar colorBar1, colorBar2, colorBar3;
    /**
     * Key under which the chosen duration is stored; initView reads it and the duration dialog
     * writes it.
     */
    private static final String controlTime = "controlTime";
    /**
     * Duration from the dialog, sent to farmRelays divided by 60 with integer division, so 1800
     * sends 30 and 59 sends 0.
     */
    long time = 0;
    MapBeanUtil mapBeanUtil;
    Http2request http2request;
    /**
     * The order of these ids must match the pairs in initDrawable: tab i uses drawables i*2 when
     * idle and i*2+1 when selected.
     */
    int[] btnIds = new int[]{R.id.jl_tv, R.id.jk_tv, R.id.zt_tv, R.id.kz_tv};
    /**
     * Filled by initDrawable in idle/selected pairs, eight entries in all.
     */
    List<Drawable> drawables = new ArrayList<>();
    private Drawable map_guanlian1, map_guanlian0, map_time0, map_time1;
    BroadcastReceiver mItemViewListClickReceiver;
    LocalBroadcastManager broadcastManager;

    Animation animationDialog_in, animationDialog_out;
    LinearLayout color_ll;
    private FarmMapBean farmMapBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.control_map_fragment, null);
        valvePresenter = new ValvePresenter(getContext(), this);
        // Read before initView, which hands the flag to the map and picks the guanlian icon from
        // it.
        isRelayBeans = SPUtils.getInstance().getBoolean("SP_MAP_GUANLIAN", false);
        // Must run before initView, whose setCompoundDrawables and setTimeTvImg calls use the
        // drawables built here.
        initDrawable();
        initView();
        http2request = new Http2request(getContext());
        // Replaces any receiver left from an earlier view creation before registering a new one.
        initLocalBroadcast();
        animationDialog_in = AnimationUtils.loadAnimation(getContext(), R.anim.actionsheet_dialog_in);
        animationDialog_out = AnimationUtils.loadAnimation(getContext(), R.anim.actionsheet_dialog_out);
        setStatusInterface(this);
        initStatusLocalBroadcast();
        return view;
    }

    /**
     * Allows exactly one retry after TOKEN_EXPIRED; it is cleared on success and on any error that
     * does not retry.
     */
    boolean mapRetried = false;

    /**
     * Called from onResume, socket reconnection, the select broadcast and its own retry; each call
     * resets the mode to KONG_ZHI before requesting the map again.
     */
    private void initData() {
        mode = MyMapView.Mode.KONG_ZHI;
        mapView.setMode(mode);
        http2request.farmMap(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {
                // Parses the raw data into a FarmMapBean, then rebuilds the map from a new
                // MapBeanUtil.
                HttpJsonBean<FarmMapBean> httpJsonBean = new HttpJsonBean<FarmMapBean>(data.data, FarmMapBean.class);
                farmMapBean = httpJsonBean.getBean();

                mapBeanUtil = new MapBeanUtil(farmMapBean);
                mapView.initMap(mapBeanUtil);
                // Relays are cleared and fetched again only after the new map is set, so the list
                // that showFarm later delivers lands on this map.
                valvePresenter.cleanData();
                valvePresenter.getFarm(null);
                // The map becomes visible only once a map has been loaded successfully.
                mapView.setVisibility(View.VISIBLE);
                mapRetried = false;
            }

            @Override
            public void error(int code, String msg) {
                // A 403 reissues the request once; a second one, and other errors, leave the current
                // map as it is.
                if (code == Http2request.TOKEN_EXPIRED && !mapRetried) {
                    mapRetried = true;
                    initData();
                } else {
                    mapRetried = false;
                }
            }
        });

        // Runs right after the request is sent, not on its reply, highlighting kz_tv (index 3) to
        // match the KONG_ZHI mode.
        showBtn(3);
    }


    /**
     * Shared by showFarm, which replaces its contents, and the socket handlers, which edit its
     * elements in place by relays_id.
     */
    private List<RelayBean> mData = new ArrayList<>();
    boolean isRelayBeans = false;

    MyMapView.Mode mode = MyMapView.Mode.KONG_ZHI;

    /**
     * Looks up each view in the inflated layout and wires the cards and buttons to onClick.
     */
    private void initView() {
        zhuangtai_cv = view.findViewById(R.id.zhuangtai_cv);
        zhuangtai_cv.setOnClickListener(this);
        jilu_cv = view.findViewById(R.id.jilu_cv);
        jilu_cv.setOnClickListener(this);
        jiankong_vc = view.findViewById(R.id.jiankong_cv);
        jiankong_vc.setOnClickListener(this);
        kongzhi_cv = view.findViewById(R.id.kongzhi_cv);
        kongzhi_cv.setOnClickListener(this);

        mapView = view.findViewById(R.id.mapView);
        mapView.setCallback(this);
        mapView.setRelation(isRelayBeans);
        kz_rl = view.findViewById(R.id.kz_rl);
        guanlianTv = view.findViewById(R.id.guanlianTv);
        guanlianTv.setCompoundDrawables(null, isRelayBeans ? map_guanlian1 : map_guanlian0, null, null);
        guanlianTv.setOnClickListener(this);
        btnIv = view.findViewById(R.id.btnIv);
        btnIv.setOnClickListener(this);
        timeTv = view.findViewById(R.id.timeTv);
        timeTv.setOnClickListener(this);
        color_ll = view.findViewById(R.id.color_ll);

        colorBar1 = view.findViewById(R.id.colorBar1);
        colorBar1.setBgColor("#E8F9D6");
        colorBar2 = view.findViewById(R.id.colorBar2);
        colorBar2.setBgColor("#F1F1B3");
        colorBar3 = view.findViewById(R.id.colorBar3);
        colorBar3.setBgColor("#FBBF98");


        // setTimeTvImg then picks the icon from this value, so a stored zero or negative shows
        // map_time0.
        time = SPUtils.getInstance().getLong(controlTime);
        setTimeTvImg();

        findView(view);
    }

    private void initDrawable() {
        drawables.add(findDrawable(R.drawable.map_jilu0));
        drawables.add(findDrawable(R.drawable.map_jilu1));
        drawables.add(findDrawable(R.drawable.map_jiankong0));
        drawables.add(findDrawable(R.drawable.map_jiankong1));
        drawables.add(findDrawable(R.drawable.map_zhuangtai0));
        drawables.add(findDrawable(R.drawable.map_zhuangtai1));
        drawables.add(findDrawable(R.drawable.map_kongzhi0));
        drawables.add(findDrawable(R.drawable.map_kongzhi1));


        // setCompoundDrawables draws with the drawable's current bounds, so each one gets its
        // intrinsic size here before use.
        map_guanlian0 = getResources().getDrawable(R.drawable.map_guanlian0);
        map_guanlian0.setBounds(0, 0, map_guanlian0.getIntrinsicWidth(), map_guanlian0.getIntrinsicHeight());
        map_guanlian1 = getResources().getDrawable(R.drawable.map_guanlian1);
        map_guanlian1.setBounds(0, 0, map_guanlian1.getIntrinsicWidth(), map_guanlian1.getIntrinsicHeight());
        map_time0 = getResources().getDrawable(R.drawable.map_time0);
        map_time0.setBounds(0, 0, map_time0.getIntrinsicWidth(), map_time0.getIntrinsicHeight());
        map_time1 = getResources().getDrawable(R.drawable.map_time1);
        map_time1.setBounds(0, 0, map_time1.getIntrinsicWidth(), map_time1.getIntrinsicHeight());
    }

    /**
     * Loads a drawable with bounds set to its intrinsic size, as setCompoundDrawables requires.
     */
    private Drawable findDrawable(int res) {
        final Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void showFarm(List<RelayBean> relayBeans) {
        // Clearing first means a reload replaces the relays rather than appending to them.
        mData.clear();
        mData.addAll(relayBeans);
        mapView.setRelayBeans(mData);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuangtai_cv:
                // Highlights zt_tv; this is the only branch that shows the color legend and writes
                // the mode field.
                showBtn(2);
                mode = MyMapView.Mode.ZHUANG_TAI;
                color_ll.setVisibility(View.VISIBLE);
                mapView.setMode(MyMapView.Mode.ZHUANG_TAI);
                break;
            case R.id.jilu_cv:
                // Highlights jl_tv while the map itself is put into JIAN_KONG mode.
                showBtn(0);
                mapView.setMode(MyMapView.Mode.JIAN_KONG);
                color_ll.setVisibility(View.GONE);

                break;
            case R.id.kongzhi_cv:
                showBtn(3);
                mapView.setMode(MyMapView.Mode.KONG_ZHI);
                color_ll.setVisibility(View.GONE);
                break;
            case R.id.jiankong_cv:
                // Toggles camera icons without changing the map mode; drawJkBtn redraws the tab,
                // and turning the icons off also calls close().
                isShowCamera = !isShowCamera;
                mapView.showCameraIcon(isShowCamera);
                drawJkBtn();
                if (!isShowCamera) {
                    close();
                }
                break;
            case R.id.btnIv:
                mapView.controlRelays();
                break;
            case R.id.timeTv:
                // The dialog opens on the current duration; the callback stores the new value,
                // saves it under controlTime and refreshes the icon.
                MyDialog.setHourMinDialog(getContext(), time, "灌溉时长", new MyDialog.TimeCallBack() {
                    @Override
                    public void getTime(long t) {
                        time = t;
                        SPUtils.getInstance().put(controlTime, t);
                        setTimeTvImg();
                    }
                });
                break;
            case R.id.guanlianTv:
                // Saved at once under SP_MAP_GUANLIAN, the key onCreateView reads, so the choice
                // outlives the view.
                isRelayBeans = !isRelayBeans;
                mapView.setRelation(isRelayBeans);
                SPUtils.getInstance().put("SP_MAP_GUANLIAN", isRelayBeans);
                guanlianTv.setCompoundDrawables(null, isRelayBeans ? map_guanlian1 : map_guanlian0, null, null);
                break;
        }
    }

    boolean isShowCamera = false;

    /**
     * Draws btnIds[1] from the camera flag: drawables 3 (jiankong1) when shown, 2 (jiankong0) when
     * hidden.
     */
    private void drawJkBtn() {
        TextView tv2 = view.findViewById(btnIds[1]);
        if (isShowCamera) {
            tv2.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            tv2.setCompoundDrawables(null, drawables.get(3), null, null);
        } else {
            tv2.setTextColor(Color.parseColor("#5C6980"));
            tv2.setCompoundDrawables(null, drawables.get(2), null, null);
        }
    }

    /**
     * Selects tab index and resets the others; for example showBtn(2) gives zt_tv drawables 5
     * (zhuangtai1) and jl_tv and kz_tv drawables 0 and 6, while jk_tv is left untouched unless it
     * is the index.
     */
    private void showBtn(int index) {
        for (int i = 0; i < btnIds.length; i++) {
            TextView tv = view.findViewById(btnIds[i]);
            if (i == index) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                tv.setCompoundDrawables(null, drawables.get(i * 2 + 1), null, null);
            } else {
                // the camera button keeps its own toggle state (see drawJkBtn)
                if (i == 1) continue;
                tv.setTextColor(Color.parseColor("#5C6980"));
                tv.setCompoundDrawables(null, drawables.get(i * 2), null, null);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        addWebSocket();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e("cmf","onDestroy");
        ApplicationI.getInstance().removeSocketView(webSocketView);
        if (mapView != null) {
            mapView.destroy();
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        super.onDestroy();
    }

    WebSocketView webSocketView;

    /**
     * The listener is built once and kept, so each resume passes the same instance to
     * addSocketView.
     */
    private void addWebSocket() {
        if (webSocketView == null) {
            webSocketView = new WebSocketView() {
                @Override
                public void relaysStatus(List<RelayBean> relayBeans) {
                    // For each pushed relay, finds the mData entry with the same relays_id, copies
                    // pressure, voltage and times, and applies the state through correctStatus;
                    // the inner break stops at the first match.
                    for (int i = 0; i < relayBeans.size(); i++) {
                        RelayBean bean = relayBeans.get(i);
                        for (int j = 0; j < mData.size(); j++) {
                            RelayBean mRelayBean = mData.get(j);
                            if (bean.relays_id == mRelayBean.relays_id) {
                                mRelayBean.relays_pressure = bean.relays_pressure;
                                mRelayBean.relays_voltage = bean.relays_voltage;
                                mRelayBean.start_time = bean.start_time;
                                mRelayBean.end_time = bean.end_time;
                                mRelayBean.correctStatus(bean.relays_state);
                                // The redraw is posted so it runs on the map view's UI thread with
                                // the updated mData element.
                                mapView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mapView.relayBeanChange(mRelayBean);
                                    }
                                });
                                // Every matched push hides the control panel through kzSelect
                                // NONE.
                                kzSelect(MyMapView.SelectMode.NONE);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void loadLocalMsg(String msg) {

                }

                @Override
                public void reconnection() {
                    // After a reconnect the whole map and relay list are reloaded, since pushes
                    // may have been missed.
                    initData();
                }

                @Override
                public void relaysChange(RelayBean relayBean, String method) {
                    // Unlike relaysStatus, this sets relays_state directly and redraws with the
                    // pushed bean; method relays_change goes to relayBeanChange, any other value
                    // to setRelayStatus.
                    for (int i = 0; i < mData.size(); i++) {
                        RelayBean bean = mData.get(i);
                        if (bean.relays_id == relayBean.relays_id) {
                            bean.relays_pressure = relayBean.relays_pressure;
                            bean.relays_voltage = relayBean.relays_voltage;
                            bean.start_time = relayBean.start_time;
                            bean.end_time = relayBean.end_time;
                            bean.relays_state = relayBean.relays_state;
                            mapView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (method.equals("relays_change")) {
                                        mapView.relayBeanChange(relayBean);
                                    } else {
                                        mapView.setRelayStatus(relayBean);
                                    }

                                }
                            });
                            break;
                        }
                    }

                }
            };
        }
        ApplicationI.getInstance().addSocketView(webSocketView);
    }

    @Override
    public void kzSelect(MyMapView.SelectMode mode) {
        if (mode == MyMapView.SelectMode.CLOSE) {
            if (kz_rl.getVisibility() == View.GONE) {
                kz_rl.setVisibility(View.VISIBLE);
                kz_rl.startAnimation(animationDialog_in);
            }
            btnIv.setImageResource(R.drawable.map_btn_end);
        } else if (mode == MyMapView.SelectMode.OPEN) {
            if (kz_rl.getVisibility() == View.GONE) {
                kz_rl.setVisibility(View.VISIBLE);
                kz_rl.startAnimation(animationDialog_in);
            }
            btnIv.setImageResource(R.drawable.map_btn_start);
        } else if (mode == MyMapView.SelectMode.NONE) {
            // Returning early when already hidden keeps repeated NONE calls from replaying the out
            // animation.
            if (kz_rl.getVisibility() == View.GONE) return;
            kz_rl.setVisibility(View.GONE);
            kz_rl.startAnimation(animationDialog_out);
        }
    }

    /**
     * Removes later duplicates in place by equals, keeping first occurrences; j walks from the end
     * so removals never shift unchecked items. Example: [5,7,5,7] loses index 2 for i=0 giving
     * [5,7,7], then index 2 for i=1 giving [5,7]. Lists of size 0 or 1 are returned unchanged, and
     * the caller's list is the one modified.
     */
    public static List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    public void changeRelays(List<Long> ids, int type) {
        // The ids list passed in is deduplicated in place and the same list is sent.
        List<Long> ids2 = removeDuplicate(ids);
        // A successful reply needs no handling here; an error tells the map through controlError.
        http2request.farmRelays(ids2, time / 60, type, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {

            }

            @Override
            public void error(int code, String msg) {
                mapView.controlError();
            }
        });
    }


    @Override
    public void ztClickIcon(RelayBean relayBean) {
        List<MapDialogBean> list = new ArrayList<>();

        String t = "公斤";
        String pressure;
        // A pressure range of 0 gives the fixed not-installed text with an empty unit; offline
        // shows 0; otherwise range*pressure/100 to one decimal, e.g. range 10 and pressure 35
        // gives 3.5.
        if (relayBean.getPressure_range() == 0) pressure = "未安装";
        else if (!isOnline) pressure = "0" + t;
        else
            pressure = StringUtil.float2N(relayBean.getPressure_range() * relayBean.getRelays_pressure() / 100.0F, 1) + t;

        list.add(new MapDialogBean("压力", pressure.equals("未安装") ? "" : t, pressure));

        String v = "%";
        String voltage = relayBean.relays_voltage + "";
        list.add(new MapDialogBean("电量", v, voltage));


        long runTime = 0;
        // States 1 and 3, or offline, show end_time with the last-value label and flag true; state
        // 2 shows start_time with flag false; any other online state adds neither row.
        if (relayBean.relays_state == 1 || relayBean.relays_state == 3 || !isOnline) {
            runTime = relayBean.end_time;
            list.add(new MapDialogBean("灌溉时间", "", runTime, true));

            list.add(new MapDialogBean(getString(R.string.irrigation_last_value), "立方", StringUtil.float2String(relayBean.last_irrigation)));


        } else if (relayBean.relays_state == 2) {
            runTime = relayBean.start_time;
            list.add(new MapDialogBean("灌溉时间", "", runTime, false));

            list.add(new MapDialogBean(getString(R.string.irrigation_value), "立方", StringUtil.float2String(relayBean.last_irrigation)));

        }

        String status = "";
        // Offline always reads as relays_close whatever the state; online, states 1, 2 and 3 map
        // to close, open and the fault text, and other states leave it empty.
        if (!isOnline) status = getString(R.string.relays_close);
        else {
            if (relayBean.relays_state == 1) status = getString(R.string.relays_close);
            else if (relayBean.relays_state == 2) status = getString(R.string.relays_open);
            else if (relayBean.relays_state == 3) status = "故障";
        }


        // Items in this dialog take no action when tapped.
        MyDialog.mapDialog(getContext(), list, relayBean.relays_name, status, new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {

            }
        });

    }



    @Override
    public void jkSelect(String devSn) {
        init(devSn);
    }

    /**
     * Chooses map_time1 only for a positive duration, so zero or less shows map_time0.
     */
    public void setTimeTvImg() {
        if (time <= 0) {
            timeTv.setCompoundDrawables(null, map_time0, null, null);
        } else {
            timeTv.setCompoundDrawables(null, map_time1, null, null);
        }
    }

    private void initLocalBroadcast() {
        // Registered on the application context's manager, so it stays active after the view is
        // gone until onDestroy or the next view creation unregisters it.
        if (broadcastManager != null && mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        broadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        IntentFilter intent = new IntentFilter();
        // Only this action reaches the receiver; each one reloads the map through initData.
        intent.addAction("android.app.pelnolio.faemselect");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "android.app.pelnolio.faemselect") {
                    initData();
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intent);
    }

    @Override
    public void isOnLine(boolean isOn) {
        if (mapView.isOnline != isOn) {
            mapView.isOnline = isOn;
            mapView.invalidate();
        }
    }
}
