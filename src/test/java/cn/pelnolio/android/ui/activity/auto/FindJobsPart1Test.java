/*
 * Walks the Find tab's automation, device warning and repair screens the way a user would, using
 * TestApp's login, taps and activity hand-offs. Each test runs against a FarmServer whose data is
 * reset before the test. Server replies are awaited with waitFor on Robolectric's main looper.
 * When a screen returns a result, back() delivers it to the screen that started it. Results are
 * checked both on screen and in the server's farm data, which is read through farm(), rule(),
 * warning() and repair().
 */
package cn.pelnolio.android.ui.activity.auto;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.server;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.my_view.bar.StarBar;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;
import cn.pelnolio.android.ui.activity.find.repair.AutographActivity;
import cn.pelnolio.android.ui.activity.find.repair.RepairActivity;
import cn.pelnolio.android.ui.activity.find.repair.RepairScoreActivity;
import cn.pelnolio.android.ui.activity.find.repair.RevisionRecordActivity;
import cn.pelnolio.android.ui.activity.find.repair.RevisionRecordWorkerActivity;
import cn.pelnolio.android.ui.activity.find.repair.WorkerDetailsActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.suke.widget.SwitchButton;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Find tab, part 1: automation rules (D01-D07), device warnings (D08-D11), repairs (D12-D16). */
@RunWith(RobolectricTestRunner.class)
public class FindJobsPart1Test {

    /**
     * A fresh server and cleared app state mean that rules, warnings or repairs changed by one
     * test are never seen by the next.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        // Closes the websocket and waits until the app's request pools are idle, so late replies
        // land on this test's looper.
        TestApp.settle();
    }

    // ---- automation

    @Test
    public void d01_ruleList() {
        // autoList logs in and opens the automation list from the Find tab every time it is
        // called.
        AutoListActivity list = autoList();
        assertEquals("自动化", text(list, R.id.head_title));
        // The rules load after the screen opens, so the seeded rule name is waited for rather than
        // asserted at once.
        waitFor("the rules", () -> shows(list, "土壤偏干自动灌溉"));
    }

    @Test
    public void d02_createRule() {
        AutoListActivity list = autoList();
        AutoDetailActivity detail = newRule(list);
        assertEquals("新建自动化", text(detail, R.id.head_title));
        // The preview is filled in after the new rule's upcoming run times are computed, and the
        // default start reads 实时.
        waitFor("the preview", () -> text(detail, R.id.estimateTime).startsWith("预计未来5次检测时间:"));
        assertEquals("实时", text(detail, R.id.startTimeValueTv));
        click(detail, "保存");
        // Saving with an empty name is refused with a toast, and the screen stays open.
        assertEquals("请填名称", toast());
        // The typed name contains a space, yet the rule is looked up below as 夜间补水, so the name
        // reaches the server without its space.
        type(detail, R.id.nameValueTv, "夜间 补水");
        detail.findViewById(R.id.endTimeValueTv).performClick();
        // The 15-minute choice is checked below as run_interval 900, which is 15 × 60 seconds.
        tap(dialog(), "15分钟");
        click(detail, "云端执行");
        ((SwitchButton) detail.findViewById(R.id.switch1)).setChecked(true);
        settle(1000);
        click(detail, "保存");
        // A successful save finishes the detail screen, and back() then hands its result to the
        // list, which reloads.
        waitFor("the save", detail::isFinishing);
        back(list, detail);
        waitFor("the new row", () -> shows(list, "夜间补水"));
        JSONObject rule = rule("夜间补水");
        // is_cloud 1 follows from the 云端执行 choice, and rule_state 1 follows from the switch turned
        // on.
        assertEquals(900, rule.getIntValue("run_interval"));
        assertEquals(1, rule.getIntValue("is_cloud"));
        assertEquals(1, rule.getIntValue("rule_state"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // the results list starts on the screen and runs past its end
    public void d03_editRule() {
        // Adds two valve results to the seeded rule's data before the screen opens: ids 1004 and
        // 1005, named 2号阀门 and 3号阀门 through id - 1002. A push result follows, bringing the rule to
        // four results.
        JSONArray run = rule("土壤偏干自动灌溉").getJSONArray("rule_run");
        for (int id = 1004; id <= 1005; id++) {
            run.add(new JSONObject().fluentPut("data_type", 2).fluentPut("operate", 2).fluentPut("data_id", id).fluentPut("runinterval", 30)
                    .fluentPut("name", (id - 1002) + "号阀门"));
        }
        run.add(new JSONObject().fluentPut("data_type", 1).fluentPut("operate", 2).fluentPut("data_id", 2).fluentPut("custom_content", "该浇水了"));
        AutoListActivity list = autoList();
        waitFor("the rules", () -> shows(list, "土壤偏干自动灌溉"));
        click(list, "土壤偏干自动灌溉");
        AutoDetailActivity detail = TestApp.next(AutoDetailActivity.class);
        waitFor("the rule", () -> text(detail, R.id.nameValueTv).equals("土壤偏干自动灌溉"));
        // The seeded cron, hours 6 and 18 at minute 0, is shown as a daily schedule.
        waitFor("its schedule", () -> text(detail, R.id.startTimeValueTv).equals("每日 6,18时 0分"));
        assertTrue(shows(detail, "土壤湿度") && shows(detail, "1号阀门") && shows(detail, "1分钟"));
        RecyclerView results = detail.findViewById(R.id.jiuList);
        // RecyclerView has one child per laid-out row, so four children means every result row,
        // including the added ones, was laid out.
        waitFor("all 4 results laid out", () -> results.getChildCount() == 4);
        // A name made only of spaces is refused like an empty one.
        type(detail, R.id.nameValueTv, "  ");
        click(detail, "保存");
        assertEquals("请填名称", toast());
        type(detail, R.id.nameValueTv, "土壤偏干灌溉");
        click(detail, "保存");
        waitFor("the save", detail::isFinishing);
        back(list, detail);
        waitFor("the renamed row", () -> shows(list, "土壤偏干灌溉"));
        JSONObject rule = rule("土壤偏干灌溉");
        // The edited rule keeps rule_id 901, its single condition and its 6,18 hours, so the save
        // changed only the name and did not add a rule.
        assertEquals(901, rule.getIntValue("rule_id"));
        assertEquals(1, rule.getJSONArray("rule_condition").size());
        assertEquals("6,18", rule.getJSONObject("condition_cron").getString("hour"));
    }

    @Test
    public void d04_deleteRule() {
        AutoListActivity list = autoList();
        waitFor("the rules", () -> shows(list, "土壤偏干自动灌溉"));
        // The seeded rule is the only one (the rules array is empty afterwards), so the first 删除
        // found is its row's button.
        click(list, "删除");
        waitFor("the reload", () -> !shows(list, "土壤偏干自动灌溉"));
        assertTrue(farm().getJSONArray("rules").isEmpty());
    }

    @Test
    public void d05_schedule() {
        AutoDetailActivity detail = newRule(autoList());
        // Tapping the start time opens the cycle chooser. The hour and minute screens then open in
        // a chain, each started by the screen before it.
        detail.findViewById(R.id.startTimeValueTv).performClick();
        CycleActivity cycle = TestApp.next(CycleActivity.class);
        assertEquals("自动化周期", text(cycle, R.id.head_title));
        click(cycle, "每日");
        click(cycle, "下一步");
        TimeActivity hours = TestApp.next(TimeActivity.class);
        assertEquals("选择小时", text(hours, R.id.head_title));
        click(hours, "确定");
        // Confirming with no hour picked is refused with a toast.
        assertEquals("请选择", toast());
        click(hours, "06时");
        click(hours, "确定");
        TimeActivity minutes = TestApp.next(TimeActivity.class);
        assertEquals("选择分钟", text(minutes, R.id.head_title));
        click(minutes, "05分");
        click(minutes, "确定");
        // Results travel back one level at a time, innermost first: minutes to hours, hours to
        // cycle, cycle to detail. Each back() requires its child to be finishing.
        back(hours, minutes);
        back(cycle, hours);
        back(detail, cycle);
        waitFor("the preview", () -> text(detail, R.id.startTimeValueTv).equals("每日 6时 5分"));
        String preview = text(detail, R.id.estimateTime);
        // Splitting on 06:05 gives one more piece than there are matches, so length - 1 counts the
        // occurrences. Five predicted runs of a daily 6:05 schedule give 5.
        assertEquals(5, preview.split("06:05").length - 1);
    }

    @Test
    public void d06_conditions() {
        AutoDetailActivity detail = newRule(autoList());
        click(detail, "添加条件");
        ConditionActivity conditions = TestApp.next(ConditionActivity.class);
        assertEquals("条件添加", text(conditions, R.id.head_title));
        waitFor("the instruments", () -> shows(conditions, "土壤温度"));
        click(conditions, "土壤温度");
        // The condition dialog is kept in set because the comparison chooser opened from it
        // becomes the latest dialog. Later taps reach the condition dialog again through set.
        Dialog set = dialog();
        tap(set, "确定");
        // Confirming before a comparison is chosen is refused with a toast, and the dialog stays
        // open.
        assertEquals("请设置比较规则", toast());
        tap(set, "比较规则");
        // Picks greater-than in the chooser and confirms it; the choice then shows as 大于 in the
        // condition dialog.
        tap(dialog(), "大于(>)");
        tap(dialog(), "确定");
        assertTrue(texts(root(set)).contains("大于"));
        ((EditText) root(set).findViewById(R.id.valueTv)).setText("0");
        tap(set, "确定");
        assertEquals("设定值不能为空", toast());
        ((EditText) root(set).findViewById(R.id.valueTv)).setText("30");
        tap(set, "确定");
        assertFalse(set.isShowing());
        click(conditions, "确定");
        back(detail, conditions);
        // The condition row formats the value as a float with the ℃ unit, so 30 shows as 大于30.0℃.
        assertTrue(shows(detail, "大于30.0℃"));
        click(detail, "土壤温度");
        Dialog edit = dialog();
        // Deleting goes through the condition's edit dialog and needs its confirm tap; after that
        // the row is gone.
        tap(edit, "删除此条件");
        tap(edit, "确定");
        assertFalse(shows(detail, "大于30.0℃"));
    }

    @Test
    public void d07_results() {
        AutoDetailActivity detail = newRule(autoList());
        type(detail, R.id.nameValueTv, "开阀并推送");
        click(detail, "添加执行");
        ResultActivity results = TestApp.next(ResultActivity.class);
        assertEquals("结果添加", text(results, R.id.head_title));
        click(results, "阀门");
        waitFor("the valves", () -> shows(results, "2号阀门"));
        click(results, "2号阀门");
        // Chooses open for this valve in the state dialog and confirms the choice.
        tap(dialog(), "开启");
        tap(dialog(), "确定");
        click(results, "推送");
        click(results, "推送方式");
        tap(dialog(), "警告推送");
        tap(dialog(), "确定");
        type(results, R.id.contentTv, "阀门已打开");
        click(results, "确定");
        back(detail, results);
        assertTrue(shows(detail, "2号阀门") && shows(detail, "推送"));
        click(detail, "保存");
        waitFor("the save", detail::isFinishing);
        JSONArray run = rule("开阀并推送").getJSONArray("rule_run");
        assertEquals(2, run.size());
        // Results are saved in the order they were added. The valve comes first, with data_id 1004
        // and operate 2 for open, followed by the push with data_id 2 and the typed text.
        assertEquals(1004, run.getJSONObject(0).getIntValue("data_id"));
        assertEquals(2, run.getJSONObject(0).getIntValue("operate"));
        assertEquals(2, run.getJSONObject(1).getIntValue("data_id"));
        assertEquals("阀门已打开", run.getJSONObject(1).getString("custom_content"));
    }

    @Test
    public void d07_pumpChoiceShownAgain() {
        AutoDetailActivity detail = newRule(autoList());
        type(detail, R.id.nameValueTv, "开泵");
        click(detail, "添加执行");
        ResultActivity results = TestApp.next(ResultActivity.class);
        waitFor("the pumps", () -> shows(results, "1号水泵"));
        click(results, "1号水泵");
        tap(dialog(), "开启");
        tap(dialog(), "确定");
        click(results, "1号水泵"); // opens on the stored choice; confirmed unchanged
        tap(dialog(), "确定");
        click(results, "确定");
        back(detail, results);
        click(detail, "保存");
        waitFor("the save", detail::isFinishing);
        // A pump set to open is stored as operate 4, unlike a valve's 2. Reopening and confirming
        // the choice unchanged must keep it.
        assertEquals(4, rule("开泵").getJSONArray("rule_run").getJSONObject(0).getIntValue("operate"));
    }

    // ---- rules the automation jobs rest on

    @Test
    public void schedule_yearlyPicksMonthThenDayThenTime() {
        AutoDetailActivity detail = newRule(autoList());
        detail.findViewById(R.id.startTimeValueTv).performClick();
        CycleActivity cycle = TestApp.next(CycleActivity.class);
        click(cycle, "每年");
        click(cycle, "下一步");
        List<Activity> steps = new ArrayList<>();
        // Each pair gives the expected screen title and the entry to pick on it: month, day, hour,
        // minute in that order.
        String[][] picks = {{"选择月份", "3月"}, {"选择日期", "1日"}, {"选择小时", "06时"}, {"选择分钟", "00分"}};
        for (String[] pick : picks) {
            TimeActivity step = TestApp.next(TimeActivity.class);
            assertEquals(pick[0], text(step, R.id.head_title));
            click(step, pick[1]);
            click(step, "确定");
            // Inserting at the front keeps steps newest first, so steps[0] is the minute screen
            // and the last entry is the month screen.
            steps.add(0, step);
        }
        // With steps newest first, each screen hands its result to the one before it: minutes to
        // hours, hours to day, day to month. The month screen then hands its result to the cycle.
        for (int i = 0; i < steps.size() - 1; i++) {
            back(steps.get(i + 1), steps.get(i));
        }
        back(cycle, steps.get(steps.size() - 1));
        back(detail, cycle);
        waitFor("the preview", () -> text(detail, R.id.startTimeValueTv).equals("每年 3月 1日 6时 0分"));
        // Five predicted yearly runs each carry the date part -03-01 06:00, so the count is 5.
        assertEquals(5, text(detail, R.id.estimateTime).split("-03-01 06:00").length - 1);
    }

    @Test
    public void results_ruleRowSwitchesAValveToClose() {
        AutoListActivity list = autoList();
        waitFor("the rules", () -> shows(list, "土壤偏干自动灌溉"));
        click(list, "土壤偏干自动灌溉");
        AutoDetailActivity detail = TestApp.next(AutoDetailActivity.class);
        waitFor("the rule", () -> shows(detail, "1号阀门"));
        click(detail, "1号阀门");
        Dialog valve = dialog();
        assertTrue(texts(root(valve)).contains("阀门"));
        tap(valve, "关闭");
        tap(valve, "确定");
        // The row shows 关闭 after the valve dialog is confirmed with close.
        assertTrue(shows(detail, "关闭"));
        click(detail, "保存");
        waitFor("the save", detail::isFinishing);
        // Closing a valve is stored as operate 3.
        assertEquals(3, rule("土壤偏干自动灌溉").getJSONArray("rule_run").getJSONObject(0).getIntValue("operate"));
    }

    // ---- device warnings

    @Test
    public void d08_warningList() {
        // A pending warning saved under the WarnBean preferences must be consumed when the list
        // opens, which leaves an empty string.
        SPUtils.getInstance("WarnBean").put("bean", "{\"level\":\"2\",\"content\":\"4号阀门电量过低\"}");
        DeviceWarningListActivity list = warnings();
        assertEquals("预警信息", text(list, R.id.head_title));
        assertEquals("", SPUtils.getInstance("WarnBean").getString("bean"));
        // The dot shows for one seeded warning and is hidden for the other; opening a warning
        // hides it, as tested below.
        assertEquals(View.VISIBLE, row(list, "1号墒情站土壤湿度低于25%").findViewById(R.id.dian).getVisibility());
        assertEquals(View.GONE, row(list, "4号阀门电量过低").findViewById(R.id.dian).getVisibility());
        // A new warning with push_state 1 and the current time in seconds is added to the server
        // data. The pull-to-refresh must fetch it, bringing the list to three rows.
        farm().getJSONArray("warnings").add(JSONObject.parseObject("{push_id:1109,push_time:" + System.currentTimeMillis() / 1000
                + ",push_type:6,push_level:1,data_id:3003,push_content:\"土壤温度采集失败\",push_state:1}"));
        ((SmartRefreshLayout) list.findViewById(R.id.smartLl)).autoRefresh();
        waitFor("the refreshed list", () -> shows(list, "土壤温度采集失败"));
        assertEquals(3, ((ListView) list.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void d09_readWarning() {
        DeviceWarningListActivity list = warnings();
        click(list, "1号墒情站土壤湿度低于25%");
        // The detail dialog's texts in layout order; index 2 is the push time, formatted with 年, 月
        // and 日 and then hh:mm:ss.
        List<String> shown = texts(root(dialog()));
        assertTrue(shown.toString(), shown.contains("自定义推送") && shown.contains("1号墒情站土壤湿度低于25%"));
        assertTrue(shown.get(2).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
        waitFor("the dot to go", () -> row(list, "1号墒情站土壤湿度低于25%").findViewById(R.id.dian).getVisibility() == View.GONE);
        // Opening the warning sets push_state 2 on the server, and the row's dot then goes.
        assertEquals(2, warning(1101).getIntValue("push_state"));
    }

    @Test
    public void d11_deleteWarning() {
        DeviceWarningListActivity list = warnings();
        // The first 删除 in layout order belongs to the top row, the soil humidity warning.
        click(list, "删除");
        waitFor("the row to go", () -> !shows(list, "1号墒情站土壤湿度低于25%"));
        // One of the two seeded warnings remains.
        assertEquals(1, farm().getJSONArray("warnings").size());
        // Emptying the server's list makes the next delete fail. The app shows the server's
        // message and keeps the row.
        farm().getJSONArray("warnings").clear();
        click(list, "删除");
        waitFor("the error", () -> "数据不存在".equals(toast()));
        assertTrue(shows(list, "4号阀门电量过低"));
    }

    // ---- repairs (no caller in the first commit: started as the code would)

    @Test
    public void d12_reportFault() throws Exception {
        // The repair form needs a logged-in user and is started directly with an empty intent.
        TestApp.login();
        RepairActivity form = TestApp.start(RepairActivity.class, new Intent());
        assertEquals("报修", text(form, R.id.head_title));
        waitFor("the repair types", () -> shows(form, "水泵故障"));
        click(form, "水泵故障");
        // Choosing a repair type replaces the description hint with that type's example.
        assertEquals("水泵不出水", ((EditText) form.findViewById(R.id.et)).getHint().toString());
        type(form, R.id.et, "2号水泵不出水");
        // Four pictures are picked. The list then holds four items, and only three images reach
        // the server, as checked at the end.
        pickPhotos(form, 4);
        RecyclerView photos = form.findViewById(R.id.imgRv);
        assertEquals(4, photos.getAdapter().getItemCount());
        assertEquals(View.GONE, photos.getChildAt(3).findViewById(R.id.button).getVisibility());
        form.findViewById(R.id.timeTv).performClick();
        // Confirming the date picker unchanged keeps today's date.
        tap(dialog(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(form, R.id.timeTv));
        // A ten-digit phone number is refused: the repair count stays at the seeded two.
        type(form, R.id.phone, "1390000000");
        click(form, "提交");
        assertEquals(2, farm().getJSONArray("repairs").size());
        type(form, R.id.phone, "13900000000");
        click(form, "提交");
        // A successful submit opens the record list and finishes the form.
        TestApp.next(RevisionRecordActivity.class);
        assertTrue(form.isFinishing());
        // The new repair is the first one with an id above the seeded 1202.
        JSONObject repair = farm().getJSONArray("repairs").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getLongValue("repair_id") > 1202).findFirst().get();
        assertEquals(2, repair.getIntValue("repair_type"));
        assertEquals("2号水泵不出水", repair.getString("repair_content"));
        assertEquals("13900000000", repair.getString("contact_phone"));
        // expected_time is local midnight of the chosen date, in epoch seconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime() / 1000, repair.getLongValue("expected_time"));
        String[] imgs = repair.getString("repair_imgs").split(";");
        assertEquals(3, imgs.length);
        for (String img : imgs) {
            // The last path segment of each image URL must name a file the server received.
            assertTrue(img, server.file(img.substring(img.lastIndexOf('/') + 1)) != null);
        }
    }

    @Test
    public void d13_myRepairs() {
        RevisionRecordActivity records = records();
        assertEquals("记录", text(records, R.id.head_title));
        // The tab's page is the fragment whose arguments carry id "2", and it lists only the valve
        // fault.
        View page = page(records, "处理中", "2");
        waitFor("the tab", () -> ((ListView) page.findViewById(R.id.listview)).getCount() == 1);
        assertTrue(texts(page).contains("阀门故障") && !texts(page).contains("网络故障"));
        click(page, "阀门故障");
        RepairScoreActivity detail = TestApp.next(RepairScoreActivity.class);
        waitFor("the detail", () -> text(detail, R.id.head_title).equals("处理中"));
        assertEquals("手机号:13800000002", text(detail, R.id.pone));
        assertEquals("4号阀门打不开", text(detail, R.id.typeContent));
        detail.findViewById(R.id.callPhone).performClick();
        // The call button starts a dial intent with the number, not a call.
        Intent dial = TestApp.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().endsWith("13800000002"));
    }

    @Test
    public void d14_rateAndSign() {
        RevisionRecordActivity records = records();
        View page = page(records, "待评价", "3");
        waitFor("the tab", () -> texts(page).contains("网络故障"));
        click(page, "网络故障");
        RepairScoreActivity score = TestApp.next(RepairScoreActivity.class);
        waitFor("the detail", () -> text(score, R.id.head_title).equals("已处理"));
        ((StarBar) score.findViewById(R.id.starbar)).setStarMark(4);
        type(score, R.id.contentEt, "修得很快");
        click(score, "签名");
        AutographActivity pad = TestApp.next(AutographActivity.class);
        assertEquals("签名", text(pad, R.id.head_title));
        click(pad, "确定");
        assertEquals("请签名再确定", toast());
        View path = pad.findViewById(R.id.pathView);
        // A down, move and up sequence draws one stroke from (10,10) to (60,40). After it,
        // confirming is accepted.
        path.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        path.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        path.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        click(pad, "确定");
        back(score, pad);
        click(score, "提交评价");
        waitFor("the rating", score::isFinishing);
        back(records, score);
        // Once rated, the repair leaves the to-rate page, and its server state becomes 4.
        waitFor("the reload", () -> !texts(page).contains("网络故障"));
        JSONObject repair = repair(1202);
        assertEquals(4, repair.getIntValue("repair_state"));
        assertEquals(4, repair.getIntValue("comment_count"));
        assertEquals("修得很快", repair.getString("comment_content"));
        assertFalse(repair.getString("signature").isEmpty());
    }

    @Test
    public void d15_repairJobs() {
        TestApp.login();
        RevisionRecordWorkerActivity jobs = TestApp.start(RevisionRecordWorkerActivity.class, new Intent());
        assertEquals("维修", text(jobs, R.id.head_title));
        // The worker screen is not switched to another tab, and its page is matched by an empty
        // id.
        View page = page(jobs, null, "");
        waitFor("the jobs", () -> texts(page).contains("阀门故障"));
        click(page, "阀门故障");
        WorkerDetailsActivity job = TestApp.next(WorkerDetailsActivity.class);
        waitFor("the job", () -> text(job, R.id.expected_time).startsWith("上门时间:"));
        assertEquals("张农", text(job, R.id.p_name));
        job.findViewById(R.id.callPhone).performClick();
        Intent dial = TestApp.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void d16_completeJob() throws Exception {
        TestApp.login();
        RevisionRecordWorkerActivity jobs = TestApp.start(RevisionRecordWorkerActivity.class, new Intent());
        View page = page(jobs, null, "");
        waitFor("the jobs", () -> texts(page).contains("阀门故障"));
        click(page, "阀门故障");
        WorkerDetailsActivity job = TestApp.next(WorkerDetailsActivity.class);
        waitFor("the job", () -> text(job, R.id.head_title).equals("待处理"));
        // Text made only of spaces is refused like empty text.
        type(job, R.id.contentEt, "      ");
        click(job, "完成维修");
        assertEquals("请填写文字描述", toast());
        type(job, R.id.contentEt, "更换了阀门电磁头");
        pickPhotos(job, 1);
        click(job, "完成维修");
        waitFor("the completion", job::isFinishing);
        back(jobs, job);
        // After completion, two jobs show as 待确定: the one completed here and another already in
        // that state.
        waitFor("the reload", () -> Collections.frequency(texts(page), "待确定") == 2);
        JSONObject repair = repair(1201);
        assertEquals(3, repair.getIntValue("repair_state"));
        assertEquals("更换了阀门电磁头", repair.getString("dealer_content"));
        // The uploaded photo is stored as a URL path under /files/.
        assertTrue(repair.getString("dealer_imgs").contains("/files/"));
    }

    // ---- helpers

    private static DeviceWarningListActivity warnings() {
        // 预警信息 is the last entry of the Find menu. The menu is scrolled to its last row and given
        // 100 ms to lay out before the tap.
        MainActivity main = TestApp.login();
        click(main, "发现");
        ListView menu = main.findViewById(R.id.listview);
        menu.setSelection(menu.getCount() - 1);
        settle(100);
        click(main, "预警信息");
        DeviceWarningListActivity list = TestApp.next(DeviceWarningListActivity.class);
        waitFor("the warnings", () -> shows(list, "4号阀门电量过低"));
        return list;
    }

    /**
     * The record screen is reached through the repair form's 记录 button. Waiting on the page with
     * an empty id makes sure the records have loaded.
     */
    private static RevisionRecordActivity records() {
        TestApp.login();
        RepairActivity form = TestApp.start(RepairActivity.class, new Intent());
        click(form, "记录");
        RevisionRecordActivity records = TestApp.next(RevisionRecordActivity.class);
        waitFor("the records", () -> texts(page(records, null, "")).contains("网络故障"));
        return records;
    }

    /** Taps a record screen's tab and returns its list page (the fragment of that repair state). */
    private static View page(FragmentActivity a, String tab, String state) {
        // A null tab keeps the current one. Otherwise 1000 ms of simulated time let the tab's
        // fragment be created and laid out.
        if (tab != null) {
            click(a, tab);
            settle(1000);
        }
        // Pages are matched by the id string in their arguments, not by tab position.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("id"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + state);
    }

    /** The list row that shows the text. */
    private static View row(Activity a, String text) {
        View v = TestApp.find(a.getWindow().getDecorView(), text);
        // Climbs from the text view to the ancestor whose parent is the ListView, which is the row
        // itself.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the add-photo slot, picks the album and returns n new pictures in one pick. */
    private static void pickPhotos(Activity a, int n) throws Exception {
        RecyclerView rv = a.findViewById(R.id.imgRv);
        // The last child of the picture list is the add slot, and its button opens the source
        // dialog.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.button).performClick();
        tap(dialog(), "从相册选择");
        Intent pick = TestApp.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = null;
        // Writes n 8×8 PNGs to the cache and packs them into one ClipData, the multi-select form
        // of a GET_CONTENT reply. The first file creates the clip and each later one is appended
        // to it.
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (clip == null) {
                clip = ClipData.newRawUri("photo", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the pick as the system would after the user chose the files.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        settle(0);
    }

    private static JSONObject warning(long id) {
        return find("warnings", "push_id", id);
    }

    private static JSONObject repair(long id) {
        return find("repairs", "repair_id", id);
    }

    /**
     * Linear search by numeric id; a missing id fails the test, naming the key and the id.
     */
    private static JSONObject find(String list, String key, long id) {
        for (Object o : farm().getJSONArray(list)) {
            if (((JSONObject) o).getLongValue(key) == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no " + key + " " + id);
    }

    private static AutoListActivity autoList() {
        MainActivity main = TestApp.login();
        click(main, "发现");
        click(main, "自动化");
        return TestApp.next(AutoListActivity.class);
    }

    private static AutoDetailActivity newRule(AutoListActivity list) {
        // head_btn_tv is the header button that opens a blank detail screen.
        list.findViewById(R.id.head_btn_tv).performClick();
        return TestApp.next(AutoDetailActivity.class);
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private static void back(Activity parent, Activity child) {
        // Fails early if the child is not finishing, because its result is not final until then.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // child.getIntent() stands in for the request the parent sent, and the code and data are
        // those the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(0);
    }

    /** Runs the main looper, letting simulated time pass (animations, dialog layout). */
    private static void settle(long ms) {
        // idleFor advances the looper's simulated clock, so posts delayed up to ms also run; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog dialog() {
        // The most recently shown dialog, which may have been opened from another dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    private static void tap(Dialog d, String text) {
        // Lets 100 ms of simulated time pass so a newly shown dialog is laid out before its text
        // is searched.
        settle(100);
        TestApp.click(root(d), text);
    }

    private static boolean shows(Activity a, String text) {
        // Matches exact whole texts of visible views only.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static JSONObject farm() {
        // The server data holds a farms array, and these tests read and change only its first
        // entry.
        return server.data().getJSONArray("farms").getJSONObject(0);
    }

    private static JSONObject rule(String name) {
        for (Object o : farm().getJSONArray("rules")) {
            if (name.equals(((JSONObject) o).getString("rule_name"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no rule " + name);
    }
}
