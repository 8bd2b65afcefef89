/*
 * Edits one automation rule and saves it with the add or update request. The rule is either built
 * blank on the device or fetched from the server by id. The rule object bean is the shared state:
 * its condition list, run-action list, cron schedule, repeat interval and cloud flag are changed
 * in place, and showView redraws the screen from it after each change. Conditions, actions and the
 * schedule are edited in child activities started for result under request codes 1, 2 and 3, and
 * their data is taken back only when the child returns result code 200.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.auto.SelectBean;
import cn.pelnolio.android.bean.auto.TimeBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.TopFilletDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.ConditionAdapter;
import cn.pelnolio.android.ui.adatper.auto.RuleAdapter;

import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoDetailActivity extends TitleActivity implements View.OnClickListener {

    SwitchButton switch1;
    TextView startTimeValueTv, endTimeValueTv, estimateTime, button, button1;
    EditText nameValueTv;
    ScrollView scroll;
    TextView add_condition;
    RecyclerView rgList, jiuList;
    List<SelectBean> intervals = new ArrayList<>();
    /**
     * Repeat intervals, paired with strings by index. The labels read as minutes and hours, so the
     * numbers are seconds: for example the 15-minute entry is 15 * 60 = 900. The value -1 is the
     * no-repeat choice.
     */
    private final int[] value = new int[]{-1, 60, 15 * 60, 30 * 60, 60 * 60, 180 * 60, 360 * 60, 720 * 60, 1440 * 60};
    private final String[] strings = new String[]{"不重复触发", "1分钟", "15分钟", "30分钟", "1小时", "3小时", "6小时", "12小时", "24小时"};
    /**
     * The rule being edited. It stays null until initData builds it or the load request returns,
     * which is why every click handler returns early while it is null.
     */
    AutoBean bean;
    //    条件
    ConditionAdapter adapter;
    //    结果
    RuleAdapter jiuAdapter;
    /**
     * Scroll offset saved at the start of showView and restored after the lists are rebuilt.
     */
    int scrolly;
    /**
     * Rule id from the intent, or -1 when none was passed; -1 also makes save use the add request
     * instead of the update request.
     */
    long id;
    View line2;

    @Override
    public void init() {
        id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            head_title.setText("新建自动化");
        } else {
            head_title.setText("自动化");
        }

        // The intervals must exist before initData runs, because showView matches
        // bean.run_interval against them.
        initRunIntervalData();
        findView();
        initData();
    }

    /**
     * Rebuilds the interval choices from value and strings index by index, so both arrays must
     * keep the same length and order; no choice starts selected.
     */
    private void initRunIntervalData() {
        intervals.clear();
        for (int i = 0; i < strings.length; i++) {
            intervals.add(SelectBean.createBean(strings[i], false, value[i]));
        }
    }

    private void findView() {
        estimateTime = findViewById(R.id.estimateTime);
        line2 = findViewById(R.id.line2);
        button = findViewById(R.id.button);
        button.setOnClickListener(runTypeOnclick);
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(runTypeOnclick);
        nameValueTv = findViewById(R.id.nameValueTv);
        startTimeValueTv = findViewById(R.id.startTimeValueTv);
        startTimeValueTv.setOnClickListener(this);
        endTimeValueTv = findViewById(R.id.endTimeValueTv);
        endTimeValueTv.setOnClickListener(this);
        switch1 = findViewById(R.id.switch1);
        scroll = findViewById(R.id.scroll);
        rgList = findViewById(R.id.rgList);
        // Both recyclers sit inside the ScrollView, and focus in touch mode is turned off for each
        // of them.
        rgList.setFocusableInTouchMode(false);
        jiuList = findViewById(R.id.jiuList);
        jiuList.setFocusableInTouchMode(false);
        add_condition = findViewById(R.id.add_condition);
        add_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                if (v.getId() == R.id.add_condition) {
                    // Copies the typed name into bean, then hands the current condition list to
                    // ConditionActivity. The edited list comes back in onActivityResult under
                    // request code 1.
                    bean.setRule_name(nameValueTv.getText().toString());
                    List<AutoBean.RuleConditionBean> data = bean.getRule_condition();
                    Intent intent = new Intent(AutoDetailActivity.this, ConditionActivity.class);
                    intent.putExtra("data", (Serializable) data);
                    startActivityForResult(intent, 1);
                }
            }
        });
        findViewById(R.id.add_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // Same hand-off as for conditions, but for the run-action list, which comes back
                // under request code 2.
                bean.setRule_name(nameValueTv.getText().toString());
                List<AutoBean.RuleRunBean> data = bean.getRule_run();
                Intent intent = new Intent(AutoDetailActivity.this, ResultActivity.class);
                intent.putExtra("data", (Serializable) data);
                startActivityForResult(intent, 2);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 counts as a confirmed edit; any other result leaves bean unchanged.
        // Returned lists replace bean's lists wholesale and are redrawn by showView, while a new
        // cron only refreshes the schedule preview.
        switch (requestCode) {
            case 1:
                if (resultCode == 200) {
                    List<AutoBean.RuleConditionBean> list = (List) data.getSerializableExtra("data");
                    bean.setRule_condition(list);
                    showView();
                }
                break;
            case 2:
                if (resultCode == 200) {
                    List<AutoBean.RuleRunBean> list = (List) data.getSerializableExtra("data");
                    bean.setRule_run(list);
                    showView();
                }
                break;
            case 3:
                if (resultCode == 200) {
                    bean.condition_cron = (AutoBean.CronBean) data.getSerializableExtra("bean");
                    showTime();
                }
                break;
        }
    }

    /**
     * Sends the cron fields to the server. On success it shows the returned text in the start-time
     * field and lists the upcoming check times. With no cron nothing is requested.
     */
    private void showTime() {
        if (bean.condition_cron == null) {
            return;
        }
        http2request.auto_ruleCron(bean.condition_cron, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {
                HttpJsonBean<TimeBean> json = new HttpJsonBean<TimeBean>(data.data, TimeBean.class);
                TimeBean timeBean = json.getBean();
                startTimeValueTv.setText(timeBean.str);
                estimateTime.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer("预计未来5次检测时间:");
                buffer.append("<br>");
                // Each time is wrapped in a blue font tag, with a "、 " separator and a plain space
                // after the last one, so two times A and B give "A、 B ". The string is parsed as
                // HTML so the tags and the line break take effect.
                for (int i = 0; i < timeBean.next_time.size(); i++) {
                    buffer.append("<font color=\"#1b97f7\">" + timeBean.next_time.get(i) + (i == timeBean.next_time.size() - 1 ? " " : "、 ") + "</font>");
                }
                estimateTime.setText(Html.fromHtml(buffer.toString()));
            }

            @Override
            public void error(int error, String msg) {
                super.error(error, msg);
                // On failure the preview and its divider line are hidden rather than left showing
                // old times.
                estimateTime.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // isAdd defaults to true, so an intent without it, as sent by the list screen, builds a
        // blank rule; only an explicit false fetches the rule by id.
        if (intent.getBooleanExtra("isAdd", true)) {
            bean = new AutoBean();
            bean.setRule_condition(new ArrayList<>());
            bean.setRule_run(new ArrayList<>());
            // State 2 shows as switched off: only state 1 checks the switch, here and in save.
            bean.setRule_state(2);
            nameValueTv.setText(bean.getRule_name());
            switch1.setChecked(bean.getRule_state() == 1 ? true : false);
            // Every cron field starts as the "*" wildcard, so a new rule has a schedule to preview
            // before the user picks one.
            bean.condition_cron = new AutoBean.CronBean();
            bean.condition_cron.minute = "*";
            bean.condition_cron.hour = "*";
            bean.condition_cron.month = "*";
            bean.condition_cron.week = "*";
            bean.condition_cron.day = "*";
            showView();
        } else {
            load();
        }
    }

    /**
     * Redraws the screen from bean and is called after every change. It builds new adapters each
     * time instead of notifying the old ones, so the item callbacks always work on the current
     * lists.
     */
    private void showView() {
        nameValueTv.clearFocus();
        // Keeps the scroll offset, because setting new adapters lays the content out again.
        scrolly = scroll.getScrollY();
        // If run_interval matches no choice, the interval field keeps whatever text it showed
        // before.
        for (int i = 0; i < intervals.size(); i++) {
            if (bean.run_interval == intervals.get(i).value) {
                endTimeValueTv.setText(intervals.get(i).name);
                break;
            }
        }
        showTime();
        // is_cloud 1 highlights button1 in blue; any other value highlights button.
        if (bean.is_cloud == 1) {
            button.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            button.setBackgroundResource(R.drawable.gray_y_k_3);
            button1.setTextColor(ContextCompat.getColor(this, R.color.white));
            button1.setBackgroundResource(R.drawable.blue_y_s_3);
        } else {
            button1.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            button1.setBackgroundResource(R.drawable.gray_y_k_3);
            button.setTextColor(ContextCompat.getColor(this, R.color.white));
            button.setBackgroundResource(R.drawable.blue_y_s_3);
        }
        adapter = new ConditionAdapter(bean.getRule_condition(), this);
        adapter.setCallBack(new ConditionAdapter.ConditionCallBack() {
            @Override
            public void onItemClick(int position) {
                MyDialog.condition(bean.getRule_condition().get(position), new MyDialog.RuleSetCallBack() {
                    @Override
                    public void getSetBean(boolean isDel, AutoBean.RuleConditionBean ruleConditionBean) {
                        // Delete drops the item at the clicked position. An edit is put back at
                        // that same position, so the list keeps its order.
                        if (isDel) {
                            bean.getRule_condition().remove(position);
                            showView();
                            return;
                        }
                        bean.getRule_condition().remove(position);
                        bean.getRule_condition().add(position, ruleConditionBean);
                        showView();
                    }
                }, AutoDetailActivity.this);
            }
        });
        rgList.setAdapter(adapter);
        rgList.setLayoutManager(new LinearLayoutManager(this));
        jiuAdapter = new RuleAdapter(bean.getRule_run(), this);
        jiuAdapter.setCallBack(new RuleAdapter.ConditionCallBack() {
            @Override
            public void onItemClick(int pos) {
                showRuleDialog(pos);
            }
        });
        jiuList.setAdapter(jiuAdapter);
        jiuList.setLayoutManager(new LinearLayoutManager(this));
        // Posted so that the saved offset is applied after the queued layout of the rebuilt lists,
        // not before it.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, scrolly);
            }
        });
    }

    /**
     * Chooses the dialog by the action's data_type: 1 opens the 推送 dialog, 2 and 3 share one
     * dialog, and 4 opens the 轮灌 dialog; any other type opens nothing.
     */
    private void showRuleDialog(final int pos) {
        final AutoBean.RuleRunBean bean = this.bean.getRule_run().get(pos);
        int type = bean.getData_type();
        switch (type) {
            case 1:
                showMsg(bean);
                break;
            case 2:
            case 3:
                showFmSb(bean);
                break;
            case 4:
                showLg(bean);
                break;
        }

    }

    /**
     * Opens the push choices at getDialogIndex. Choice 4 removes the action; any other choice is
     * stored directly as its data_id.
     */
    private void showMsg(final AutoBean.RuleRunBean ruleRun) {
        String[] arrays = getResources().getStringArray(R.array.auto_ts_status);
        new TopFilletDialog().show(this, "推送", arrays, ruleRun.getDialogIndex(), new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int ids) {
                if (ids == 4) {
                    AutoDetailActivity.this.bean.getRule_run().remove(ruleRun);
                } else {
                    ruleRun.setData_id(ids);
                }
                showView();
            }
        });
    }

    /**
     * Choice 5 removes the action. Choices 1 to 4 map to operate codes 6, 9, 7 and 8, so choice 2
     * stores 9. Any other choice changes nothing, but the screen is still redrawn.
     */
    private void showLg(final AutoBean.RuleRunBean ruleRun) {
        String[] arrays = getResources().getStringArray(R.array.auto_lg_status);
        new TopFilletDialog().show(this, "轮灌", arrays, ruleRun.getDialogIndex(), new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int ids) {
                if (ids == 5) {
                    AutoDetailActivity.this.bean.getRule_run().remove(ruleRun);

                } else {
                    switch (ids) {
                        case 1:
                            ruleRun.setOperate(6);
                            break;
                        case 2:
                            ruleRun.setOperate(9);
                            break;
                        case 3:
                            ruleRun.setOperate(7);
                            break;
                        case 4:
                            ruleRun.setOperate(8);
                            break;
                    }
                }
                showView();
            }
        });
    }

    private void showFmSb(final AutoBean.RuleRunBean ruleRun) {
        String[] arrays = getResources().getStringArray(R.array.auto_fm_status);
        // Preselects a dialog entry from the operate code: 2 or 4 give entry 1, 3 or 5 give entry
        // 2, and anything else gives 3. For example, operate 5 preselects entry 2.
        int index = ruleRun.getOperate() == 2 || ruleRun.getOperate() == 4 ? 1 : ruleRun.getOperate() == 3 || ruleRun.getOperate() == 5 ? 2 : 3;
        String name = ruleRun.getData_type() == 3 ? "水泵" : "阀门";
        new TopFilletDialog().show(this, name, arrays, index, new TopFilletDialog.RuleCallBack() {
            @Override
            public void getId(int ids) {
                if (ids == 3) {
                    AutoDetailActivity.this.bean.getRule_run().remove(ruleRun);
                } else {
                    // Choice 3 removes the action. Otherwise data_type 3 (水泵) gets code 4 for
                    // choice 1 and 5 for any other choice, while other types (阀门) get 2 and 3,
                    // matching the preselect mapping above.
                    ruleRun.setOperate(ruleRun.getData_type() == 3 ? (ids == 1 ? 4 : 5) : (ids == 1 ? 2 : 3));
                }
                showView();
            }
        });
    }

    /**
     * Fetches an existing rule by id. Without an id, or if the request fails, it shows a message
     * and closes the screen.
     */
    private void load() {
        if (id == -1) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        http2request.auto_rule(id, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {
                HttpJsonBean<AutoBean> json = new HttpJsonBean<AutoBean>(data.data, AutoBean.class);
                bean = json.getBean();
                showView();
                // The name and the switch are filled here because showView does not set them.
                nameValueTv.setText(bean.getRule_name());
                switch1.setChecked(bean.getRule_state() == 1 ? true : false);
            }

            @Override
            public void error(int error, String msg) {
                super.error(error, msg);
                Toast.makeText(AutoDetailActivity.this, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
                finish();

            }
        });


    }

    /**
     * Turns the header action into the save button.
     */
    @Override
    public void setEdit(TextView head_edit) {
        head_edit.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        head_edit.setText("保存");
        head_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // The name must contain something other than spaces. Spaces are stripped before
                // saving, so " a b " is stored as "ab".
                if (nameValueTv.getText().toString() == null || nameValueTv.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(AutoDetailActivity.this, "请填名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                bean.setRule_state(switch1.isChecked() ? 1 : 2);
                bean.setRule_name(nameValueTv.getText().toString().replace(" ", ""));
                // With no id the rule is added; otherwise the existing rule is updated. Either
                // success returns result 200, which makes the list screen reload.
                if (id == -1) {
                    http2request.addAuto_rule(bean, new Http2Interface() {
                        @Override
                        public void ok(String msg, HttpBean data) {
                            AutoDetailActivity.this.setResult(200);
                            finish();
                        }
                    });
                } else {
                    http2request.updateAuto_rule(bean, new Http2Interface() {
                        @Override
                        public void ok(String msg, HttpBean data) {
                            AutoDetailActivity.this.setResult(200);
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_auto_detail;
    }

    /**
     * Shared by both run-type buttons: button sets is_cloud to 2, button1 sets it to 1, and
     * showView then moves the highlight.
     */
    View.OnClickListener runTypeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            if (v.getId() == R.id.button) {
                bean.is_cloud = 2;
            } else {
                bean.is_cloud = 1;
            }
            showView();
        }
    };

    /**
     * Handles the two time fields. The start field opens CycleActivity for a cron under request
     * code 3. The interval field picks from intervals and sets run_interval directly, without a
     * full redraw.
     */
    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.startTimeValueTv:
                Intent intent = new Intent(this, CycleActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.endTimeValueTv:
                new MyDialog().bottomDialog(this, intervals, "触发间隔", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int vi) {
                        endTimeValueTv.setText(intervals.get(vi).name);
                        bean.run_interval = intervals.get(vi).value;
                    }
                });
                break;
        }
    }


}
