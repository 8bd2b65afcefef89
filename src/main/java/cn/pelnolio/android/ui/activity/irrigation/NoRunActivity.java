/*
 * Shows a wheel-irrigation program that is not running and lets the user edit its groups and
 * common time, or start it. loadData fetches the program by its "id" extra and keeps this screen
 * only for run states 0, 3 and 4; any other state, whether from the fetch, a successful start or a
 * websocket program_change message, hands over to IrrigationOperationActivity and closes. The
 * isSelect flag toggles a selection mode, and setTitleShow swaps header and footer views and
 * rebuilds the list adapter for that mode. Edits go through updateProgramBase followed by a
 * reload, and the farm's relays are fetched once so showFm can turn relay ids into names.
 */
package cn.pelnolio.android.ui.activity.irrigation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.my_view.bar.TimeSeekBar;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.irrigation.NoRunAdapter;
import cn.pelnolio.android.websocket.WebSocketView;

import java.util.ArrayList;
import java.util.List;

public class NoRunActivity extends TitleActivity implements View.OnClickListener, NoRunAdapter.CallBack, TimeSeekBar.SeekCallBack {
    ListView listView;
    TextView cancel;
    View ll2, rl2;
    TextView allTv,danwei,commitBtn;
    ImageView allSelect;
    /**
     * Command groups shown in the list; loadData clears and refills this same list before building
     * a new adapter on it.
     */
    List<CommandBean> data = new ArrayList<>();
    NoRunAdapter adapter;
    /**
     * True while selection mode is on; flipped by the header button and by cancel, and reset after
     * a successful change.
     */
    boolean isSelect = false;
    /**
     * All relays of the farm, replaced when loadFarmRelays answers; until then it is empty, so
     * showFm finds no names.
     */
    private List<RelayBean> relayData=new ArrayList<>();
    /**
     * -1 when no "id" extra is given; it is passed to the detail and control requests as it
     * stands.
     */
    long id;
    Button startBtn;

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_norun;
    }

    @Override
    public void init() {

        id=getIntent().getLongExtra("id",-1);
        // findView has to run before loadData and setTitleShow, which use the list, seek bar,
        // footer and button views it looks up.
        findView();
        loadData();
        setTitleShow();
        cancel.setOnClickListener(this);
        addWebSocket();
        loadAllRelay();
    }
    private void loadAllRelay() {
        http2request.loadFarmRelays(new Http2Interface() {
            @Override
            public void ok(String message, HttpBean httpBean) {
                HttpJsonBean httpBean1 = new HttpJsonBean(httpBean.data, RelayBean.class);
                relayData = (List<RelayBean>) httpBean1.getBeanList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in addWebSocket so program changes stop reaching a
        // destroyed screen.
        ApplicationI.getInstance().removeSocketView(webSocketView);
    }

    private void setTitleShow() {
        if (!isSelect) {
            head_back_iv.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            head_btn_tv.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.INVISIBLE);
        } else {
            head_back_iv.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            head_btn_tv.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);
        }
        // Uses the time from the last load; before loadData answers it is still 0.
        adapter = new NoRunAdapter(this, data, time, isSelect);
        adapter.setCallBack(this);
        listView.setAdapter(adapter);
        adapter.setSelect(isSelect);
        // The select-all icon follows the new adapter's own selection state.
        setAllTvData(adapter.getSelectStatus());
    }

    private void setAllTvData(boolean isSelect) {
        if (isSelect)
            allSelect.setImageResource(R.drawable.item_select_icon1);
        else
            allSelect.setImageResource(R.drawable.item_select_icon);
    }

    @Override
    public void setEdit(TextView head_btn_tv) {
        head_btn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = !isSelect;
                setTitleShow();
            }
        });
    }

    private SetDetailBean bean;

    private void loadData() {
        http2request.wheelIrrigationDetail(id, new Http2Interface() {
            @Override
            public void ok(String message, HttpBean httpBean) {
                String value = httpBean.data;
                HttpJsonBean jsonBean = new HttpJsonBean(value, SetDetailBean.class);
                bean = (SetDetailBean) jsonBean.getBean();
                // A program that cannot be parsed closes the screen.
                if (bean == null) {
                    finish();
                    return;
                }
                // Only states 0, 3 and 4 stay on this screen; any other state opens the operation
                // screen instead.
                if (bean.getProgram_run_state() == 0 || bean.getProgram_run_state() == 3 || bean.getProgram_run_state() == 4) {
                    data.clear();
                    data.addAll(bean.getCommand());
                    time = bean.getUniversal_time();
                    adapter = new NoRunAdapter(NoRunActivity.this, data, time, isSelect);
                    adapter.setCallBack(NoRunActivity.this);
                    listView.setAdapter(adapter);
                    danwei.setText(ServerTimeBean.getIrrigationTime(bean.getUniversal_time()));
                    // Converts the stored time to the seek bar's milliseconds; the long literal
                    // keeps the product from overflowing int.
                    seekbar.setTimeValue(bean.getUniversal_time() * 1000L);
                    // States 3 and 4 grey out the start button, and its click handler ignores
                    // them; state 0 shows it as active.
                    if (bean.getProgram_run_state() == 3) {
                        startBtn.setText("停止中");
                        startBtn.setBackgroundResource(R.drawable.gray_fillet_fill_s_6);
                    } else if (bean.getProgram_run_state() == 4) {
                        startBtn.setText("暂停中");
                        startBtn.setBackgroundResource(R.drawable.gray_fillet_fill_s_6);
                    } else {
                        startBtn.setText("启动轮灌");
                        startBtn.setBackgroundResource(R.drawable.round_angle_blue_6);
                    }
                } else {
                    startActivity(new Intent(NoRunActivity.this, IrrigationOperationActivity.class).putExtra("id", id));
                    finish();
                }
            }
        });
    }

    private void findView() {
        listView = findViewById(R.id.listView);
        cancel = findViewById(R.id.cancel);
        ll2 = findViewById(R.id.ll2);
        rl2 = findViewById(R.id.rl2);
        allTv = findViewById(R.id.allTv);
        allSelect = findViewById(R.id.allSelect);
        allSelect.setOnClickListener(this);
        allTv.setOnClickListener(this);
        commitBtn=findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
        danwei=findViewById(R.id.danwei);
        seekbar=findViewById(R.id.seekbar);
        seekbar.setCallBack(this);
        startBtn=findViewById(R.id.startBtn);
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allSelect:
            case R.id.allTv:
                selectAll();
                break;
            case R.id.cancel:
                isSelect = !isSelect;
                setTitleShow();
                break;
            case R.id.commitBtn:
                changeData();
                break;
            case R.id.startBtn:
                // Same guard as setTime and getValue: nothing starts while the bean is missing or
                // in state 3 or 4.
                if (bean == null || bean.getProgram_run_state() == 3 || bean.getProgram_run_state() == 4) return;
                progressDialog.setMessage("正在操作，请等待...");
                progressDialog.show();
                // Sends command 1 for this program; on success the operation screen replaces this
                // one, while the error path only closes the dialog.
                http2request.programController(id, 1, new Http2Interface() {
                    @Override
                    public void ok(String message, HttpBean httpBean) {
                        progressDialog.dismiss();
                        startActivity(new Intent(NoRunActivity.this, IrrigationOperationActivity.class).putExtra("id", id));
                        finish();
                    }

                    @Override
                    public void error(int errorCode, String msg) {
                        super.error(errorCode, msg);
                        progressDialog.dismiss();
                    }
                });
                break;
        }
    }

    WebSocketView webSocketView;

    private void addWebSocket() {
        // The listener is created only on the first call.
        if (webSocketView == null)
            webSocketView = new WebSocketView() {
                @Override
                public void loadLocalMsg(String cansh) {
                }

                @Override
                public void program_change(WebSocketProgramChangeBean webSocketProgramChangeBean) {
                    // Messages for other programs are ignored. For this program, any state but 0,
                    // 3 or 4 switches to the operation screen, state 0 closes this one, and states
                    // 3 and 4 leave it open.
                    if (webSocketProgramChangeBean.getProgram_id() == id && webSocketProgramChangeBean.getProgram_run_state() != 0 &&
                            webSocketProgramChangeBean.getProgram_run_state() != 3
                            && webSocketProgramChangeBean.getProgram_run_state() != 4) {
                        startActivity(new Intent(NoRunActivity.this, IrrigationOperationActivity.class).putExtra("id", id));
                        finish();
                    } else if (webSocketProgramChangeBean.getProgram_id() == id && webSocketProgramChangeBean.getProgram_run_state() == 0) {
                        finish();
                    }
                }

                @Override
                public void reconnection() {
                }
            };
        ApplicationI.getInstance().addSocketView(webSocketView);
    }

    private void changeData() {
        if (bean == null) return;
        progressDialog.setMessage("正在修改...");
        progressDialog.show();
        // Only the id, name, common time and the adapter's command list are sent, not the full
        // loaded bean.
        SetDetailBean bean1 = new SetDetailBean();
        bean1.setProgram_id(bean.getProgram_id());
        bean1.setProgram_name(bean.getProgram_name());
        bean1.setUniversal_time(bean.getUniversal_time());
        bean1.setCommand(adapter.getCommand());
        http2request.updateProgramBase(bean1, new Http2Interface() {
            @Override
            public void ok(String message, HttpBean httpBean) {
                // Selection mode ends first, then the program is fetched again so the list shows
                // what the server stored.
                isSelect = false;
                setTitleShow();
                //从新拉去数据
                loadData();
                progressDialog.dismiss();
                Toast.makeText(NoRunActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                progressDialog.dismiss();
            }
        });
    }

    private void selectAll() {
        adapter.selectAll();
    }

    @Override
    public void selectChange(boolean isAll) {
        setAllTvData(isAll);
    }



    @Override
    public void showFm(List<Long> rr, CommandBean commandBean,boolean isSB) {
        ArrayList<String> selectData=new ArrayList<>();
        // For each known relay, its name is added once if its id appears in rr; the break stops at
        // the first match, so duplicate ids in rr add nothing extra, and ids missing from
        // relayData add no name.
        for(int k=0;k<relayData.size();k++){
            RelayBean bean=relayData.get(k);
            for(int j=0;j<rr.size();j++){
                if(bean.getRelays_id()==rr.get(j)){
                    selectData.add(bean.getRelays_name());
                    break;
                }
            }
        }
        // The count shows rr.size() against the names found, so 3 ids with 2 known relays gives
        // (3/2); pump wording is used when isSB is true, valve wording otherwise.
        String title="<font color='#707376'><b>"+(isSB?"水泵":"阀门")+"</b></font>（"+rr.size()+"/<font color='#5eb4f7'>"+selectData.size()+"</font>）";
        MyDialog.showLgCount(this,selectData,commandBean.getName(), title);
    }


    @Override
    public void setTime(int index, CommandBean commandBean) {
        // No group time can be set while the program is missing or in state 3 or 4.
        if (bean == null || bean.getProgram_run_state() == 3 || bean.getProgram_run_state() == 4) return;
        MyDialog.lgSetGroupTime(this, commandBean, bean.getUniversal_time(), new MyDialog.LgGroupTimeCallBack() {
            @Override
            public void changeBean(CommandBean commandBean) {
                // The whole loaded bean is sent rather than the commandBean handed to the
                // callback, and the screen reloads once the update succeeds.
                http2request.updateProgramBase(bean, new Http2Interface() {
                    @Override
                    public void ok(String message, HttpBean httpBean) {
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Common time from the last load, in the unit that getValue produces by dividing the seek
     * bar's milliseconds by 1000.
     */
    long time;

    @Override
    public void change(String time) {
        // Only the label changes while the seek bar moves; nothing is sent until getValue.
        danwei.setText(time);
    }

    @Override
    public void getValue(long time) {
        if (bean == null || bean.getProgram_run_state() == 3 || bean.getProgram_run_state() == 4) return;
        // Milliseconds from the seek bar become the stored time: 90000 becomes 90, and any
        // remainder under 1000 is dropped.
        bean.setUniversal_time(time / 1000);
        // changeData sends the new time at once and reloads on success.
        changeData();
    }

    TimeSeekBar seekbar;

}
