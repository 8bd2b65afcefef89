/*
 * Drives the control tab end to end under Robolectric: each test logs in through TestApp, opens
 * the control tab, then works the map, valve and program screens with clicks and hand-built touch
 * events. The first farm's JSON on TestApp.server is edited in place to set up a case and read
 * back to check what reached the server. Helpers reach private fields such as mData by reflection,
 * and find child fragments inside MainControlFragment by their class name tag. The main looper
 * only runs when idled, so nearly every step ends with idle(), frame() or TestApp.waitFor. Socket
 * traffic arrives either from the server's own pushes or from push(), which hands a
 * WebSocketDataBean straight to ApplicationI's watchers.
 */
package cn.pelnolio.android.ui.fragment.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.map.MapStatusBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.my_view.map.MyMapView;
import cn.pelnolio.android.my_view.picker.MyWheelView;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationOperationActivity;
import cn.pelnolio.android.ui.activity.irrigation.NoRunActivity;
import cn.pelnolio.android.ui.activity.irrigation.setting.IrrigationSettingActivity;
import cn.pelnolio.android.ui.activity.log.FmLogActivity;
import cn.pelnolio.android.ui.activity.log.LgLogActivity;
import cn.pelnolio.android.ui.fragment.main.MainControlFragment;
import cn.pelnolio.android.websocket.WebSocketView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** Control tab jobs C01-C16 and the websocket pushes of H04, from a logged-in start against the farm server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ControlJobsTest {
    /**
     * Set anew by TestApp.login in each setUp; every helper finds its views and fragments through
     * this activity.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before login, which talks to it.
        TestApp.startServer();
        // Clears the saved map view (mapId, pan and zoom), so c07's check for a kept view cannot
        // see one left over from an earlier test.
        MapStatusBean.clean();
        main = TestApp.login();
        // Switches to the control tab; idle() then runs the posted work, so its child fragments
        // exist before a test looks them up.
        main.findViewById(R.id.main_rl_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The operation screen pulses its current step for as long as it is open (a 1 s redraw restarts a 1 s
        // ScaleAnimation); Robolectric's own view-animation runner moves the clock on every frame, so idle() never
        // ends. The framework's animations only step when drawn, so the pulse stands still here.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void tearDown() {
        // Lets pending work settle before Robolectric's own animation runner is switched back on
        // for other test classes.
        TestApp.settle();
        ShadowView.setUseRealViewAnimations(false);
    }

    // ---- helpers
    private <T extends Fragment> T child(Class<T> type) {
        // Finds the control tab fragment among the activity's fragments; get() throws if it is
        // absent.
        Fragment control = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainControlFragment).findFirst().get();
        // Child fragments are added under their class's full name as tag; when no such fragment
        // exists, type.cast passes the null through.
        return type.cast(control.getChildFragmentManager().findFragmentByTag(type.getName()));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Walks from the runtime class up the superclass chain, so a private field declared in a
        // base class is found too; the loop has no end test and stops only by returning or by
        // rethrowing.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked: a wrong T fails with ClassCastException where the caller
                // uses the value, not here.
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // Rethrows only after the top class, whose superclass is null, has been searched
                // as well.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    private RelayBean mapRelay(long id) throws Exception {
        // The fragment's private relay list holds the same objects the map draws; get() throws
        // NoSuchElementException when no relay has the id.
        List<RelayBean> data = field(child(ControlMapFragment.class), "mData");
        return data.stream().filter(r -> r.relays_id == id).findFirst().get();
    }

    private static JSONObject farm() {
        // Tests change what the server answers next by editing this JSON in place; only the first
        // farm is used.
        return TestApp.server.data().getJSONArray("farms").getJSONObject(0);
    }

    private static JSONObject stored(long id) {
        // Linear search over the server's relays; it throws AssertionError instead of returning
        // null, so a wrong id fails at once.
        for (Object o : farm().getJSONArray("relays"))
            if (((JSONObject) o).getLongValue("relays_id") == id) return (JSONObject) o;
        throw new AssertionError("no relay " + id);
    }

    private static JSONObject program() {
        return farm().getJSONArray("programs").getJSONObject(0);
    }

    private static void frame(long ms) {
        // Moves the paused main looper's clock on by ms and runs every task due in that span; for
        // example, frame(1000) lets one once-a-second redraw fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, with metaState 0; the event goes straight to v's
        // dispatchTouchEvent, not through the window.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap on the map at map coordinates. */
    private static void tap(MyMapView map, float x, float y) {
        // Map coordinates become view coordinates by scaling with the zoom factor size and
        // subtracting the scroll; for example, with size 0.5 and scrollX 100, map x 275 becomes
        // 275 * 0.5 - 100 = 37.5.
        float sx = x * map.size - map.getScrollX(), sy = y * map.size - map.getScrollY();
        // A down and an up at the same point with no move in between make a plain tap; idle() then
        // runs what the tap posted.
        touch(map, MotionEvent.ACTION_DOWN, sx, sy);
        touch(map, MotionEvent.ACTION_UP, sx, sy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyMapView map() throws Exception {
        ControlMapFragment f = child(ControlMapFragment.class);
        // Waits until the relay list holds six relays, so that taps land on placed relays; only
        // then is the private mapView returned.
        TestApp.waitFor("map relays", () -> ((List<?>) field(f, "mData")).size() == 6);
        return field(f, "mapView");
    }

    private MyMapView reloadMap() throws Exception {
        ((List<?>) field(child(ControlMapFragment.class), "mData")).clear();
        // The action the map fragment listens to for a farm change; receiving it makes the
        // fragment ask the server for the map again.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.app.pelnolio.faemselect"));
        return map();
    }

    private void online(boolean on) {
        // LocalBroadcastManager delivers through a main-thread handler, so the receivers have run
        // only after idle().
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.app.pelnolio.farm_online").putExtra("isOnline", on));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert(String message) {
        // Takes the most recent AlertDialog; when none was shown, d is null and the isShowing call
        // fails the test.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private static List<String> dialogTexts() {
        // Uses the latest dialog of any kind, not only AlertDialogs, and collects the texts under
        // its decor view.
        return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void push(String method, String data) {
        // Fakes a server push without the socket: method names the message, and data is raw JSON
        // text or null.
        WebSocketDataBean bean = new WebSocketDataBean();
        bean.method = method;
        bean.data = data;
        ApplicationI.getInstance().notifyWatcher(bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list row (grid card) that shows the name. */
    private static List<String> row(ViewGroup list, String name) {
        // Only the children laid out at the moment are searched, so a row scrolled out of view
        // counts as missing; the first child whose texts contain the name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = TestApp.texts(list.getChildAt(i));
            if (texts.contains(name)) return texts;
        }
        throw new AssertionError("no row " + name + " in " + TestApp.texts(list));
    }

    private static View rowView(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (TestApp.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static String progressMessage(ProgressDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private View programs() throws Exception {
        // Switches the control tab to the program list; waiting for the program's name makes sure
        // the list reply has been shown.
        main.findViewById(R.id.lg_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View list = child(ControlIrrigationFragment.class).getView().findViewById(R.id.listview);
        TestApp.waitFor("programs", () -> TestApp.texts(list).contains("葡萄园轮灌"));
        return list;
    }

    // ---- C map
    @Test
    public void c01_loadMapWithRelayStatesAndRetryAfter403() throws Exception {
        // The first load must show the map online, with relay 1003 in state 1 and relay 1006 in
        // state 3; c09 relies on the same starting states.
        MyMapView map = map();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertTrue(map.isOnline);
        assertEquals(1, mapRelay(1003).relays_state);
        assertEquals(3, mapRelay(1006).relays_state);
        assertEquals(1000, (int) map.maxWidth);
        // a farm change reloads the map; an expired token (403) is renewed and the map asked for again
        stored(1003).put("relays_state", 2);
        // From here the server refuses every token it issued, so the reload first gets a 403 and
        // must renew the token before it can see state 2.
        TestApp.server.expireTokens();
        reloadMap();
        assertEquals(2, mapRelay(1003).relays_state);
        // a server that keeps refusing the map (403) is asked once more after the renewal, not forever
        java.util.Map<String, Object> routes = field(TestApp.server, "routes");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        routes.put("farmMap", java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{cn.pelnolio.stub.server.FarmServer.Api.class}, (proxy, method, args) -> {
                    asked.incrementAndGet();
                    throw new cn.pelnolio.stub.server.FarmServer.Fail(403, "登录已过期，请重新登录");
                }));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.app.pelnolio.faemselect"));
        TestApp.settle();
        // Exactly two calls: the first request and one retry after the renewal; a third would mean
        // the retry keeps going.
        assertEquals(2, asked.get());
    }

    @Test
    public void c01_mapBackgroundDrawnOnceDecoded() throws Exception {
        map();
        // Turns on the background image in the map data the server returns; the reload below makes
        // the app fetch and decode it.
        farm().getJSONObject("map").getJSONObject("map").fluentPut("display_background", 1).put("background_image", "{base}/img/map.png");
        MyMapView map = reloadMap();
        TestApp.waitFor("the background image", () -> field(map, "bitmapRegionDecoder") != null);
        // Clears the invalidated flag, draws once into a small bitmap, and then expects an
        // invalidate without any touch: the decoder finishing has to ask for the redraw itself.
        shadowOf(map).clearWasInvalidated();
        map.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        TestApp.waitFor("a redraw once it is decoded", () -> shadowOf(map).wasInvalidated()); // not only at the next touch
        assertTrue(field(map, "bitMap") != null);
    }

    @Test
    public void c02_openValvesInBatchWithFlowAndPumpChecks() throws Exception {
        MyMapView map = map();
        // Map point (275, 210) is relay 1003, which the grid tests show as 1号阀门.
        tap(map, 275, 210);
        assertEquals(View.VISIBLE, main.findViewById(R.id.kz_rl).getVisibility());
        main.findViewById(R.id.btnIv).performClick();
        // The click gives the relay state 4 at once, before any reply, and then asks about the
        // linked pump.
        assertEquals(4, mapRelay(1003).relays_state);
        alert("您选择的阀门中存在未开启的关联水泵，是否开启关联水泵").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens both the valve 1003 and its pump 1001; the map shows state 2 for each
        // only after the server's answer arrives.
        TestApp.waitFor("valve and pump open on the map", () -> mapRelay(1003).relays_state == 2 && mapRelay(1001).relays_state == 2);
        assertEquals(2, stored(1001).getIntValue("relays_state"));
        // 15 open + 15 + 20 + 20 selected > the pump's 60: asked first; 取消 sends nothing
        tap(map, 700, 210);
        tap(map, 275, 490);
        tap(map, 700, 490);
        main.findViewById(R.id.btnIv).performClick();
        // The negative button sends nothing: relay 1004 stays 1 and the selection bar is hidden
        // again.
        alert("您选择开启的阀门超过了设计流可能导致流量不足，是否继续开启阀门").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mapRelay(1004).relays_state);
        assertEquals(View.GONE, main.findViewById(R.id.kz_rl).getVisibility());
        // offline farm
        online(false);
        tap(map, 700, 210);
        // After the offline broadcast the map refuses the tap locally with a toast, and the
        // server's state for 1004 stays 1.
        assertEquals("农场已离线不能控制", TestApp.toast());
        assertEquals(1, stored(1004).getIntValue("relays_state"));
    }

    @Test
    public void c03_closeValvesInBatchAndRestoreOnError() throws Exception {
        map();
        stored(1003).put("relays_state", 2);
        MyMapView map = reloadMap();
        // The server rejects control while the farm's online flag is false, so the close fails and
        // the map must put state 2 back.
        farm().put("online", false);
        tap(map, 275, 210);
        main.findViewById(R.id.btnIv).performClick();
        // State 5 is what a close click sets before any reply.
        assertEquals(5, mapRelay(1003).relays_state);
        TestApp.waitFor("error restores", () -> mapRelay(1003).relays_state == 2);
        farm().put("online", true);
        tap(map, 275, 210);
        main.findViewById(R.id.btnIv).performClick();
        assertEquals(5, mapRelay(1003).relays_state);
        // With the farm online, the final state 1 arrives by socket push, not from the click
        // itself.
        TestApp.waitFor("closed from the socket", () -> mapRelay(1003).relays_state == 1);
        assertEquals(1, stored(1003).getIntValue("relays_state"));
    }

    @Test
    public void c04_durationAndLinkedSelectionKeptAndSent() throws Exception {
        MyMapView map = map();
        main.findViewById(R.id.timeTv).performClick();
        assertTrue(dialogTexts().contains("灌溉时长"));
        Dialog d = ShadowDialog.getLatestDialog();
        ((MyWheelView) d.findViewById(R.id.wheel1)).setSelection(1);
        ((MyWheelView) d.findViewById(R.id.wheel2)).setSelection(30);
        d.findViewById(R.id.button).performClick();
        // Wheel 1 at 1 and wheel 2 at 30 are stored as seconds: 1 * 3600 + 30 * 60 = 5400.
        assertEquals(5400, SPUtils.getInstance().getLong("controlTime"));
        main.findViewById(R.id.guanlianTv).performClick();
        // With linked selection on, one tap also selects the other valves of the tapped valve's
        // group, as the next lines check.
        assertTrue(SPUtils.getInstance().getBoolean("SP_MAP_GUANLIAN"));
        tap(map, 275, 210); // selects 2号阀门 of the same group too
        main.findViewById(R.id.btnIv).performClick();
        assertEquals(4, mapRelay(1004).relays_state);
        TestApp.waitFor("both open", () -> stored(1004).getIntValue("relays_state") == 2 && stored(1003).getIntValue("relays_state") == 2);
        JSONObject r = stored(1004);
        // The chosen duration reaches the server: end minus start is 90 * 60 = 5400 s.
        assertEquals(90 * 60, r.getLongValue("end_time") - r.getLongValue("start_time"));
    }

    @Test
    public void c05_statusModeShowsRelayDialog() throws Exception {
        MyMapView map = map();
        main.findViewById(R.id.zhuangtai_cv).performClick();
        // The zhuangtai_cv click switches the map to status mode and shows the colour legend; in
        // this mode a tap opens a dialog instead of selecting.
        assertEquals(MyMapView.Mode.ZHUANG_TAI, map.mode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.color_ll).getVisibility());
        tap(map, 275, 210);
        List<String> texts = dialogTexts();
        for (String s : new String[]{"1号阀门", "关闭", "压力", "电量", "灌溉时间"}) assertTrue(s + " in " + texts, texts.contains(s));
        // A second later the dialog is still showing, so no timer or redraw closes it.
        frame(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void c06_previewCameraFromMap() throws Exception {
        MyMapView map = map();
        ControlMapFragment f = child(ControlMapFragment.class);
        main.findViewById(R.id.jiankong_cv).performClick();
        // In camera mode the tap at (950, 30) opens the floating preview window; its camera data
        // comes in a separate reply.
        tap(map, 950, 30);
        View window = main.findViewById(R.id.moveLayout);
        assertEquals(View.VISIBLE, window.getVisibility());
        TestApp.waitFor("camera data", () -> field(f, "camerasBean") != null);
        // Down, up, then down again on the window in quick succession is expected to open the
        // full-screen monitor.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        Intent full = TestApp.nextIntent();
        assertEquals("cn.pelnolio.android.ui.activity.map.MonitorMaxActivity", full.getComponent().getClassName());
        main.findViewById(R.id.closeBtn).performClick();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void c07_panAndZoomKeptForSameMap() throws Exception {
        MyMapView map = map();
        int w = map.getWidth(), h = map.getHeight();
        // A drag far past the edge is clamped, so the map's far corner meets the view's corner:
        // scrollX = 1000 * size - width and scrollY = 700 * size - height.
        touch(map, MotionEvent.ACTION_DOWN, 200, 200);
        touch(map, MotionEvent.ACTION_MOVE, 0, 0);
        touch(map, MotionEvent.ACTION_MOVE, -3000, -3000);
        touch(map, MotionEvent.ACTION_UP, -3000, -3000);
        assertEquals((int) (1000 * map.size) - w, map.getScrollX());
        assertEquals((int) (700 * map.size) - h, map.getScrollY());
        // The view is saved without blocking the test; mapId 1 shows that the view for this map
        // has been stored.
        TestApp.waitFor("view saved", () -> MapStatusBean.mapId == 1);
        int x = map.getScrollX(), y = map.getScrollY();
        float size = map.size;
        // Scrolling back to 0,0 before the reload shows that the restored values come from the
        // saved view, not from the old scroll.
        map.scrollTo(0, 0);
        map = reloadMap();
        assertEquals(size, map.size, 0.001);
        assertEquals(x, map.getScrollX());
        assertEquals(y, map.getScrollY());
    }

    // ---- C valves
    private ViewGroup[] valves() throws Exception {
        // Opens the valve tab; the ids R.id.fm_tv and R.id.logTv switch or act per tab.
        main.findViewById(R.id.fm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ControlValveFragment f = child(ControlValveFragment.class);
        // valve1Fragment1 holds the card grid and valve1Fragment2 the list; both fragments are
        // private and are read by reflection.
        ViewGroup grid = ((Fragment) field(f, "valve1Fragment1")).getView().findViewById(R.id.recyclerView);
        ViewGroup list = ((Fragment) field(f, "valve1Fragment2")).getView().findViewById(R.id.listview);
        try {
            // frame(20) inside the condition lets layout and replies run between checks; both
            // views must show 4号阀门 before the helper returns.
            TestApp.waitFor("valves", () -> { frame(20); return TestApp.texts(grid).contains("4号阀门") && TestApp.texts(list).contains("4号阀门"); });
        } catch (AssertionError e) {
            // On a timeout the error adds both views' texts and sizes, which shows, for example, a
            // view that was never laid out.
            throw new AssertionError(TestApp.texts(grid) + " / " + TestApp.texts(list) + " " + grid.getWidth() + "x" + grid.getHeight() + " " + list.getWidth() + "x" + list.getHeight(), e);
        }
        return new ViewGroup[]{grid, list};
    }

    @Test
    public void c08_filterValvesByGroup() throws Exception {
        ViewGroup[] v = valves();
        TestApp.waitFor("the groups", () -> { // the groups come with their own reply
            // Each try opens the group dialog; if the groups have not arrived yet it is dismissed
            // and the next try opens it again.
            TestApp.click(main, "全部");
            if (dialogTexts().contains("东区")) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        assertTrue(dialogTexts().contains("灌溉组"));
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "东区");
        frame(100);
        // The grid and the list must filter the same way: the group's valves stay, while other
        // valves and the pump go.
        for (ViewGroup g : v) {
            List<String> t = TestApp.texts(g);
            assertTrue(t.toString(), t.contains("1号阀门") && t.contains("2号阀门") && !t.contains("3号阀门") && !t.contains("1号水泵"));
        }
        // The filter button now shows the chosen group's name, so it is found by that text when
        // switching back to 全部.
        TestApp.click(main, "东区");
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部");
        frame(100);
        assertTrue(TestApp.texts(v[1]).contains("1号水泵"));
    }

    @Test
    public void c09_switchOneValve() throws Exception {
        ViewGroup grid = valves()[0];
        assertTrue(row(grid, "1号阀门").contains("关闭"));
        // The icon tap shows an interim text on the card at once; the server then stores state 2,
        // and the card's final text comes from the socket.
        rowView(grid, "1号阀门").findViewById(R.id.icon).performClick();
        frame(50);
        assertTrue(row(grid, "1号阀门").contains("开启中"));
        TestApp.waitFor("opened", () -> stored(1003).getIntValue("relays_state") == 2);
        // frame(1000) per check lets the pushed message and any posted redraw run before the card
        // is read again.
        TestApp.waitFor("socket brings the end state", () -> { frame(1000); return row(grid, "1号阀门").contains("开启"); });
        // an open valve closes; a fault one re-opens; an error puts the old state back
        farm().put("online", false);
        rowView(grid, "1号阀门").findViewById(R.id.icon).performClick();
        // With the farm offline on the server, the request fails with this toast, and the card
        // goes back to its earlier 开启 text.
        TestApp.waitFor("error", () -> "农场已离线不能控制".equals(TestApp.toast()));
        frame(50);
        assertTrue(row(grid, "1号阀门").contains("开启"));
        farm().put("online", true);
        // 4号阀门 is relay 1006, which starts in state 3 (see c01); the tap moves the card's relay to
        // 6 at once.
        rowView(grid, "4号阀门").findViewById(R.id.icon).performClick();
        List<RelayBean> cards = field(field(child(ControlValveFragment.class), "valve1Fragment1"), "mData");
        assertEquals(6, cards.stream().filter(r -> r.relays_id == 1006).findFirst().get().relays_state); // 故障重新开启
        // the list: a row tap switches too
        ViewGroup list = valves()[1];
        rowView(list, "3号阀门").findViewById(R.id.view).performClick();
        TestApp.waitFor("list opens", () -> stored(1005).getIntValue("relays_state") == 2);
        // offline farm
        online(false);
        rowView(grid, "2号阀门").findViewById(R.id.icon).performClick();
        assertEquals("农场离线", TestApp.toast());
        assertEquals(1, stored(1004).getIntValue("relays_state"));
    }

    // ---- C programs
    @Test
    public void c10_programsListAndProgress() throws Exception {
        View list = programs();
        View seek = main.findViewById(R.id.seek), tab = main.findViewById(R.id.lg_tv);
        // The tab marker's centre, counting its translation, lies under the centre of the program
        // tab to within 1 px.
        assertEquals("the tab's mark", tab.getLeft() + tab.getWidth() / 2f, seek.getLeft() + seek.getTranslationX() + seek.getWidth() / 2f, 1);
        assertTrue(TestApp.texts(list).stream().anyMatch(s -> s.startsWith("总进度需要 ")));
        list.findViewById(R.id.button).performClick();
        // The fragment's private progress dialog shows while the start request is in flight.
        assertEquals("正在操作，请等待...", progressMessage(field(child(ControlIrrigationFragment.class), "progressDialog")));
        TestApp.waitFor("running row", () -> TestApp.texts(list).contains("运行中"));
        List<String> t = TestApp.texts(list);
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.startsWith("总进度剩余 ")) && t.stream().anyMatch(s -> s.startsWith("已灌溉 ")));
        // The start reaches the server: the program's run state becomes 1 and valve 1003 of the
        // first step opens.
        assertEquals(1, program().getIntValue("program_run_state"));
        assertEquals(2, stored(1003).getIntValue("relays_state"));
    }

    /** Starts the program from its row button and opens its operation screen from the running row. */
    private IrrigationOperationActivity running() throws Exception {
        View list = programs();
        // Starting through pushed() makes sure the program_change push has reached the app before
        // the running row is checked.
        pushed(() -> list.findViewById(R.id.button).performClick());
        TestApp.waitFor("running row", () -> TestApp.texts(list).contains("运行中"));
        TestApp.click(main, "葡萄园轮灌");
        return operation("暂停");
    }

    /** Runs a program command and waits for the stand-in's program_change push of it to reach the app. */
    private static void pushed(Runnable command) {
        // A one-element array lets the anonymous watcher set a flag that the wait lambda reads;
        // the watcher is registered before the command runs, so a fast push is not missed.
        boolean[] got = {false};
        ApplicationI.getInstance().addSocketView(new WebSocketView() {
            @Override public void program_change(WebSocketProgramChangeBean b) { got[0] = true; }
            @Override public void loadLocalMsg(String s) { }
            @Override public void reconnection() { }
        });
        command.run();
        TestApp.waitFor("program_change push", () -> got[0]);
    }

    private static IrrigationOperationActivity operation(String button) {
        // Takes the next started activity of this class from TestApp and waits until its main
        // button shows the given text, a sign that the detail reply has been applied.
        IrrigationOperationActivity op = TestApp.next(IrrigationOperationActivity.class);
        TestApp.waitFor("detail", () -> button.equals(((TextView) op.findViewById(R.id.button)).getText().toString()));
        return op;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void c11_startIdleProgram() throws Exception {
        programs();
        program().put("program_run_state", 3); // 停止中: the start button is ignored
        TestApp.click(main, "葡萄园轮灌");
        NoRunActivity idle = TestApp.next(NoRunActivity.class);
        TestApp.waitFor("停止中", () -> TestApp.texts(idle.getWindow().getDecorView()).contains("停止中"));
        // Clicking 停止中 shows no progress dialog and leaves the server's run state at 3.
        TestApp.click(idle, "停止中");
        assertFalse(idle.progressDialog.isShowing());
        assertEquals(3, program().getIntValue("program_run_state"));
        program().put("program_run_state", 0);
        idle.finish();
        TestApp.click(main, "葡萄园轮灌");
        NoRunActivity again = TestApp.next(NoRunActivity.class);
        // The idle screen needs its private bean (the program detail) before the start click can
        // act.
        TestApp.waitFor("detail", () -> field(again, "bean") != null);
        pushed(() -> TestApp.click(again, "启动轮灌")); // its push reaches the app before the operation screen opens
        assertEquals("正在操作，请等待...", progressMessage(again.progressDialog));
        // Builds the operation screen by hand from the intent the idle screen started, so its
        // creation comes before any detail reply.
        IrrigationOperationActivity op = Robolectric.buildActivity(IrrigationOperationActivity.class,
                TestApp.started(IrrigationOperationActivity.class)).create().get();
        assertNull("no detail reply yet", field(op, "bean"));
        op.findViewById(R.id.button).performClick(); // before the detail: ignored, no crash
        assertEquals(1, program().getIntValue("program_run_state"));
        // A program_change push with state 1 makes the hand-built screen load its detail; the idle
        // screen is expected to be finishing afterwards.
        push("program_change", "{\"program_id\":" + program().get("program_id") + ",\"program_run_state\":1}");
        TestApp.waitFor("detail", () -> "暂停".equals(text(op, R.id.button)));
        assertTrue(again.isFinishing());
        assertEquals(1, program().getIntValue("program_run_state"));
        assertEquals(View.VISIBLE, op.findViewById(R.id.tag1).getVisibility());
    }

    @Test
    public void c12_pauseAndResume() throws Exception {
        IrrigationOperationActivity op = running();
        TestApp.click(op, "暂停");
        assertEquals("正在操作，请等待...", progressMessage(op.progressDialog));
        TestApp.waitFor("paused", () -> "继续".equals(text(op, R.id.button)));
        // Pausing closes the running valve 1003 on the server (2 to 1), and resuming opens it
        // again.
        assertEquals("已暂停", text(op, R.id.time));
        assertEquals(2, program().getIntValue("program_run_state"));
        assertEquals(1, stored(1003).getIntValue("relays_state"));
        assertTrue(TestApp.texts(op.findViewById(R.id.listView)).contains("已暂停"));
        pushed(() -> TestApp.click(op, "继续"));
        TestApp.waitFor("running again", () -> "暂停".equals(text(op, R.id.button)));
        assertEquals(2, stored(1003).getIntValue("relays_state"));
        // the list's row button pauses too
        op.finish();
        View list = programs();
        TestApp.waitFor("running row", () -> TestApp.texts(list).contains("运行中"));
        list.findViewById(R.id.button).performClick();
        TestApp.waitFor("paused row", () -> TestApp.texts(list).contains("已暂停"));
        assertEquals(2, program().getIntValue("program_run_state"));
    }

    @Test
    public void c13_stopFromProgramSettings() throws Exception {
        View list = programs();
        pushed(() -> list.findViewById(R.id.button).performClick());
        main.findViewById(R.id.main_rl_m).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.click(main, "设置");
        TestApp.click(TestApp.next(cn.pelnolio.android.ui.activity.mine.SettingActivity.class), "轮灌设置");
        IrrigationSettingActivity set = TestApp.next(IrrigationSettingActivity.class);
        ViewGroup rows = set.findViewById(R.id.listview);
        TestApp.waitFor("rows", () -> TestApp.texts(rows).contains("葡萄园轮灌"));
        rowView(rows, "葡萄园轮灌").findViewById(R.id.rl).performClick();
        // The row tap asks for confirmation; the negative button leaves the program running with
        // run state 1.
        assertEquals("是否停止轮灌", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        alert("添加/移除阀门需要关闭轮灌程序").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, program().getIntValue("program_run_state"));
        rowView(rows, "葡萄园轮灌").findViewById(R.id.rl).performClick();
        alert("添加/移除阀门需要关闭轮灌程序").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在操作，请等待...", progressMessage(set.progressDialog));
        TestApp.waitFor("stopped", () -> program().getIntValue("program_run_state") == 0);
        // Stopping sets the run state to 0 and closes pump 1001 on the server as well.
        assertEquals(1, stored(1001).getIntValue("relays_state"));
    }

    @Test
    public void c15_watchRunningProgram() throws Exception {
        IrrigationOperationActivity op = running();
        List<String> t = TestApp.texts(op.getWindow().getDecorView());
        assertTrue(t.toString(), t.contains("轮灌详情") && t.contains("葡萄园轮灌") && t.contains("0%") && t.contains("运行中") && t.contains("等待中"));
        assertTrue(text(op, R.id.time).matches("\\d\\d:\\d\\d"));
        assertEquals("00:45", text(op, R.id.remainingTime)); // 30 + 15 minutes left
        // a step row lists its relays
        TestApp.waitFor("relays", () -> ((List<?>) field(op, "relayData")).size() == 6);
        TestApp.click(op, "分区1组");
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("1号阀门", "2号阀门")));
        ShadowDialog.getLatestDialog().dismiss();
        // the once-a-second redraw keeps the screen filled
        frame(1000);
        assertTrue(TestApp.texts(op.findViewById(R.id.listView)).contains("运行中"));
        // the program ends: the screen hands over to the idle one
        TestApp.click(op, "结束");
        // The hand-over shows as the next started activity being NoRunActivity while op is
        // finishing.
        NoRunActivity idle = TestApp.next(NoRunActivity.class);
        assertTrue(op.isFinishing());
        TestApp.waitFor("idle screen", () -> TestApp.texts(idle.getWindow().getDecorView()).contains("启动轮灌"));
        assertEquals(0, program().getIntValue("program_run_state"));
    }

    @Test
    public void c14_adjustIdleProgram() throws Exception {
        programs();
        TestApp.click(main, "葡萄园轮灌");
        NoRunActivity idle = TestApp.next(NoRunActivity.class);
        TestApp.waitFor("relays", () -> ((List<?>) field(idle, "relayData")).size() == 6 && TestApp.texts(idle.getWindow().getDecorView()).contains("分区1组"));
        // a group tap lists its relays
        TestApp.click(idle, "分区1组");
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("1号阀门", "2号阀门")));
        ShadowDialog.getLatestDialog().dismiss();
        // select mode: leave out 分区1组; the last valve group can't be left out
        idle.findViewById(R.id.head_btn_tv).performClick();
        frame(20);
        // Leaving out 分区1组 is accepted; also leaving out 分区2组 is refused with the toast, since no
        // valve would remain.
        TestApp.click(idle, "分区1组");
        TestApp.click(idle, "分区2组");
        assertEquals("最少选择1个阀门", TestApp.toast());
        TestApp.click(idle, "确定");
        assertEquals("正在修改...", progressMessage(idle.progressDialog));
        TestApp.waitFor("修改成功", () -> "修改成功".equals(TestApp.toast()));
        // In the saved command list, the entry at index 1 has state 2 and keeps its relays, while
        // the entry at index 2 stays at state 1.
        JSONArray cmd = program().getJSONArray("command");
        assertEquals(2, cmd.getJSONObject(1).getIntValue("state"));
        assertEquals(1, cmd.getJSONObject(2).getIntValue("state"));
        assertFalse(cmd.getJSONObject(1).getJSONArray("relays").isEmpty());
        // the shared time bar
        View bar = idle.findViewById(R.id.seekbar);
        ((cn.pelnolio.android.my_view.bar.TimeSeekBar) bar).setTimeValue(40 * 60 * 1000L);
        touch(bar, MotionEvent.ACTION_UP, 0, 0);
        TestApp.waitFor("shared time", () -> program().getLongValue("universal_time") == 2400);
    }

    @Test
    public void c16_valveAndProgramRecords() throws Exception {
        valves();
        // The same logTv button opens valve records on the valve tab and program records on the
        // program tab.
        main.findViewById(R.id.logTv).performClick();
        FmLogActivity fm = TestApp.next(FmLogActivity.class);
        TestApp.waitFor("valve records", () -> TestApp.texts(fm.getWindow().getDecorView()).contains("1号阀门"));
        assertTrue(TestApp.texts(fm.getWindow().getDecorView()).contains("记录"));
        programs();
        main.findViewById(R.id.logTv).performClick();
        LgLogActivity lg = TestApp.next(LgLogActivity.class);
        TestApp.waitFor("program records", () -> TestApp.texts(lg.getWindow().getDecorView()).contains("葡萄园轮灌"));
    }

    // ---- H04 websocket pushes
    @Test
    public void h04_livePushesReachMapValvesAndPrograms() throws Exception {
        map();
        ViewGroup grid = valves()[0];
        // Relay 1005 (3号阀门) is pushed as open; after a second both the map relay and the grid card
        // show it.
        push("relays_state", "{\"relays_id\":1005,\"relays_state\":2,\"start_time\":1}");
        frame(1000);
        assertEquals(2, mapRelay(1005).relays_state);
        assertTrue(row(grid, "3号阀门").contains("开启"));
        View list = programs();
        // The server data is changed first, so the list reload that the push triggers returns
        // state 2.
        program().put("program_run_state", 2);
        push("program_change", "{\"program_id\":801,\"program_run_state\":2}");
        TestApp.waitFor("programs reloaded", () -> TestApp.texts(list).contains("已暂停"));
        // A program_change push with no data is delivered too, and the test goes on with the next
        // pushes after it.
        push("program_change", null);
        stored(1006).put("relays_state", 1);
        // A reconnection push makes the map ask for its data again, which picks up relay 1006's
        // edited state.
        push("reconnection", null);
        TestApp.waitFor("map reloaded", () -> mapRelay(1006).relays_state == 1);
    }
}
