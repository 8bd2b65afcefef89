/*
 * Drives the home tab under Robolectric after TestApp.login: the dashboard list, warning banner,
 * plus menu and cards are checked against the first farm on TestApp.server. Tests edit that farm
 * in place before a pull-to-refresh or the 60 s reload. Rows are read through row(), which scrolls
 * the list and forces a measure and layout so a holder exists for the position; position 0 is the
 * header and cards start at 1. Warnings enter by calling MyReceiver.onReceive with a built extra,
 * private fields are read by reflection, and the clock and posted work move only when the main
 * looper is idled.
 */
package cn.pelnolio.android.ui.fragment.main;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.jush.MyReceiver;
import cn.pelnolio.android.jush.WarnBean;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.QrCodeActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.find.VideoListActivity;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;
import cn.pelnolio.android.ui.activity.map.MonitorActivity;
import cn.pelnolio.android.ui.activity.mine.SettingActivity;
import cn.pelnolio.android.ui.activity.tv_control.ControlActivity;
import cn.pelnolio.android.ui.adatper.homepage.*;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Home tab jobs B01-B06 of JOBS.md, from a logged-in start (MainActivity, home tab) against the farm server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    MainActivity main;
    /**
     * The dashboard RecyclerView: the header sits at position 0 and the cards follow from position
     * 1.
     */
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Clears any stored warning, so b02's banner starts hidden.
        WarnBean.clean();
        main = TestApp.login();
        list = main.findViewById(R.id.recyclerView);
        // Login alone is not enough: the farm name has to arrive before tests read the cards.
        waitFor("the dashboard", () -> "绿源示范农场".contentEquals(this.<TextView>view(R.id.farm_name).getText()));
    }

    @After
    public void tearDown() {
        TestApp.settle();
    }

    @Test
    public void b01_dashboard() {
        View head = row(0).itemView;
        // The header's date line is the date, two spaces, then the weekday name, in the default
        // locale.
        assertTrue(texts(head).contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "  "
                + new SimpleDateFormat("EEEE").format(new Date())));
        assertTrue(texts(head).containsAll(Arrays.asList("24℃", "未来三天无降雨，注意及时灌溉", "东南风", "浙江省杭州市余杭区良渚街道")));
        // The cards from position 1 on, in the order the farm data's home list gives them.
        assertEquals(Arrays.asList(VideoHodler.class, BaseDataHodler.class, DeviceStatusHolder.class, SensorHodler.class,
                ProgressListHodler.class, LogsHolder.class, FarmDataHodler.class), cards());
        // Position 7 is the farm info card, the last of the seven cards.
        assertTrue(texts(row(7).itemView).containsAll(Arrays.asList("面积: 320亩", "负责人: 张农", "品种: 葡萄")));

        // every 60 s from the start, without a touch
        JSONObject farm = farm();
        farm.put("farm_name", "西区农场");
        // After 59 s the name is unchanged; the 60th second brings the reload, so the timer starts
        // with the screen, not with a touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("绿源示范农场", this.<TextView>view(R.id.farm_name).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the 60 s reload", () -> "西区农场".contentEquals(this.<TextView>view(R.id.farm_name).getText()));

        // and on a pull: the server's card order, farm name and online state (broadcast to the control tab)
        Boolean[] online = new Boolean[1];
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                online[0] = intent.getBooleanExtra("isOnline", true);
            }
        }, new IntentFilter("android.app.pelnolio.farm_online"));
        // The keys map to cards as 743 checks: farm_info to FarmDataHodler, sensor to
        // SensorHodler, monitoring to VideoHodler.
        farm.put("home_list", new JSONArray(Arrays.asList("farm_info", "sensor", "monitoring")));
        farm.put("farm_name", "东区农场");
        farm.put("online", false);
        pull(view(R.id.smartLl));
        waitFor("the pulled dashboard", () -> "东区农场".contentEquals(this.<TextView>view(R.id.farm_name).getText()));
        assertEquals(Arrays.asList(FarmDataHodler.class, SensorHodler.class, VideoHodler.class), cards());
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) view(R.id.smartLl)).isRefreshing());
        // The pulled offline state is broadcast with isOnline false, stored in
        // BaseFragment.isOnline, and shown by the offline drawable in the header.
        assertEquals(Boolean.FALSE, online[0]);
        assertFalse(BaseFragment.isOnline);
        assertEquals(R.drawable.offline, shadowOf(((ImageView) row(0).itemView.findViewById(R.id.xinhao)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void b01_farmWithoutWeather() {
        // Without weather the pull must still succeed, and the header still shows the address.
        farm().remove("weather");
        farm().put("farm_name", "西区农场");
        pull(view(R.id.smartLl));
        waitFor("the pulled dashboard", () -> "西区农场".contentEquals(this.<TextView>view(R.id.farm_name).getText()));
        assertTrue(texts(row(0).itemView).contains("浙江省杭州市余杭区良渚街道"));
    }

    @Test
    public void b02_warningBanner() {
        View banner = view(R.id.wRl);
        assertEquals(View.GONE, banner.getVisibility());
        // Level 2 shows the banner with colour 0xFFF7A060.
        warn("2", "1号泵房压力偏高");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("1号泵房压力偏高", this.<TextView>view(R.id.wTv).getText().toString());
        assertEquals(0xFFF7A060, ((ColorDrawable) banner.getBackground()).getColor());
        warn("3", "土壤湿度偏低"); // a less urgent level keeps the shown one
        assertEquals("1号泵房压力偏高", this.<TextView>view(R.id.wTv).getText().toString());
        // A lower level number replaces the shown warning: 3 did not replace 2, but 1 does, and
        // the colour becomes 0xFFF76260.
        warn("1", "主管道爆管");
        assertEquals("主管道爆管", this.<TextView>view(R.id.wTv).getText().toString());
        assertEquals(0xFFF76260, ((ColorDrawable) banner.getBackground()).getColor());

        // Opening the warning list clears the stored warning, so after a pause and resume the
        // banner is gone.
        banner.performClick();
        assertTrue(texts(TestApp.next(DeviceWarningListActivity.class).getWindow().getDecorView()).contains("预警信息"));
        assertNull(WarnBean.getBean());
        resume();
        assertEquals(View.GONE, banner.getVisibility());

        warn("3", "土壤湿度偏低");
        assertEquals(0xFFF7C260, ((ColorDrawable) banner.getBackground()).getColor());
        // The delete icon hides the banner, and it stays hidden across a resume.
        view(R.id.deleteIv).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        resume();
        assertEquals(View.GONE, banner.getVisibility());
        // A warning for any other farm id is ignored, and so is an unknown level such as 9.
        warn("1", "别的农场", UserBean.getUser().farm_id + 1);
        assertEquals(View.GONE, banner.getVisibility());
        warn("9", "未知等级");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void b03_plusMenu() {
        String[][] items = {{"扫一扫", QrCodeActivity.class.getName()}, {"设置", SettingActivity.class.getName()},
                {"报修", WebActivity.class.getName()}, {"电视遥控", ControlActivity.class.getName()}};
        for (String[] item : items) {
            // The menu is opened again for each item, because each click starts an activity; each
            // item's intent is checked by target class name.
            view(R.id.add).performClick();
            PopupWindow menu = shadowOf(ApplicationI.getInstance()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            assertEquals(Arrays.asList("扫一扫", "设置", "报修", "电视遥控"), texts(menu.getContentView()));
            clickText(menu.getContentView(), item[0]);
            Intent started = TestApp.nextIntent();
            assertEquals(item[0], item[1], started.getComponent().getClassName());
            // The repair item starts WebActivity with extras whose URL carries the access token.
            if (item[0].equals("报修")) {
                assertTrue(started.getDataString() + started.getExtras(), String.valueOf(started.getExtras()).contains("/h5/baoxiu?access_token="));
            }
            menu.dismiss();
        }
        view(R.id.add).performClick();
        clickText(shadowOf(ApplicationI.getInstance()).getLatestPopupWindow().getContentView(), "设置");
        SettingActivity setting = TestApp.next(SettingActivity.class);
        assertTrue(texts(setting.getWindow().getDecorView()).contains("设置"));
    }

    @Test
    public void b04_cameraCard() throws Exception {
        JSONObject camera = farm().getJSONArray("cameras").getJSONObject(0);
        // ShadowMediaPlayer gets the stream URL, with {base} filled in, as a 5000 ms clip with no
        // prepare delay, so the video view can prepare and play.
        String url = camera.getString("viedo_url").replace("{base}", TestApp.server.baseUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url), null), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View card = row(VideoHodler.class).itemView;
        assertTrue(texts(card).contains("葡萄园全景"));
        View page = ((ViewPager) card.findViewById(R.id.view_pager)).getChildAt(0);
        page.findViewById(R.id.rl).performClick(); // not playing yet: the tap does nothing
        assertNull(TestApp.nextIntent());
        page.findViewById(R.id.playBtn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mVideoView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.playBtn).getVisibility());
        // The MediaPlayer is two private fields deep: the video view's mMediaPlayer, then its
        // player.
        MediaPlayer player = (MediaPlayer) field(field(page.findViewById(R.id.mVideoView), "mMediaPlayer"), "player");
        waitFor("the stream", player::isPlaying);
        // While playing, the preview loops with both volumes at 0.
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0);

        // Once the stream plays, the tap opens MonitorActivity with the camera's id and name.
        page.findViewById(R.id.rl).performClick();
        Intent live = TestApp.nextIntent();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("701", live.getStringExtra("id"));
        assertEquals("葡萄园全景", live.getStringExtra("cameraName"));
        card.findViewById(R.id.more).performClick();
        assertTrue(texts(TestApp.next(VideoListActivity.class).getWindow().getDecorView()).contains("生长监测"));
    }

    @Test
    public void b05_sensorCollect() {
        // Seconds since the epoch, taken before the click, so the server's update_time must be at
        // least this value.
        long before = System.currentTimeMillis() / 1000;
        View page = ((ViewPager) row(SensorHodler.class).itemView.findViewById(R.id.view_pager)).getChildAt(0);
        TextView time = page.findViewById(R.id.time);
        assertEquals("1号墒情站", ((TextView) page.findViewById(R.id.name)).getText().toString());
        time.performClick();
        waitFor("the toast", () -> "正在进行数据采集".equals(TestApp.toast()));
        assertTrue(farm().getJSONArray("sensors").getJSONObject(0).getLongValue("update_time") >= before);
    }

    @Test
    public void b06_farmTaskState() throws Exception {
        RecyclerView tasks = row(ProgressListHodler.class).itemView.findViewById(R.id.recyclerView);
        TextView state = tasks.getChildAt(0).findViewById(R.id.progressTv);
        assertEquals("待进行", state.getText().toString());
        state.performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改状态"));
        // Clicks the dialog's third item (position 2) with a view built by the adapter; the server
        // then stores state 3 and the bar is full at 1.0.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        waitFor("the new state", () -> "已完成".contentEquals(this.<TextView>taskState().getText()));
        assertEquals(1f, (Float) field(tasks.getChildAt(0).findViewById(R.id.progress), "progress"), 0);
        assertEquals(3, farm().getJSONArray("agricultural").getJSONObject(0).getIntValue("agricultural_state"));

        farm().put("farm_name", "西区农场");
        // After the 60 s reload the task still reads 已完成, so the change was kept on the server and
        // not only on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the 60 s reload", () -> "西区农场".contentEquals(this.<TextView>view(R.id.farm_name).getText()));
        assertEquals("已完成", taskState().getText().toString());
    }

    /** Card rules: an unknown card key shows an empty row, a camera without a stream opens the live view at once,
     *  a running task's bar follows the clock, and an empty task list offers to add one. */
    @Test
    public void homeCardRules() throws Exception {
        JSONObject farm = farm();
        // weather_x is not a known key and becomes an empty NoneHodler row.
        farm.put("home_list", new JSONArray(Arrays.asList("weather_x", "monitoring", "agricultural")));
        farm.getJSONArray("cameras").getJSONObject(0).put("viedo_url", "");
        farm.getJSONArray("agricultural").getJSONObject(0).put("agricultural_state", 2);
        pull(view(R.id.smartLl));
        // Four items: the header plus three cards.
        waitFor("the new cards", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList(NoneHodler.class, VideoHodler.class, ProgressListHodler.class), cards());
        View page = ((ViewPager) row(VideoHodler.class).itemView.findViewById(R.id.view_pager)).getChildAt(0);
        // With an empty stream URL, no play button is shown, the still image is, and a tap opens
        // the live view at once.
        assertEquals(View.GONE, page.findViewById(R.id.playBtn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img).getVisibility());
        page.findViewById(R.id.rl).performClick();
        assertEquals("701", TestApp.nextIntent().getStringExtra("id"));
        View task = ((RecyclerView) row(ProgressListHodler.class).itemView.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("进行中", ((TextView) task.findViewById(R.id.progressTv)).getText().toString());
        // A task in state 2 shows 进行中 with its bar at about 1/3, within 0.01.
        assertEquals(1 / 3f, (Float) field(task.findViewById(R.id.progress), "progress"), 0.01);

        // With no tasks, the first child has no progressTv; its tv opens the add page, whose URL
        // is in the extras.
        farm.getJSONArray("agricultural").clear();
        pull(view(R.id.smartLl));
        waitFor("no tasks", () -> ((RecyclerView) row(ProgressListHodler.class).itemView.findViewById(R.id.recyclerView))
                .getChildAt(0).findViewById(R.id.progressTv) == null);
        ((RecyclerView) row(ProgressListHodler.class).itemView.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv).performClick();
        assertTrue(String.valueOf(TestApp.nextIntent().getExtras()).contains("/h5/agricultural_add?"));
    }

    // ---- private one-liners
    private JSONObject farm() {
        return TestApp.server.data().getJSONArray("farms").getJSONObject(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) main.findViewById(id);
    }

    private TextView taskState() {
        return ((RecyclerView) row(ProgressListHodler.class).itemView.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.progressTv);
    }

    /** The dashboard row at a position, scrolled into view. */
    private RecyclerView.ViewHolder row(int position) {
        // scrollToPosition only records the target; the forced measure and layout at the current
        // size bind that row now, so findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    private RecyclerView.ViewHolder row(Class<?> type) {
        // Starts at 1 to skip the header and returns the first holder of that class; otherwise it
        // throws AssertionError.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(i);
            if (type.isInstance(holder)) return holder;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<Class<?>> cards() {
        List<Class<?>> out = new ArrayList<>();
        // Each row(i) scrolls to that card, so the list ends scrolled to the last card.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) out.add(row(i).getClass());
        return out;
    }

    private void pull(View layout) {
        // row(0) scrolls to the top first, because SwipeRefreshLayout only starts a refresh when
        // its child cannot scroll up.
        row(0);
        long t = android.os.SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30 px steps from y 30 to 600 with rising event times; the 1 s idle afterwards
        // lets the refresh and its reply run.
        for (int y = 30; y <= 600; y += 30)
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A device warning push for the user's farm, as the push service hands it to the app's receiver. */
    private void warn(String level, String content) {
        warn(level, content, UserBean.getUser().farm_id);
    }

    private void warn(String level, String content, long farmId) {
        // The extra the receiver parses: type 1, w_level, content and farmid, sent with the push
        // library's notification-received action.
        JSONObject extra = new JSONObject();
        extra.put("type", "1");
        extra.put("w_level", level);
        extra.put("content", content);
        extra.put("farmid", farmId);
        new MyReceiver().onReceive(main, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", extra.toJSONString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resume() {
        // A pause followed by a resume through the instrumentation runs the activity's resume
        // logic again, which is where the banner is checked.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(View root, String text) {
        // Clicks every matching TextView in the tree, not only the first one, and idles after each
        // node it visits.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) clickText(((android.view.ViewGroup) root).getChildAt(i), text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // Searches up the class chain until the superclass is null, then throws
        // NoSuchFieldException naming the field.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
