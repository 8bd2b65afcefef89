/*
 * Shows the live state of one irrigation program whose id comes from the intent. load() fetches
 * the program detail into the shared bean field. setData then either hands a finished or stopped
 * program over to NoRunActivity, or fills in the name, the command list, the progress and the
 * control buttons. The adapter's time callback refreshes the progress, the remaining time and the
 * run-time text from that same bean. Program-change socket events trigger a reload or the
 * handover. Button taps send a control code to the server and reload on success, and tapping a
 * command shows the names of its relays.
 */
package cn.pelnolio.android.ui.activity.irrigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.irrigation.OperationAdapter;
import cn.pelnolio.android.websocket.WebSocketView;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class IrrigationOperationActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    RelativeLayout rl;
    ProgressBar seekbar;
    TextView name;
    TextView time;
    TextView progress;
    TextView remainingTime;
    TextView button;
    TextView tag1;
    TextView js;
    ListView listView;
    OperationAdapter adapter;
    Http2request http2request;
    private SetDetailBean bean;
    /**
     * Stays -1 when the intent has no "id" extra.
     */
    long id = -1;
    WebSocketView webSocketView;

    @Override
    public void init() {
        http2request = new Http2request(this);
        id = getIntent().getLongExtra("id", -1);
        select1 = getResources().getDrawable(R.drawable.irrigation_select1);
        select1.setBounds(0, 0, select1.getIntrinsicWidth(), select1.getIntrinsicHeight());
        select = getResources().getDrawable(R.drawable.irrigation_select);
        select.setBounds(0, 0, select.getIntrinsicWidth(), select.getIntrinsicHeight());
        findView();
        // The adapter shares the data list, which setData refills in place. Its callback reads
        // bean, so it does nothing until the first detail has loaded.
        adapter = new OperationAdapter(this, data, new OperationAdapter.TimeCallBack() {
            @Override
            public void upData() {
                if (bean == null)return;
                setRunTime();
                if (bean.getProgram_run_state() == 0) {
                    progress.setText("0");
                    remainingTime.setText("00:00");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekbar.setProgress(0);
                        }
                    });

                } else {
                    // The fraction is turned into a percentage and clamped to 0..100 before
                    // truncation. For example, 0.456 gives 45, and 1.2 gives 100.
                    float progressV = bean.getProgress() * 100;
                    if (progressV < 0) {
                        progressV = 0;
                    } else if (progressV > 100) {
                        progressV = 100;
                    }
                    int v = (int) progressV;
                    String percent = v + "<small>%</small>";
                    progress.setText(Html.fromHtml(percent));
                    //格式化成HH:mm，不足一分钟按一分钟计
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    // The remaining milliseconds are formatted as a UTC clock time. Adding 59 s
                    // rounds any partial minute up: 61,000 ms becomes 120,000 and shows "00:02",
                    // while 0 shows "00:00".
                    String text = simpleDateFormat.format(Math.max(0, bean.getRemainingTime()) + 59 * 1000);
                    remainingTime.setText(text);
                    Log.e("yjz", v + "?????");
                    // The seek bar update is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekbar.setProgress(v);
                        }
                    });
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
        addWebSocket();
        loadAllRelay();
    }

    private void addWebSocket() {
        // The listener is created only once. It is registered with the application on each call
        // and removed in onDestroy.
        if (webSocketView == null) {
            webSocketView = new WebSocketView() {
                @Override
                public void loadLocalMsg(String localMsg) {

                }

                @Override
                public void reconnection() {
                }

                @Override
                public void program_change(WebSocketProgramChangeBean bean) {
                    // Checks the state from the last loaded detail, not from the event. States 0,
                    // 3 and 4 move to NoRunActivity; any other case, including events for other
                    // programs or before the detail has loaded, reloads.
                    if (bean.getProgram_id() == id&&IrrigationOperationActivity.this.bean != null&&(IrrigationOperationActivity.this.bean.getProgram_run_state() == 0 || IrrigationOperationActivity.this.bean.getProgram_run_state() == 3 || IrrigationOperationActivity.this.bean.getProgram_run_state() == 4)) {
                        startActivity(new Intent(IrrigationOperationActivity.this, NoRunActivity.class).putExtra("id", id));
                        finish();
                    } else {
                        //否则刷新页面数据
                        load();
                    }
                }
            };
        }
        ApplicationI.getInstance().addSocketView(webSocketView);
    }

    @Override
    public void setTitle(TextView head_edit) {
        super.setTitle(head_edit);
        head_edit.setText("轮灌详情");
    }

    @Override
    public void setEdit(TextView head_edit) {

    }

    private void load() {
        http2request.wheelIrrigationDetail(id, new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean<>(bean.data, SetDetailBean.class);
                // Stores the detail in the activity's bean field; the callback's own parameter is
                // also called bean.
                IrrigationOperationActivity.this.bean = (SetDetailBean) httpJsonBean.getBean();
                setData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter may already be null here, after the back key or mFinish has cleared it.
        if (adapter != null) adapter.destroy();
        super.onDestroy();
        ApplicationI.getInstance().removeSocketView(webSocketView);
    }

    private void findView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        name = (TextView) findViewById(R.id.name);
        seekbar = findViewById(R.id.seekbar);
        time = (TextView) findViewById(R.id.time);
        progress = (TextView) findViewById(R.id.progress);
        remainingTime = (TextView) findViewById(R.id.remainingTime);
        listView = (ListView) findViewById(R.id.listView);
        button = (TextView) findViewById(R.id.button);
        js = (TextView) findViewById(R.id.js);
        tag1 = (TextView) findViewById(R.id.tag1);
    }

    private void setData() {
        // States 0, 3 and 4 hand over to NoRunActivity and close this screen, so the rest of
        // setData runs only for the other states.
        if (bean.getProgram_run_state() == 0 || bean.getProgram_run_state() == 3 || bean.getProgram_run_state() == 4) {
            //如果当前已结束或是终止，就跳过
            startActivity(new Intent(this, NoRunActivity.class).putExtra("id", id));
            finish();
            return;
        }
        name.setText(bean.getProgram_name());
        setRunTime();
        adapter.setBean(bean);
        // The tag is shown only while the program is running, that is in state 1.
        tag1.setVisibility(bean.getProgram_run_state() == 1 ? View.VISIBLE : View.GONE);
        //添加指令
        data.clear();
        data.addAll(bean.getCommand());
        adapter.notifyDataSetChanged();
        if (bean.getProgram_run_state() == 0) {
            progress.setText("0");
            button.setText("开始");
            remainingTime.setText("00:00");
        } else {
            if (bean.getProgram_run_state() == 4 || bean.getProgram_run_state() == 3) {
            } else {
                // Unlike the callback, this percentage is truncated but not clamped; 0.456 gives
                // 45.
                String text = (int) (bean.getProgress() * 100) + "<small>%</small>";
                progress.setText(Html.fromHtml(text));
                //格式化成HH:mm，不足一分钟按一分钟计
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String time = simpleDateFormat.format(Math.max(0, bean.getRemainingTime()) + 59 * 1000);
                remainingTime.setText(time);
                // State 1 labels the button as pause; any other state that reaches this point
                // labels it as continue.
                if (bean.getProgram_run_state() == 1) {
                    button.setText("暂停");
                } else {
                    button.setText("继续");
                }
            }
        }
    }

    /**
     * 设置当前运行时间文本
     */
    private void setRunTime() {
        if (bean == null) return;
        if (bean.getProgram_run_state() == 0) {
            time.setText("");
            time.setVisibility(View.GONE);
        } else {
            // The server time plus the remaining milliseconds gives the expected end time,
            // converted to seconds and floored at 0. For example, a server time of 1,000,000 ms
            // and 120,000 ms remaining gives 1120 s.
            long t = (ServerTimeBean.getServerTime() + bean.getRemainingTime()) / 1000;
            t = t < 0 ? 0 : t;
            String time1 = getTimeStr(t);
            // Only state 1 shows the end time; other non-zero states show the paused text.
            time.setText(bean.getProgram_run_state() == 1 ? time1 : "已暂停");
        }
    }


    private Drawable select1;
    private Drawable select;

    public void test(View view) {

        // Maps the screen's state to a control code. On the main button, state 1 sends 3, state 2
        // sends 2 and state 0 sends 1. The js view sends 4. Any other view, or a state with no
        // mapping, leaves the code at 0. A main-button tap before the detail has loaded returns
        // before anything is sent.
        int i = 0;
        switch (view.getId()) {
            case R.id.button:
                //主要操作
                if (bean == null) return;
                if (bean.getProgram_run_state() == 1) {
                    i = 3;
                } else if (bean.getProgram_run_state() == 2) {
                    //继续
                    i = 2;
                } else if (bean.getProgram_run_state() == 0) {
                    i = 1;
                }
                break;
            case R.id.js:
                i = 4;
                break;
        }
        progressDialog.setMessage("正在操作，请等待...");
        progressDialog.show();
        // On success the dialog closes and the detail is reloaded, so the screen reflects the new
        // state. On error the dialog just closes.
        http2request.programController(this.id, i, new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                progressDialog.dismiss();
                load();
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_operation;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops the adapter and clears it, then finishes directly rather than through
        // mFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //退出页面就停止滚动
            adapter.destroy();
            adapter.notifyDataSetChanged();
            adapter = null;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Takes seconds and formats them as HH:mm in the device's default time zone, unlike the UTC
     * formatting used for the remaining time.
     */
    public String getTimeStr(long time) {
        return TimeUtils.date2String(new Date(time * 1000), new SimpleDateFormat("HH:mm"));
    }

    private List<CommandBean> data = new ArrayList<>();
    private List<RelayBean> relayData = new ArrayList<>();

    /**
     * Fills relayData, which is used only to turn relay ids into names in onItemClick. Until it
     * arrives, the dialog lists no names.
     */
    private void loadAllRelay() {
        http2request.loadFarmRelays(new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean<>(bean.data, RelayBean.class);
                relayData = httpJsonBean.getBeanList();
            }
        });
    }


    @Override
    public void mFinish() {
        // Stops the adapter after the base finish. The adapter is null afterwards, which onDestroy
        // checks for.
        super.mFinish();
        //退出页面就停止滚动
        adapter.destroy();
        adapter.notifyDataSetChanged();
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Collects the names of the known relays that belong to the tapped command, in relayData
        // order. The header shows the command's id count against the number of names found; 3 ids
        // with 2 matches gives "（3/2）". Row 0 is labelled as pumps and every other row as valves.
        CommandBean commandBean = data.get(position);
        List<Long> relays = commandBean.getRelays();
        ArrayList<String> relayNames = new ArrayList<>();
        for (int i = 0; i < relayData.size(); i++) {
            RelayBean relayBean = relayData.get(i);
            for (int j = 0; j < relays.size(); j++) {
                if (relayBean.getRelays_id() == relays.get(j)) {
                    relayNames.add(relayBean.getRelays_name());
                    break;
                }
            }
        }
        boolean sb = position == 0;
        String s1 = sb ? "水泵" : "阀门";
        String s2 = "<font color='#707376'><b>" + s1 + "</b></font>（" + relays.size() + "/<font color='#5eb4f7'>" + relayNames.size() + "</font>）";
        MyDialog.showLgCount(this, relayNames, commandBean.getName(), s2);
    }
}
