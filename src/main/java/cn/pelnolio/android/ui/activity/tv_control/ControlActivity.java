/*
 * Drives a remote-control screen that finds devices on the network, opens a WebSocket to the
 * chosen one and sends it JSON-serialized MouseBean messages. Those messages carry touch-pad
 * moves, text, a back action, feature switches and farm selection. init wires the views, starts a
 * device search and builds the heartbeat handler. connect replaces any earlier socket and installs
 * callbacks that fill the feature list and the farm list from incoming messages. The socket
 * callbacks, click handlers and MyHandler share the isConnect flag, device and socket, and
 * setConnectView redraws the connection status from them on the UI thread.
 */
package cn.pelnolio.android.ui.activity.tv_control;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.base.status_bar.StatusBarUtil;
import cn.pelnolio.android.bean.mine.FarmBean;
import cn.pelnolio.android.tv_contorl.Device;
import cn.pelnolio.android.tv_contorl.DeviceSearcher;
import cn.pelnolio.android.tv_contorl.MouseBean;
import cn.pelnolio.android.tv_contorl.SearchDeviceAdapter;
import cn.pelnolio.android.tv_contorl.TitleAdapter;
import cn.pelnolio.android.tv_contorl.TouchPadView;
import cn.pelnolio.android.tv_contorl.bean.FeaturesBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.tv_control.FarmSelectAdapter;

import com.alibaba.fastjson.JSON;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener of the feature list, so tapping a row asks the connected device
 * to switch to that feature.
 */
public class ControlActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    TitleAdapter adapter;
    TouchPadView touchView;
    ListView listview;
    /**
     * Feature rows shown in the title list; filled from TV_TITLE messages and cleared whenever the
     * view is redrawn as disconnected.
     */
    List<FeaturesBean> data = new ArrayList<>();
    /**
     * Farm rows for the farm picker, replaced as a whole on each TV_FARM message.
     */
    ArrayList<FarmBean> loadData = new ArrayList<>();

    ImageView connectImg;
    ListView findListView;
    TextView connectTv;
    TextView searchTv;
    TextView changefarmTv;
    View welcomeEditRl;

    View findRl;
    View farmRl;

    /**
     * Device currently connected, or null; set on the UI thread after a successful connect and
     * cleared on close or when the view shows disconnected.
     */
    Device device = null;
    /**
     * Devices found by searching, kept unique by IP in onSearchedNewOne.
     */
    List<Device> devices = new ArrayList<>();
    SearchDeviceAdapter searchDeviceAdapter;
    FarmSelectAdapter farmSelectAdapter;
    Vibrator vibrator;
    ListView farmListView;
    @Override
    public void init() {
        StatusBarUtil.setImmersiveStatusBar(this, false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        changefarmTv = findViewById(R.id.changefarmTv);
        connectImg = findViewById(R.id.connectImg);
        connectTv = findViewById(R.id.connectTv);
        searchTv = findViewById(R.id.searchTv);
        findListView = findViewById(R.id.findListView);
        welcomeEditRl = findViewById(R.id.welcomeEditRl);
        findRl = (View) findViewById(R.id.findRl);
        farmRl = (View) findViewById(R.id.farmRl);
        listview = findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        adapter = new TitleAdapter(this, data);
        listview.setAdapter(adapter);

        touchView = findViewById(R.id.touchView);
        // Each touch gesture is serialized to JSON and sent as a text frame; gestures made before
        // any socket exists are dropped.
        touchView.setCallBack(new TouchPadView.TouchCallBack() {
            @Override
            public void touch(MouseBean mouse) {
                if (socket == null) {
                    return;
                }
                String str = JSON.toJSONString(mouse);
                socket.send(str);
            }
        });
        // Building the handler queues the first heartbeat five seconds later, so the heartbeat
        // loop starts here rather than on connect.
        handler = new MyHandler(this);
        searchDeviceAdapter = new SearchDeviceAdapter(this,devices);
        findListView.setAdapter(searchDeviceAdapter);
        findListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device =  devices.get(position);
                // Connects only when nothing is connected or a device with a different IP is
                // tapped; tapping the device already connected does nothing.
                if (ControlActivity.this.device == null || !ControlActivity.this.device.getIp().equals(device.getIp())) {
                    try {
                        Toast.makeText(ControlActivity.this, "正在连接", Toast.LENGTH_SHORT).show();
                        connect(device);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Starts a search, then draws the initial disconnected state (which shows the device
        // panel) and prepares the farm list.
        findDevice();
        setConnectView();
        loadFarm();
    }

    /**
     * Toggles the farm panel; opening it hides the device panel, so at most one of the two is
     * visible.
     */
    public void changefarm(View view) {
        if (farmRl.getVisibility() == View.VISIBLE) {
            farmRl.setVisibility(View.GONE);
        } else {
            farmRl.setVisibility(View.VISIBLE);
            findRl.setVisibility(View.GONE);
        }
    }

    /**
     * Work is posted to the UI thread because this is also called from the socket's closed
     * callback and from the heartbeat. The disconnected branch also empties the feature list and
     * forgets the device, so only a later TV_TITLE message refills the list.
     */
    public void setConnectView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnect) {
                    connectImg.setImageResource(R.drawable.tv_connect);
                    connectTv.setText("已连接");
                    findRl.setVisibility(View.GONE);
                    connectTv.setTextColor(Color.parseColor("#FF1B8CEE"));
                    searchDeviceAdapter.setConnectDevice(device);
                } else {
                    connectImg.setImageResource(R.drawable.tv_no_connect);
                    connectTv.setText("未连接");
                    connectTv.setTextColor(Color.parseColor("#FF999999"));
                    findRl.setVisibility(View.VISIBLE);
                    data.clear();
                    adapter.notifyDataSetChanged();
                    device = null;
                    searchDeviceAdapter.setConnectDevice(device);
                }
            }
        });
    }

    /**
     * Builds the farm adapter and its click listener once; later calls do nothing because the
     * adapter already exists. The list stays empty until a TV_FARM message arrives.
     */
    public void loadFarm() {
        if (farmSelectAdapter == null) {
            farmSelectAdapter = new FarmSelectAdapter(this, loadData);
            farmListView = (ListView) findViewById(R.id.farmListView);
            farmListView.setAdapter(farmSelectAdapter);
            farmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored while disconnected; otherwise a message of type 10 carrying
                    // the farm id as text is sent and the farm panel closes.
                    if (!isConnect) {
                        return;
                    }
                    FarmBean bean = loadData.get(position);
                    MouseBean mouse = new MouseBean();
                    mouse.type = 10;
                    mouse.tvStr = bean.farm_id + "";
                    socket.send(JSON.toJSONString(mouse));
                    findViewById(R.id.farmRl).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Listener of the latest search; cleared in onDestroy.
     */
    DeviceSearcher.OnSearchListener searchListener;

    private void findDevice() {
        DeviceSearcher.search(searchListener = new DeviceSearcher.OnSearchListener() {
            @Override
            public void onSearchStart() {
                Log.e("yjzzzz", "onSearchStart");
            }

            @Override
            public void onSearchedNewOne(Device device) {
                Log.e("yjzzzz", "onSearchedNewOne:" + JSON.toJSONString(device));
                // Linear scan by IP so that a device reported again, by this search or by a repeat
                // search from clickFindRl, is not listed twice.
                for (int x = 0; x < devices.size(); x++) {
                    if (devices.get(x).getIp().equals(device.getIp())) {
                        return;
                    }
                }
                devices.add(device);
                searchDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchFinish() {
                Log.e("yjzzzz", "onSearchFinish");
            }
        });
    }

    /**
     * Opening the device panel hides the farm panel and runs a fresh search; new devices are
     * appended to the existing list, which is not cleared.
     */
    public void clickFindRl(View v) {
        if (findRl.getVisibility() == View.VISIBLE) {
            findRl.setVisibility(View.GONE);
        } else {
            findRl.setVisibility(View.VISIBLE);
            farmRl.setVisibility(View.GONE);
            findDevice();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tv_contorl;
    }

    /**
     * Sends the text box contents as a TV_STR message; an empty box sends an empty string, and
     * nothing is sent before a socket exists.
     */
    public void sendStr(View view) {
        String str = ((EditText) findViewById(R.id.et)).getText().toString();
        if (socket != null) {
            MouseBean bean = new MouseBean();
            bean.type = MouseBean.TV_STR;
            bean.tvStr = str;
            socket.send(JSON.toJSONString(bean));
        }
    }

    /**
     * Sends a TV_BACK message with a 20 ms vibration as feedback, only once a socket exists.
     */
    public void test(View view) {
        if (socket != null) {
            MouseBean bean = new MouseBean();
            bean.type = MouseBean.TV_BACK;
            socket.send(JSON.toJSONString(bean));
            vibrator.vibrate(20);
        }
    }

    /**
     * Current WebSocket; written from the connect callback and read by every sender.
     */
    private WebSocket socket;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the device search, then ends the socket and clears pending heartbeat messages, so
        // MyHandler no longer reschedules itself.
        DeviceSearcher.onDestory();
        searchListener = null;
        isConnect = false;
        if (socket != null) {
            socket.end();
        }
        if (handler != null) {
            // Passing null removes every pending message of this handler, which ends the
            // five-second loop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Set true on connect and by passing heartbeats; set false on close, on pong timeout and in
     * onDestroy.
     */
    boolean isConnect = false;

    private void connect(Device device) {
        // Resetting boomTime to zero makes the heartbeat skip its pong-timeout test until the new
        // socket's first pong.
        boomTime = 0;
        AsyncHttpClient.WebSocketConnectCallback wsCallback = new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                // On failure only a toast is shown; the current socket, flag and device are left
                // as they were.
                if (ex != null) {
                    Log.e("yyyyy", "onCom:", ex);
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ControlActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The previous socket is detached from its callbacks before it is ended. Without
                // this, its close would run the closed callback that marks the new connection as
                // down.
                WebSocket oldSocket = ControlActivity.this.socket;
                if (oldSocket != null && oldSocket != webSocket) {
                    oldSocket.setStringCallback(null);
                    oldSocket.setPongCallback(null);
                    oldSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                        }
                    });
                    oldSocket.end();
                }
                isConnect = true;
                ControlActivity.this.socket = webSocket;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // device is the parameter captured by this callback; it is assigned on the
                        // UI thread just before the view is redrawn as connected.
                        ControlActivity.this.device = device;
                        setConnectView();
                    }
                });
                socket.setStringCallback(new WebSocket.StringCallback() {
                    public void onStringAvailable(String s) {
                        // Each text frame is parsed as a MouseBean. Frames that yield no bean are
                        // ignored, as are types other than TV_TITLE and TV_FARM.
                        MouseBean bean = new HttpJsonBean<>(s, MouseBean.class).getBean();
                        if (bean == null) {
                            return;
                        }
                        switch (bean.type) {
                            case MouseBean.TV_TITLE: {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // tvStr holds a JSON list of features that replaces the
                                        // whole list.
                                        HttpJsonBean<FeaturesBean> jsonBean = new HttpJsonBean(bean.tvStr, FeaturesBean.class);
                                        data.clear();
                                        data.addAll(jsonBean.getBeanList());
                                        // The welcome editor is shown when a selected feature with
                                        // feature_id 2 is found, and the loop stops there; each
                                        // earlier row hides it. Example: rows [id 1 unselected, id
                                        // 2 selected] hide and then show it. With an empty list
                                        // its visibility is left unchanged.
                                        for (int x = 0; x < data.size(); x++) {
                                            FeaturesBean fb = data.get(x);
                                            if (fb.isSelect && fb.feature_id == 2) {
                                                welcomeEditRl.setVisibility(View.VISIBLE);
                                                break;
                                            } else {
                                                welcomeEditRl.setVisibility(View.GONE);
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                break;
                            }
                            case MouseBean.TV_FARM: {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpJsonBean<FarmBean> jsonBean = new HttpJsonBean(bean.tvStr, FarmBean.class);
                                        loadData.clear();
                                        loadData.addAll(jsonBean.getBeanList());
                                        farmSelectAdapter.notifyDataSetChanged();
                                        // The change-farm button is hidden when the device reports
                                        // no farms.
                                        if (loadData.size() == 0) {
                                            changefarmTv.setVisibility(View.GONE);
                                        } else {
                                            changefarmTv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                break;
                            }
                        }
                    }
                });
                // Binary frames carry nothing used here; their buffers are recycled and dropped.
                socket.setDataCallback(new DataCallback() {
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                        byteBufferList.recycle();
                    }
                });
                // On close, the flag, device and highlighted device are reset, then the
                // disconnected state is drawn.
                socket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        isConnect = false;
                        ControlActivity.this.device = null;
                        searchDeviceAdapter.setConnectDevice(null);
                        setConnectView();
                        Log.e("yyyyy", "closed:ex:" + (ex != null ? ex.getLocalizedMessage() : null));
                    }
                });
                socket.setEndCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                    }
                });
                socket.setPongCallback(new WebSocket.PongCallback() {
                    @Override
                    public void onPongReceived(String s) {
                        Log.e("yyyyy", "PongCallback::" + s);
                        // Records when the last pong arrived; MyHandler compares the current time
                        // with it to detect a silent link.
                        boomTime = System.currentTimeMillis();
                    }
                });


            }
        };
        String url = "ws://" + device.getIp() + ":1234/live";
        // No subprotocol is requested; wsCallback runs once the handshake succeeds or fails.
        AsyncHttpClient.getDefaultInstance().websocket(url, (String) null, wsCallback);
    }

    /**
     * 跳转到首页
     *
     * @param view
     */
    public void toHome(View view) {
        // The home feature is taken to be the first row; with no rows nothing is sent.
        if (data.size() < 1) {
            return;
        }
        FeaturesBean bean = data.get(0);
        //跳转
        if (socket != null) {
            MouseBean mouse = new MouseBean();
            mouse.type = MouseBean.TV_CHANGE_TITLE;
            // The chosen feature is serialized into tvStr, so the message carries JSON nested
            // inside JSON.
            mouse.tvStr = JSON.toJSONString(bean);
            socket.send(JSON.toJSONString(mouse));
            vibrator.vibrate(20);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same message as toHome, but for the tapped row.
        FeaturesBean bean = data.get(position);
        //跳转
        if (socket != null) {
            MouseBean mouse = new MouseBean();
            mouse.type = MouseBean.TV_CHANGE_TITLE;
            mouse.tvStr = JSON.toJSONString(bean);
            socket.send(JSON.toJSONString(mouse));
            vibrator.vibrate(20);
        }

    }

    MyHandler handler;
    /**
     * Time in milliseconds of the last pong, or 0 before the first pong of the current connection.
     */
    long boomTime = 0;

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the
     * activity reachable; each message returns early once the activity has been collected.
     */
    public static class MyHandler extends Handler {
        WeakReference<ControlActivity> weakReference;

        public MyHandler(ControlActivity activity) {
            this.weakReference = new WeakReference<>(activity);
            sendEmptyMessageDelayed(1, 5000);
        }

        @Override
        public void handleMessage(Message msg) {

            if (weakReference.get() == null) {
                return;
            }
            ControlActivity activity = weakReference.get();
            switch (msg.what) {
                // Heartbeat tick: while connected it pings and checks how old the last pong is.
                // Example: a pong at 100000 ms and a tick at 112000 ms give 12000 > 10000, so the
                // link is marked down and the view resets. A tick at 105000 ms keeps the link up.
                case 1: {
                    if (weakReference.get().isConnect) {
                        weakReference.get().socket.ping("Boom~");
                        if (activity.boomTime != 0 && System.currentTimeMillis() - activity.boomTime > 10000) {
                            activity.isConnect = false;
                            Toast.makeText(activity, "连接断开，请重新连接", Toast.LENGTH_SHORT).show();
                            weakReference.get().setConnectView();
                        } else {
                            activity.isConnect = true;
                            weakReference.get().setConnectView();
                        }
                    }
                    // Requeued whether or not connected, so the loop runs until onDestroy removes
                    // the handler's messages.
                    sendEmptyMessageDelayed(1, 5000);
                    break;
                }
            }
        }
    }
}
