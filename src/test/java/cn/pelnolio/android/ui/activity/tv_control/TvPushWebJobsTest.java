/*
 * Drives the app under Robolectric from a logged-in main screen through the TV remote, push
 * broadcasts, web pages, the JS bridge and map navigation, asserting on views, toasts, started
 * intents and what the TvStub received. Before each test, setUp starts the server, clears the
 * stored warning and logs in. After each test, tearDown lets pending work settle, stops device
 * search and stops the TV stub if one was made. The TV tests share the tv field, which startTv
 * creates lazily through remote(). Most of them call remote() and then connected() before sending,
 * and read tv.received through types() to check the kind and order of messages. Push tests send
 * the push intents as broadcasts and idle the main looper so the receiver has run before anything
 * is asserted.
 */
package cn.pelnolio.android.ui.activity.tv_control;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.next;
import static cn.pelnolio.android.TestApp.server;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.interfaces.AndroidToJs;
import cn.pelnolio.android.jush.WarnBean;
import cn.pelnolio.android.tv_contorl.Device;
import cn.pelnolio.android.tv_contorl.DeviceSearcher;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.find.device_warning.DeviceWarningListActivity;
import cn.pelnolio.android.ui.activity.login.LoginActivity;
import cn.pelnolio.android.ui.activity.mine.FarmSelectActivity;
import cn.pelnolio.android.ui.activity.mine.SettingActivity;
import cn.pelnolio.stub.tv.TvStub;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TV remote (G01-G05), push (H01-H03), web pages, JS bridge and navigation (H05-H07), from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class TvPushWebJobsTest {
    /**
     * The MainActivity from the latest login; tests that lead to a fresh MainActivity (h01, h07)
     * reassign it so later clicks reach the live screen.
     */
    MainActivity main;
    /**
     * Stays null until startTv runs, so tests that never open the remote leave it null and
     * tearDown skips stopping it.
     */
    TvStub tv;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Clearing the stored warning before each test lets h02 assert that nothing is stored
        // until a push for the user's own farm arrives.
        WarnBean.clean();
        main = TestApp.login();
    }

    @After
    public void tearDown() {
        // Pending work settles first, then device search stops, and the TV stub stops last.
        TestApp.settle();
        DeviceSearcher.onDestory();
        if (tv != null) tv.stop();
    }

    // ---- TV remote

    @Test
    public void g01_findAndConnect() throws Exception {
        // The stub must exist before FindTvActivity starts, so that its search port is already set
        // in DeviceSearcher.
        startTv();
        FindTvActivity find = TestApp.start(FindTvActivity.class, new Intent());
        // Waits on the decor view's texts because search replies arrive asynchronously.
        waitFor("the TV in the list", () -> texts(find.getWindow().getDecorView()).contains("客厅电视"));
        ((ListView) find.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.btn).performClick();
        // Tapping the row's button starts an intent carrying the Device under "bean"; the stub
        // answers from this machine, so its address is loopback.
        assertEquals("127.0.0.1", ((Device) TestApp.nextIntent().getSerializableExtra("bean")).getIp());

        ControlActivity c = connected(remote());
        assertEquals(View.GONE, c.findViewById(R.id.findRl).getVisibility());
        assertEquals(Arrays.asList("首页", "欢迎词", "灌溉监控"), texts(c.findViewById(R.id.listview)));
        click(c, "搜索设备");
        waitFor("the TV found again", () -> texts(c.findViewById(R.id.findListView)).contains("客厅电视"));
        // Counts toasts before and after tapping the TV that is already connected; an equal count
        // shows the tap was ignored, whereas a fresh connect toasts "正在连接".
        int toasts = ShadowToast.shownToastCount();
        click(c, "客厅电视");
        assertEquals("tapping the current TV is ignored", toasts, ShadowToast.shownToastCount());

        // Once the stub stops, the screen must fall back to 未连接, clear the feature list and paint
        // the old TV's row white.
        tv.stop();
        waitFor("未连接", () -> "未连接".equals(text(c, R.id.connectTv)));
        waitFor("the features cleared", () -> texts(c.findViewById(R.id.listview)).isEmpty());
        waitFor("the old TV unmarked", () -> row(c, R.id.findListView, "客厅电视").getCurrentTextColor() == Color.WHITE);
        // A white row on a white panel would be invisible, so the find panel's colour must differ
        // from white.
        assertNotEquals("readable on its panel", panel(c.findViewById(R.id.findRl)), Color.WHITE);
        click(c, "客厅电视");
        // Tapping the TV again after it has stopped must end in the 连接失败 toast.
        waitFor("连接失败", () -> "连接失败".equals(toast()));
    }

    /** The heartbeat pings every 5 s; 10 s after the last pong the link counts as broken (the app's clock runs simulated). */
    @Test
    @Config(instrumentedPackages = "cn.pelnolio.android.ui.activity.tv_control")
    public void g01_heartbeatTimeout() throws Exception {
        // Timeline on the simulated clock: after 5 s the first ping gets a pong, which sets
        // boomTime. Pongs then stop. After 5 more s, only 5 s have passed since the last pong, so
        // the link still reads 已连接. After 10 more s, 15 s have passed, which is over the limit, so
        // the toast and 未连接 appear.
        ControlActivity c = connected(remote());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("a pong", () -> c.boomTime != 0);
        tv.pongs = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("已连接", text(c, R.id.connectTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("连接断开，请重新连接", toast());
        assertEquals("未连接", text(c, R.id.connectTv));
    }

    @Test
    public void g02_pointerAndBack() throws Exception {
        // The pad is touched and 返回 is tapped before connecting; after connecting, the stub must
        // still have received nothing, which shows input is dropped rather than queued.
        ControlActivity c = remote();
        View pad = c.findViewById(R.id.touchView);
        touch(pad, 0, 50, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, 0, 90, MotionEvent.ACTION_UP, 10, 10);
        click(c, "返回");
        connected(c);
        assertEquals("nothing sent while not connected", 0, tv.received.size());

        // Three gestures follow. The first is a one-finger drag from (100,100) to (112,105). The
        // second is a short press at (50,50) lasting 80 ms. The third is a two-finger swipe from
        // y=300 to y=200, followed by 返回.
        touch(pad, 1000, 1000, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, 1000, 1050, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pad, 1000, 1100, MotionEvent.ACTION_MOVE, 112, 105);
        touch(pad, 1000, 1500, MotionEvent.ACTION_UP, 112, 105);
        touch(pad, 2000, 2000, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, 2000, 2080, MotionEvent.ACTION_UP, 50, 50);
        touch(pad, 3000, 3000, MotionEvent.ACTION_DOWN, 100, 300);
        touch(pad, 3000, 3050, MotionEvent.ACTION_MOVE, 100, 300, 200, 300);
        touch(pad, 3000, 3100, MotionEvent.ACTION_MOVE, 100, 250, 200, 250);
        touch(pad, 3000, 3150, MotionEvent.ACTION_MOVE, 100, 200, 200, 200);
        touch(pad, 3000, 3500, MotionEvent.ACTION_UP, 100, 200);
        click(c, "返回");
        // Messages arrive over the socket asynchronously, so the test waits until exactly six have
        // come, with types 1, 2, 3, 4, 5 and 10 in that order.
        waitFor("the pointer on the TV", () -> types().equals(Arrays.asList(1, 2, 3, 4, 5, 10)));
        JSONObject move = JSON.parseObject(tv.received.get(0));
        // The first message holds the drag offset rather than absolute coordinates: 112-100 = 12
        // on x and 105-100 = 5 on y.
        assertEquals(12f, move.getFloatValue("x"), 0.01);
        assertEquals(5f, move.getFloatValue("y"), 0.01);
        // The fourth message carries the swipe measured from its starting point: 300-200 = 100.
        assertEquals("swipe offset from the start", 100f, JSON.parseObject(tv.received.get(3)).getFloatValue("y"), 0.01);
    }

    @Test
    public void g03_sendText() throws Exception {
        ControlActivity c = connected(remote());
        // The welcome editor stays hidden until the 欢迎词 feature is tapped.
        assertEquals(View.GONE, c.findViewById(R.id.welcomeEditRl).getVisibility());
        click(c, "欢迎词");
        waitFor("the welcome editor", () -> c.findViewById(R.id.welcomeEditRl).getVisibility() == View.VISIBLE);
        ((EditText) c.findViewById(R.id.et)).setText("hello");
        click(c, "发送");
        waitFor("the text on the TV", () -> types().contains(9));
        // The type-9 message is looked up by its position in types() rather than taken as the
        // first message, and its tvStr must hold the typed text.
        assertEquals("hello", JSON.parseObject(tv.received.get(types().indexOf(9))).getString("tvStr"));
    }

    @Test
    public void g04_openFeature() throws Exception {
        ControlActivity c = connected(remote());
        click(c, "灌溉监控");
        // Tapping a feature vibrates for 20 ms, which the Vibrator shadow records.
        assertEquals(20, shadowOf((Vibrator) c.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
        // The row turns #EC9C45 only once the feature is open on the TV, hence the wait.
        waitFor("the feature open on the TV", () -> row(c, R.id.listview, "灌溉监控").getCurrentTextColor() == Color.parseColor("#EC9C45"));
        assertNotEquals("readable on its panel", panel(c.findViewById(R.id.listview)), row(c, R.id.listview, "首页").getCurrentTextColor());
        // tvStr is itself a JSON string, so it is parsed twice; 灌溉监控, the third feature, carries
        // feature_id 3.
        assertEquals(3, JSON.parseObject(JSON.parseObject(tv.received.get(0)).getString("tvStr")).getIntValue("feature_id"));
        click(c, "主页");
        // 主页 sends a second message naming the 首页 feature.
        waitFor("首页 sent", () -> tv.received.size() == 2);
        assertEquals("首页", JSON.parseObject(JSON.parseObject(tv.received.get(1)).getString("tvStr")).getString("feature_name"));
    }

    @Test
    public void g05_switchTvFarm() throws Exception {
        ControlActivity c = connected(remote());
        // 切换农场 becomes visible only after connecting, so the test waits before tapping it.
        waitFor("切换农场", () -> c.findViewById(R.id.changefarmTv).getVisibility() == View.VISIBLE);
        click(c, "切换农场");
        click(c, "二号农场");
        assertEquals(View.GONE, c.findViewById(R.id.farmRl).getVisibility());
        // Choosing a farm closes the farm panel and sends a single type-10 message whose tvStr is
        // the farm id as text.
        waitFor("the farm sent", () -> types().equals(Arrays.asList(10)));
        assertEquals("2", JSON.parseObject(tv.received.get(0)).getString("tvStr"));
        click(c, "切换农场");
        // The tick is the image view in the same row, found through the name view's parent.
        waitFor("the TV's farm ticked", () -> ((View) row(c, R.id.farmListView, "二号农场").getParent()).findViewById(R.id.image).getVisibility() == View.VISIBLE);

        tv.stop();
        waitFor("未连接", () -> "未连接".equals(text(c, R.id.connectTv)));
        click(c, "示范农场");
        // Once disconnected, tapping a farm leaves the farm panel open.
        assertEquals("not connected: ignored", View.VISIBLE, c.findViewById(R.id.farmRl).getVisibility());
    }

    // ---- push

    @Test
    public void h01_pushAliasAndTags() {
        // After login, the push alias is the user id "1", and the tags are the current farm's tag
        // plus "debug".
        assertEquals("1", JPushInterface.getAlias());
        assertEquals(new HashSet<>(Arrays.asList("farm_101", "debug")), JPushInterface.getTags());
        main.findViewById(R.id.farm_name).performClick();
        FarmSelectActivity farms = next(FarmSelectActivity.class);
        waitFor("the farms", () -> ((ListView) farms.findViewById(R.id.listview)).getCount() == 2);
        click(farms, "青山茶园");
        // Confirming the farm switch restarts MainActivity, and the farm tag is replaced rather
        // than added to.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        main = next(MainActivity.class);
        assertEquals(new HashSet<>(Arrays.asList("farm_102", "debug")), JPushInterface.getTags());
        click(main, "我的");
        click(main, "设置");
        SettingActivity setting = next(SettingActivity.class);
        click(setting, "退出登录");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        next(LoginActivity.class);
        // Logging out clears both the alias and the tags.
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void h02_warningPush() {
        // The first push is for farm 102 while the user is on 101, and the second has no content;
        // neither may be stored.
        push("NOTIFICATION_RECEIVED", warn("1", 102, "2", "二号泵故障"));
        push("NOTIFICATION_RECEIVED", warn("1", 101, "2", null));
        assertNull("another farm's push or a missing field: ignored", WarnBean.getBean());
        push("NOTIFICATION_RECEIVED", warn("1", 101, "2", "3号阀门压力过高"));
        // The matching push is stored and also shown on the main screen's warning bar.
        assertEquals("3号阀门压力过高", WarnBean.getBean().content);
        assertEquals(View.VISIBLE, main.findViewById(R.id.wRl).getVisibility());
        assertEquals("3号阀门压力过高", text(main, R.id.wTv));
    }

    @Test
    public void h03_openTappedNotification() {
        // Opening a type-1 notification finishes the current main screen and starts a new
        // MainActivity, followed by the warning list.
        push("NOTIFICATION_OPENED", warn("1", 101, "1", "漏水"));
        assertTrue(main.isFinishing());
        MainActivity again = next(MainActivity.class);
        assertTrue(texts(next(DeviceWarningListActivity.class).getWindow().getDecorView()).contains("预警信息"));

        // A warning for a different farm adds a further MainActivity after the warning list and
        // moves the user to farm 102.
        push("NOTIFICATION_OPENED", warn("1", 102, "1", "漏水"));
        next(MainActivity.class);
        next(DeviceWarningListActivity.class);
        next(MainActivity.class);
        assertEquals(102, UserBean.getUser().farm_id);

        push("NOTIFICATION_OPENED", warn("6", 0, null, null));
        // Types 6 and 7 open WebActivity on the baoxiu and agricultural pages.
        assertTrue(url(next(MainActivity.class)).contains("/h5/baoxiu?"));
        push("NOTIFICATION_OPENED", warn("7", 0, null, null));
        assertTrue(url(next(MainActivity.class)).contains("/h5/agricultural?"));

        // With the user cleared, opening a notification leads to LoginActivity and finishes the
        // main screen from the first push.
        UserBean.getUser().clean();
        push("NOTIFICATION_OPENED", warn("6", 0, null, null));
        next(LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    // ---- web pages, the JS bridge, navigation

    @Test
    public void h05_webPages() throws Exception {
        click(main, "发现");
        // Each pair holds an entry label and the page name expected in its URL; each page must
        // show that label as its heading plus the farm name.
        String[][] entries = {{"农友圈", "quanzi"}, {"农事管理", "agricultural"}, {"一键报修", "baoxiu_farm"}, {"报修处理", "baoxiu_admin"}};
        for (String[] e : entries) {
            click(main, e[0]);
            assertTrue(page(next(WebActivity.class), e[1]).contains("<h1>" + e[0] + "</h1><p>绿源示范农场</p>"));
        }
        click(main, "首页");
        main.findViewById(R.id.add).performClick();
        // The + menu is a popup window, so it is reached through the application shadow rather
        // than the activity.
        click(shadowOf(ApplicationI.getInstance()).getLatestPopupWindow().getContentView(), "报修");
        assertTrue(page(next(WebActivity.class), "baoxiu").contains("<h1>报修</h1>"));
        WebActivity.startAgriculturalAdd(main);
        assertTrue(page(next(WebActivity.class), "agricultural_add").contains("<h1>添加农事</h1>"));
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        click(login, "隐私政策");
        // The privacy link is checked only by the url extra of the started intent; the page is not
        // loaded.
        assertTrue(TestApp.nextIntent().getStringExtra("url").endsWith("/privacy.htm"));
    }

    @Test
    public void h06_jsBridge() throws Exception {
        click(main, "发现");
        click(main, "农友圈");
        WebActivity web = next(WebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        // The bridge object is fetched under the name "android", the way page scripts reach it,
        // and its methods are called directly.
        AndroidToJs js = (AndroidToJs) shadowOf(view).getJavascriptInterface("android");

        js.share("https://share.example/a", "农友圈", "看看", server.baseUrl() + "/img/share.png");
        // ShareAction.lastOpened records the share that was opened, including its link, its title
        // and the two targets offered.
        assertEquals("https://share.example/a", ShareAction.lastOpened.web.url);
        assertEquals("农友圈", ShareAction.lastOpened.web.title);
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), Arrays.asList(ShareAction.lastOpened.displayList));

        js.chooseImage(3, server.baseUrl() + "/upload/h06.jpg");
        // chooseImage shows its dialog through the main looper, so the looper is idled before the
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = TestApp.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("h06", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Returning a picked file as the result starts the upload to the address given to
        // chooseImage.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits until the server holds the file and the page has received a callback,
        // because both happen asynchronously.
        waitFor("the picture uploaded", () -> server.file("h06.jpg") != null && shadowOf(view).getLastEvaluatedJavascript() != null);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, server.file("h06.jpg")));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("chooseImageResult([\"ok\"])"));

        js.callPhone("13800000001");
        // callPhone starts an intent for the tel: URI built from the number.
        assertEquals("tel:13800000001", TestApp.nextIntent().getDataString());
        js.openLocation("30.37,120.02");
        shadowOf(Looper.getMainLooper()).idle();
        // openLocation shows a chooser offering the three map apps.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("导航", "百度地图", "高德地图", "腾讯地图")));
        js.goBack();
        assertTrue(web.isFinishing());
    }

    @Test
    public void h07_navigate() {
        // The address row appears only after the farm data has loaded.
        waitFor("the farm address", () -> texts(main.getWindow().getDecorView()).contains("浙江省杭州市余杭区良渚街道"));
        click(main, "浙江省杭州市余杭区良渚街道");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图");
        // With no map app installed, choosing 高德地图 opens its market page.
        assertEquals("market://details?id=com.autonavi.minimap", TestApp.nextIntent().getDataString());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new android.content.pm.ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Once the package is registered with the package manager, the same choice starts a route
        // intent to the farm's coordinates.
        shadowOf(main.getPackageManager()).installPackage(amap);
        click(main, "浙江省杭州市余杭区良渚街道");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图");
        String route = TestApp.nextIntent().getDataString();
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("dlat=30.36") && route.contains("dlon=120.01"));

        // The stored coordinate is replaced with text that is not a coordinate pair, and the test
        // logs in again so the change is loaded.
        server.data().getJSONArray("farms").getJSONObject(0).put("farm_coordinate", "良渚");
        main = TestApp.login();
        waitFor("the farm address", () -> texts(main.getWindow().getDecorView()).contains("浙江省杭州市余杭区良渚街道"));
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, "浙江省杭州市余杭区良渚街道");
        // Comparing the latest dialog before and after the tap proves that no chooser opened.
        assertSame("bad coordinate: nothing", before, ShadowDialog.getLatestDialog());
    }

    // ---- private one-liners

    private void startTv() throws Exception {
        tv = new TvStub("客厅电视", 0, 1234);
        // Pointing DeviceSearcher at the stub's search port lets the app's search reach it.
        DeviceSearcher.port = tv.getSearchPort();
    }

    /** Home > + > 电视遥控, with the TV stand-in answering the search on this machine. */
    private ControlActivity remote() throws Exception {
        // Reuses the stub when a test has already made one, such as g01.
        if (tv == null) startTv();
        main.findViewById(R.id.add).performClick();
        click(shadowOf(ApplicationI.getInstance()).getLatestPopupWindow().getContentView(), "电视遥控");
        ControlActivity c = next(ControlActivity.class);
        // The remote always opens disconnected, and the TV must then show up in the search list.
        assertEquals("未连接", text(c, R.id.connectTv));
        waitFor("the TV found", () -> texts(c.findViewById(R.id.findListView)).contains("客厅电视"));
        return c;
    }

    private ControlActivity connected(ControlActivity c) {
        // A tap on an unconnected TV first toasts 正在连接. The link counts as ready only once both
        // 已连接 and the TV's feature list have appeared.
        click(c, "客厅电视");
        assertEquals("正在连接", toast());
        waitFor("已连接", () -> "已连接".equals(text(c, R.id.connectTv)));
        waitFor("the TV's features", () -> texts(c.findViewById(R.id.listview)).contains("首页"));
        return c;
    }

    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        // Reads the "type" field of each received message, in the order the stub got them.
        for (String s : tv.received) out.add(JSON.parseObject(s).getIntValue("type"));
        return out;
    }

    private static TextView row(Activity a, int list, String text) {
        ListView l = a.findViewById(list);
        // Searches only the list rows currently attached as children. Each row is checked under
        // both the tv and name ids because the lists use one or the other. Throws AssertionError
        // when no row matches.
        for (int i = 0; i < l.getChildCount(); i++) {
            for (View v : new View[]{l.getChildAt(i).findViewById(R.id.tv), l.getChildAt(i).findViewById(R.id.name)}) {
                if (v != null && text.contentEquals(((TextView) v).getText())) return (TextView) v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A panel's colour: its own background, or the window's white where it has none. */
    private static int panel(View v) {
        // Any background that is not a plain colour, as well as a missing one, counts as white.
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.WHITE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fingers at x,y pairs, as the touch screen reports them. */
    private static void touch(View v, long down, long at, int action, float... xy) {
        // Each finger takes two values, so with an odd count the last value is dropped. Pointer
        // ids run from 0 in argument order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // down is the gesture's start time and at is this event's time, so the same down value
        // ties the events of one gesture together.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static String warn(String type, long farm, String level, String content) {
        JSONObject extra = new JSONObject();
        extra.put("type", type);
        extra.put("farmid", farm);
        extra.put("w_level", level);
        // fastjson leaves null values out of the text by default, so a null argument makes the
        // field absent.
        extra.put("content", content);
        return extra.toJSONString();
    }

    /** The push service's broadcast to the app (MyReceiver in the manifest). */
    private static void push(String action, String extra) {
        // The category is the app's package, matching the receiver's filter, and the payload goes
        // under the push service's extra key.
        ApplicationI.getInstance().sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .addCategory("cn.pelnolio.android").putExtra("cn.jpush.android.EXTRA", extra));
        // The broadcast is delivered on the main looper, so idling it makes the receiver finish
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String url(MainActivity opened) {
        Intent i = TestApp.nextIntent();
        // Asserts that the next started intent targets WebActivity, then returns its url extra.
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    /** The page WebActivity loads, as the farm server stand-in answers it. */
    private static String page(WebActivity web, String name) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must carry the logged-in token and farm 101 as query parameters.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/" + name + "?access_token=" + UserBean.getUser().access_token + "&farm_id=101"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner read the whole response as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
