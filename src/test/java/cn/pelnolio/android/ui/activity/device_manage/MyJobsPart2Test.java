/*
 * Robolectric tests that drive the app's settings screens for devices, irrigation groups, head
 * systems and rotation programs against the server that TestApp starts, then check both the
 * screens and the server's JSON data. Each test logs in, reaches a screen through the My tab or
 * starts it directly, types into child editor screens, and hands each child's result back by hand.
 * It then saves and reads the server record with list, find and fields. Rows are found by building
 * each row from the list's adapter and searching its texts. The main and devices fields are set
 * during navigation, and control relies on main having been set by setting first.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.next;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.device_manage.DeviceSnBean;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.find.SetIrrigationGroupActivity;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationAddEquipmentActivity;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationSetDetailActivity;
import cn.pelnolio.android.ui.activity.irrigation.setting.AdvancedSetActivity;
import cn.pelnolio.android.ui.activity.irrigation.setting.IrrigationSettingActivity;
import cn.pelnolio.android.ui.activity.mine.SettingActivity;
import cn.pelnolio.android.ui.activity.mine.capital.CapitalDetailsActivity;
import cn.pelnolio.android.ui.activity.mine.capital.ElementActivity;
import cn.pelnolio.android.ui.activity.mine.capital.ElementChildrenActivity;
import cn.pelnolio.android.ui.activity.mine.capital.ShouBuSetListActivity;
import cn.pelnolio.android.ui.fragment.control.ControlIrrigationFragment;
import cn.pelnolio.android.ui.fragment.control.ControlValveFragment;
import cn.pelnolio.android.ui.fragment.control.valve.Valve1Fragment;
import cn.pelnolio.android.ui.fragment.main.MainControlFragment;
import cn.pelnolio.android.ui.fragment.main.MainMyFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E10-E31: devices, irrigation groups, head systems and rotation programs, from My > 设置. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsPart2Test {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's navigation and server lookups have a server to
        // talk to.
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        // Called after every test so that work the test queued is finished off by TestApp before
        // the next test runs.
        TestApp.settle();
    }

    // ---- private one-liners: the My tab's 设置 rows, list rows, bottom dialogs, child results

    private MainActivity main;

    private <T extends Activity> T setting(String row, Class<T> type) {
        // Stores the logged-in main screen in the field, because control later switches tabs on
        // this same instance.
        main = TestApp.login();
        main.findViewById(R.id.main_rl_m).performClick();
        idle();
        // frag searches nested fragment managers because the My tab's fragment may sit inside
        // another fragment rather than directly in the activity.
        pick(frag(main.getSupportFragmentManager(), MainMyFragment.class).getView().findViewById(R.id.listview), "设置");
        // next returns the screen the previous tap started, so the row pick below happens on the
        // settings screen itself.
        SettingActivity s = next(SettingActivity.class);
        pick(s.findViewById(R.id.listview), row);
        return next(type);
    }

    /** Main > Control > a sub-tab (map_tv, fm_tv, lg_tv); returns the view of the fragment of that type. */
    private View control(int tab, Class<? extends Fragment> type) {
        // Uses the main field, so a test must call setting before control or this dereferences
        // null.
        main.findViewById(R.id.main_rl_control).performClick();
        idle();
        // The sub-tab is looked up inside the control fragment's own view, so the tab id must
        // belong to that fragment's layout.
        frag(main.getSupportFragmentManager(), MainControlFragment.class).getView().findViewById(tab).performClick();
        idle();
        return frag(main.getSupportFragmentManager(), type).getView();
    }

    private static Fragment frag(FragmentManager fm, Class<? extends Fragment> type) {
        // Depth-first search: each top-level fragment is checked first, then its child fragments,
        // and the first match wins. Returns null when nothing matches, and callers then fail on
        // getView.
        for (Fragment f : fm.getFragments()) {
            Fragment in = type.isInstance(f) ? f : frag(f.getChildFragmentManager(), type);
            if (in != null) return in;
        }
        return null;
    }

    private static void idle() {
        // Runs every task posted to the main looper, so clicks that post work have taken effect
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row (as the adapter makes it) of a list that shows the text. */
    private static View row(View list, String text) {
        // For a RecyclerView, a fresh holder is created and bound for each position, so the view
        // returned is a detached copy carrying the adapter's listeners rather than the on-screen
        // row. This branch expects an adapter to be set.
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) list, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                if (texts(h.itemView).contains(text)) return h.itemView;
            }
        } else {
            Adapter a = ((AdapterView<?>) list).getAdapter();
            // The null check lets a list whose adapter has not been set yet count as having no
            // rows, which keeps the polling in shown alive instead of throwing.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                // Passing null as the recycled view makes the adapter inflate a new row for each
                // position.
                View v = a.getView(i, null, (AdapterView<?>) list);
                if (texts(v).contains(text)) return v;
            }
        }
        return null;
    }

    /** The list (by id) once it shows the text. */
    private static View shown(Activity a, int id, String text) {
        View list = a.findViewById(id);
        // Polls through TestApp.waitFor until a row with the text can be built, so lists that load
        // asynchronously are ready before use.
        waitFor(text, () -> row(list, text) != null);
        return list;
    }

    private static void tapRow(View list, String text, int id) {
        // Clicks a child view inside the row, such as the row body or its delete button, not the
        // whole item. A missing row throws a NullPointerException.
        row(list, text).findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the list item that shows the text (the list's item listener). */
    private static void pick(View list, String text) {
        AdapterView<?> lv = (AdapterView<?>) list;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(text)) {
                // Calls the list's item listener with the built row, its position and the
                // adapter's id, as a real tap would.
                lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Thrown as an AssertionError on purpose: dialogPick and the retry loops catch exactly
        // this type to try again.
        throw new AssertionError("no row " + text);
    }

    /** Taps the view (if any), then picks the text in the bottom list dialog it shows. */
    private static void dialogPick(Activity a, int id, String text) {
        // A null activity means the dialog is already open. In that case nothing is tapped or
        // dismissed, and each retry picks again in the same latest dialog until its list fills.
        waitFor("a row " + text, () -> { // lists come with their own replies: tapped again until listed
            if (a != null) tap(a, id);
            try {
                pick(ShadowDialog.getLatestDialog().findViewById(R.id.listview), text);
                return true;
            } catch (AssertionError e) {
                // Dismissing the failed dialog makes the next tap open a fresh one, with the list
                // reloaded from the server reply.
                if (a != null) ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
        });
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Hands a finished child screen's result to the screen that started it. */
    private static void result(Activity parent, Activity child) {
        // Only a screen that called finish may hand back a result, so a missing finish fails here
        // instead of later.
        assertTrue(child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        if (data != null) { // a result crosses as a parcel: the parent gets copies, as on a device
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            // The parcel must be rewound to position 0 before reading, or createFromParcel would
            // start reading after the written data.
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
        }
        // The parent receives the child's own starting intent together with its result code and
        // data, the same triple that onActivityResult gets on a device.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
        idle();
    }

    /** Types into the editor the parent just opened, "确定", back to the parent. */
    private static <T extends Activity> void edit(Activity parent, int id, Class<T> type, String value) {
        // An id of 0 means the caller already opened the editor, as e20 does by tapping a list
        // row.
        if (id != 0) tap(parent, id);
        T e = next(type);
        ((EditText) e.findViewById(R.id.value)).setText(value);
        // After the confirm tap, result asserts that the editor finished, so an editor that
        // rejects the value and stays open fails here.
        click(e, "确定");
        result(parent, e);
    }

    private static String alertText() {
        // Reads the message of the most recently shown alert, so it must be called right after the
        // step that raised the alert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void alertTap(int which) {
        // which is one of the DialogInterface button constants, for example BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static JSONArray list(String name) {
        // Always reads from the first farm in the server's data, so the lists these tests check
        // must belong to that farm.
        return TestApp.server.data().getJSONArray("farms").getJSONObject(0).getJSONArray(name);
    }

    private static JSONObject find(String name, String key, Object value) {
        // Compares string forms, so a number such as 401 matches a key stored either as 401 or as
        // "401". Returns the first match, or null.
        for (Object o : list(name)) if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    /** The values of a stand-in record, space-joined. */
    private static String fields(JSONObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        // A separator goes before every value except the first. A missing key appends "null", so a
        // check on the joined string also catches absent fields.
        for (String k : keys) b.append(b.length() > 0 ? " " : "").append(o.get(k));
        return b.toString();
    }

    private static String title(Activity a) {
        return text(a, R.id.head_title);
    }

    // ---- RTU devices

    @Test
    public void e10_seeDevicesPaged() {
        // Adds 35 active RTUs to the two active named ones already on the server, 37 listed in
        // all, so the list needs a second page.
        for (int i = 0; i < 35; i++)
            list("rtus").add(new JSONObject().fluentPut("rtu_id", 9000 + i).fluentPut("rtu_name", "控制器" + i).fluentPut("rtu_sn", i).fluentPut("active", 1));
        DeviceManageMainActivity a = setting("设备设置", DeviceManageMainActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        // The first page holds 30 rows: the 2 existing RTUs plus 控制器0 through 控制器27. That is why
        // 控制器28 is expected to be absent until more are loaded.
        waitFor("first page", () -> lv.getAdapter().getCount() == 30);
        assertEquals("设备设置", title(a));
        assertTrue(row(lv, "泵房控制器") != null && row(lv, "控制器27") != null && row(lv, "控制器28") == null);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.smartLl)).autoLoadMore();
        waitFor("second page", () -> lv.getAdapter().getCount() == 37);
        assertTrue(row(lv, "控制器34") != null && row(lv, "") == null); // the not activated RTU 403 (no name) is not listed
    }

    @Test
    public void e11_addExistingRtu() {
        // Opens the device list first because the add screen is reached from its header button.
        DeviceManageMainActivity list = setting("设备设置", DeviceManageMainActivity.class);
        tap(list, R.id.head_btn_tv);
        AddOldRtuActivity a = next(AddOldRtuActivity.class);
        edit(a, R.id.nameRl, EditTextActivity.class, "新控制器");
        // The checks run in a fixed order: name, then address, then type. Each tap fixes one field
        // and expects the next field's message.
        click(a, "添加");
        assertEquals("请填写地址", toast());
        edit(a, R.id.addressRl, EditIntTextActivity.class, "5");
        click(a, "添加");
        assertEquals("请现在类型", toast());
        // The type dialog is only usable once the screen has loaded its RTU types, so the test
        // waits for that before picking.
        waitFor("types", () -> a.isLoadOk && a.rtus.size() > 0);
        dialogPick(a, R.id.typeRl, "8路继电器控制器");
        dialogPick(a, R.id.ckRl, "串口1");
        click(a, "添加");
        DeviceDetailsActivity d = next(DeviceDetailsActivity.class);
        waitFor("detail", () -> "新控制器".equals(title(d)));
        JSONObject rtu = find("rtus", "rtu_name", "新控制器");
        // The picked port 串口1 is expected to be stored as serial 601 next to address 5.
        assertEquals("5 601", fields(rtu, "rtu_addr", "rtu_serial"));
    }

    @Test
    public void e12_registerBySerialNumber() {
        // Gives the gateway address 300, which is above the 255 limit, so the first complete add
        // must be refused.
        DeviceSnBean sn = JSON.parseObject("{device_name:'网关A',rtus:[{addr:300,serial:[{serial_id:601,serial_name:'串口1'},"
                + "{serial_id:602,serial_name:'串口2'}]}]}", DeviceSnBean.class);
        TestApp.login();
        AddDeviceActivity a = TestApp.start(AddDeviceActivity.class,
                new Intent(cn.pelnolio.android.ApplicationI.getInstance(), AddDeviceActivity.class).putExtra("bean", sn).putExtra("code", "SN-77"));
        assertEquals("添加设备", title(a));
        click(a, "添加");
        assertEquals("请选择网关名称", toast());
        // Tapping the name in the row opens the port dialog directly, which is why dialogPick
        // below gets no activity to tap.
        tapRow(a.findViewById(R.id.recyclerView), "300", R.id.name);
        dialogPick(null, 0, "串口2");
        click(a, "添加");
        assertEquals("网关地址不能大于255", toast());
        ((EditText) row(a.findViewById(R.id.recyclerView), "300").findViewById(R.id.address)).setText("9");
        click(a, "添加");
        waitFor("添加成功", () -> "添加成功".equals(toast()));
        JSONObject added = find("rtus", "device_sn", "SN-77");
        // The stored serial 602 is the serial_id of the picked port 串口2 in the bean above.
        assertEquals("网关A 9 602", added.getString("rtu_name") + " " + added.get("rtu_addr") + " " + added.get("rtu_serial"));
    }

    @Test
    public void e13_activateNewDevice() {
        TestApp.login();
        DeviceNoActiveActivity a = TestApp.start(DeviceNoActiveActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.listView);
        // Exactly one inactive device is expected. Picking its serial 1003 opens activation with
        // that number shown.
        waitFor("inactive rows", () -> lv.getAdapter().getCount() == 1);
        pick(lv, "1003");
        ActiveActivity act = next(ActiveActivity.class);
        assertEquals("1003", text(act, R.id.xuhaoValue));
        click(act, "激活");
        assertEquals("请填写名称", toast());
        edit(act, R.id.nameRl, EditTextActivity.class, "新设备");
        click(act, "激活");
        DeviceDetailsActivity d = next(DeviceDetailsActivity.class);
        // Activating the serial 1003 device opens the detail screen for RTU 403, which the server
        // then marks active.
        assertEquals(403L, d.getIntent().getLongExtra("id", 0));
        assertEquals(1, find("rtus", "rtu_id", 403).getIntValue("active"));
    }

    private DeviceManageMainActivity devices;

    private DeviceDetailsActivity openDevice(String name) {
        // Also keeps the list screen in the devices field, so e14 can deliver the intent to that
        // same instance later.
        DeviceManageMainActivity list = devices = setting("设备设置", DeviceManageMainActivity.class);
        View lv = shown(list, R.id.listView, name);
        tapRow(lv, name, R.id.rl);
        DeviceDetailsActivity d = next(DeviceDetailsActivity.class);
        // The bean is filled from a server reply, so tests must not touch detail fields before it
        // arrives.
        waitFor("detail", () -> d.bean != null);
        return d;
    }

    @Test
    public void e14_editAndSaveDevice() throws Exception {
        DeviceDetailsActivity d = openDevice("泵房控制器");
        assertEquals("泵房控制器", title(d));
        edit(d, R.id.nameValue, EditTextActivity.class, "1号泵房");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), and the address editor refuses it
        // with the toast checked next.
        edit(d, R.id.addressValue, EditIntTextActivity.class, "99999999999");
        assertEquals("请填写正确的值", toast());
        edit(d, R.id.addressValue, EditIntTextActivity.class, "7");
        assertEquals("11100000", text(d, R.id.bmValue));
        // Leaving with unsaved edits raises a save prompt. Dismissing it keeps the detail screen
        // open so the test can save explicitly.
        tap(d, R.id.head_back_iv);
        assertEquals("您修改了数据，是否对数据进行保存", alertText());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(d, "保存");
        Intent again = TestApp.started(DeviceManageMainActivity.class);
        // The list is singleTask, so saving reuses the existing list instead of stacking a second
        // one, and the test hands the intent to it by hand.
        ActivityInfo info = d.getPackageManager().getActivityInfo(again.getComponent(), 0);
        assertEquals("one device list, reused", ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(devices, again); // as the system hands it
        shown(devices, R.id.listView, "1号泵房");
        JSONObject rtu = find("rtus", "rtu_id", 401);
        assertEquals("1号泵房", rtu.getString("rtu_name"));
        // The address is expected to sit above the low 16 bits: address 7 reads back as a value
        // from 458752 (7 × 65536) to 524287, and dividing gives 7.
        assertEquals(7, rtu.getIntValue("rtu_addr") / 65536);
    }

    @Test
    public void e15_configureRelayChannel() {
        DeviceDetailsActivity d = openDevice("泵房控制器");
        tapRow(d.findViewById(R.id.recyclerView), "继电器通道8", R.id.rl);
        SetRelayActivity r = next(SetRelayActivity.class);
        // The type shows "无" only after the relay types have loaded, which makes it the signal
        // that the type dialog can be used.
        waitFor("relay types", () -> "无".equals(text(r, R.id.typeValue)));
        dialogPick(r, R.id.typeRl, "阀门");
        edit(r, R.id.nameRl, EditTextActivity.class, "8号阀门");
        tap(r, R.id.xuhaoRl);
        EditIntTextActivity num = next(EditIntTextActivity.class);
        // Confirming the empty order editor is refused and leaves the editor open. It is only
        // handed back after a value is typed.
        click(num, "确定");
        assertEquals("请填写数据再保存", toast());
        ((EditText) num.findViewById(R.id.value)).setText("8");
        click(num, "确定");
        result(r, num);
        dialogPick(r, R.id.guangaizuRl, "东区");
        dialogPick(r, R.id.liuliangRl, "主管道流量");
        tap(r, R.id.yaliRl);
        SetPressureActivity p = next(SetPressureActivity.class);
        // Before a sensor is picked, the pressure screen shows "未安装". Three pressure types are
        // expected to load.
        assertEquals("未安装", text(p, R.id.yaliValue));
        waitFor("pressure types", () -> p.datas.size() == 3);
        dialogPick(p, R.id.yaliRl, "0-1MPa压力变送器");
        assertEquals("10公斤", text(p, R.id.yaliValue));
        click(p, "保存");
        // Results go back in nesting order: number editor to relay, pressure to relay, then relay
        // to the device detail. Each parent must get its result before it is finished itself.
        result(r, p);
        assertEquals("0.1~0.6公斤", text(r, R.id.yaliValue));
        click(r, "确定");
        result(d, r);
        assertTrue(texts(row(d.findViewById(R.id.recyclerView), "继电器通道8")).contains("8号阀门"));
        click(d, "保存");
        next(DeviceManageMainActivity.class);
        JSONObject relay = find("relays", "relays_name", "8号阀门");
        // Expects group 201 (东区), relay type 3 for a valve, order 8 and pressure range 10 from the
        // 0-1MPa sensor.
        assertEquals("201 3 8 10", fields(relay, "farmland_id", "relays_type", "relays_order", "pressure_range"));
        View select = control(R.id.fm_tv, ControlValveFragment.class).findViewById(R.id.selectBtn);
        // Looked up once. The later polling reads this same recycler, so the valve fragment must
        // already exist after switching to the valve tab.
        View valves = frag(main.getSupportFragmentManager(), Valve1Fragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("valve on the control tab", () -> { // the control tab's valves of that group now include it
            select.performClick(); // (picked again should a late reload of the groups reset the pick)
            try {
                pick(ShadowDialog.getLatestDialog().findViewById(R.id.listview), "东区");
            } catch (AssertionError e) {
                ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
            // Passes only when the picked group lists the new valve and not 3号阀门, which the
            // expected values place in another group.
            return row(valves, "8号阀门") != null && row(valves, "3号阀门") == null;
        });
    }

    @Test
    public void e16_configureInstrumentChannel() {
        DeviceDetailsActivity d = openDevice("田间采集器");
        tapRow(d.findViewById(R.id.recyclerView), "仪器通道3", R.id.rl);
        SetInstrumentsActivity s = next(SetInstrumentsActivity.class);
        // The name field shows the channel's current name only after the types load, so the test
        // waits for isLoadTypeData first.
        waitFor("types", () -> s.isLoadTypeData);
        assertEquals("土壤温度", text(s, R.id.nameValue));
        dialogPick(s, R.id.typeRl, "土壤湿度");
        edit(s, R.id.nameRl, EditTextActivity.class, "深层湿度");
        edit(s, R.id.xuhaoRl, EditIntTextActivity.class, "5");
        ((Switch) s.findViewById(R.id.switch1)).setChecked(true);
        click(s, "确定");
        result(d, s);
        click(d, "保存");
        next(DeviceManageMainActivity.class);
        JSONObject in = find("instruments", "instrument_id", 3003);
        // The checked switch is expected to be stored as is_stop 2, with type id 2 for 土壤湿度 and
        // order 5.
        assertEquals("深层湿度 2 5 2", fields(in, "instrument_name", "instrument_type_id", "instrument_order", "is_stop"));
    }

    @Test
    public void e17_deleteDevice() {
        DeviceManageMainActivity a = setting("设备设置", DeviceManageMainActivity.class);
        View lv = shown(a, R.id.listView, "田间采集器");
        // Deleting from the row's own button is expected to act without a confirm dialog, since
        // the test only waits for the row to disappear.
        tapRow(lv, "田间采集器", R.id.btnDelete);
        waitFor("row removed", () -> row(lv, "田间采集器") == null);
        assertEquals(null, find("rtus", "rtu_id", 402));
    }

    // ---- irrigation groups

    @Test
    public void e18_seeIrrigationGroups() {
        SetIrrigationGroupActivity a = setting("灌溉组设置", SetIrrigationGroupActivity.class);
        assertEquals("灌溉组设置", title(a));
        ListView lv = a.findViewById(R.id.listView);
        // The server starts with two groups, 东区 and 西区.
        waitFor("groups", () -> lv.getAdapter().getCount() == 2);
        assertTrue(row(lv, "东区") != null && row(lv, "西区") != null);
    }

    @Test
    public void e19_addIrrigationGroup() {
        SetIrrigationGroupActivity a = setting("灌溉组设置", SetIrrigationGroupActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        // The header button opens the name editor directly. A successful add reloads the list,
        // shown by the new row.
        edit(a, R.id.head_btn_tv, EditTextActivity.class, "北区");
        waitFor("reload", () -> row(lv, "北区") != null);
        assertEquals("添加成功", toast());
        assertTrue(find("farmlands", "farmland_name", "北区") != null);
    }

    @Test
    public void e20_renameIrrigationGroup() {
        SetIrrigationGroupActivity a = setting("灌溉组设置", SetIrrigationGroupActivity.class);
        View lv = shown(a, R.id.listView, "东区");
        tapRow(lv, "东区", R.id.rl);
        // A name of only spaces is refused, so the group keeps its name and is renamed on the
        // second try.
        edit(a, 0, EditTextActivity.class, "  ");
        assertEquals("请输入名称", toast());
        tapRow(lv, "东区", R.id.rl);
        edit(a, 0, EditTextActivity.class, "东一区");
        waitFor("reload", () -> row(lv, "东一区") != null);
        assertEquals("修改成功", toast());
        assertEquals("东一区", find("farmlands", "farmland_id", 201).getString("farmland_name"));
    }

    @Test
    public void e21_deleteIrrigationGroup() {
        SetIrrigationGroupActivity a = setting("灌溉组设置", SetIrrigationGroupActivity.class);
        View lv = shown(a, R.id.listView, "西区");
        tapRow(lv, "西区", R.id.btnDelete);
        waitFor("row removed", () -> row(lv, "西区") == null);
        assertEquals(null, find("farmlands", "farmland_id", 202));
        // Deleting group 202 leaves its relay 1005 in place, with farmland_id reset to 0.
        assertEquals(0, find("relays", "relays_id", 1005).getIntValue("farmland_id"));
    }

    // ---- head systems

    @Test
    public void e22_seeHeadSystems() {
        ShouBuSetListActivity a = setting("首部系统设置", ShouBuSetListActivity.class);
        assertEquals("首部系统设置", title(a));
        shown(a, R.id.listView, "1号过滤首部");
    }

    @Test
    public void e23_addHeadSystem() {
        ShouBuSetListActivity list = setting("首部系统设置", ShouBuSetListActivity.class);
        tap(list, R.id.head_btn_tv);
        CapitalDetailsActivity a = next(CapitalDetailsActivity.class);
        assertEquals("添加首部", title(a));
        click(a, "提交");
        assertEquals("请选择类型", toast());
        // Kept so the test can tell when the type tap has shown a new dialog, since the type list
        // arrives with a server reply.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(a, R.id.typeTv);
        waitFor("types", () -> ShadowDialog.getLatestDialog() != before);
        dialogPick(null, 0, "过滤首部");
        waitFor("type", () -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
        click(a, "提交");
        assertEquals("请填写首部名称", toast());
        dialogPick(a, R.id.typeTv, "施肥首部");
        // Changing an already chosen type asks for confirmation because it clears the elements
        // picked so far. The positive button accepts this.
        assertEquals("重新选择类型会清空之前选择的元素数据", alertText());
        alertTap(DialogInterface.BUTTON_POSITIVE);
        waitFor("new type", () -> "施肥首部".equals(text(a, R.id.typeTv)));
        ((EditText) a.findViewById(R.id.name)).setText("施肥站");
        ((EditText) a.findViewById(R.id.order)).setText("2");
        // Element picking goes three screens deep. Each child's result is handed back to its
        // parent in reverse order, and the middle screen is left with its back arrow.
        pick(a.findViewById(R.id.listView), "施肥流量");
        ElementActivity e = next(ElementActivity.class);
        pick(e.findViewById(R.id.listView), "流量计");
        ElementChildrenActivity c = next(ElementChildrenActivity.class);
        pick(c.findViewById(R.id.listView), "主管道流量");
        result(e, c);
        tap(e, R.id.head_back_iv);
        result(a, e);
        click(a, "提交");
        waitFor("saved", () -> a.isFinishing());
        result(list, a);
        shown(list, R.id.listView, "施肥站");
        JSONObject c2 = find("capitals", "capital_name", "施肥站");
        assertEquals(2, c2.getIntValue("capital_type"));
        // The picked flow meter 主管道流量 is expected to be stored as data id 3001 in the first
        // content entry.
        assertEquals(3001, c2.getJSONArray("capital_content").getJSONObject(0).getJSONArray("data_id").getIntValue(0));
    }

    @Test
    public void e24_editHeadSystem() {
        ShouBuSetListActivity list = setting("首部系统设置", ShouBuSetListActivity.class);
        View lv = shown(list, R.id.listView, "1号过滤首部");
        tapRow(lv, "1号过滤首部", R.id.rl);
        CapitalDetailsActivity a = next(CapitalDetailsActivity.class);
        assertEquals("首部编辑", title(a));
        EditText name = a.findViewById(R.id.name);
        waitFor("capital", () -> "1号过滤首部".equals(name.getText().toString()));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(a, R.id.typeTv);
        // An existing head system's type is locked: tapping it shows no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog()); // type locked
        name.setText(" ");
        click(a, "提交");
        assertEquals("请填写首部名称", toast());
        name.setText("1号首部");
        ((EditText) a.findViewById(R.id.order)).setText("3");
        click(a, "提交");
        waitFor("saved", () -> a.isFinishing());
        result(list, a);
        waitFor("reload", () -> row(lv, "1号首部") != null);
        JSONObject c = find("capitals", "capital_id", 1301);
        assertEquals(3, c.getIntValue("capital_order"));
        // The second content entry is expected to keep data id 3004, so editing the name and order
        // leaves the elements alone.
        assertEquals(3004, c.getJSONArray("capital_content").getJSONObject(1).getJSONArray("data_id").getIntValue(0));
    }

    @Test
    public void e25_deleteHeadSystem() {
        ShouBuSetListActivity list = setting("首部系统设置", ShouBuSetListActivity.class);
        View lv = shown(list, R.id.listView, "1号过滤首部");
        tapRow(lv, "1号过滤首部", R.id.btnDelete);
        waitFor("row removed", () -> row(lv, "1号过滤首部") == null);
        // 1号过滤首部 was the only head system, so the server list becomes empty.
        assertTrue(list("capitals").isEmpty());
    }

    // ---- rotation programs

    private static View programs(IrrigationSettingActivity a) {
        // Waits for the seeded program row, which also means the program list has finished
        // loading.
        return shown(a, R.id.listview, "葡萄园轮灌");
    }

    /** Opens a program group's relay picker, taps the relays, and goes back. */
    private static void relays(IrrigationSetDetailActivity d, String group, String... names) {
        // The group row opens the relay picker. Each name is tapped once, and the picker is left
        // with its back arrow so the detail screen receives the choice.
        tapRow(d.findViewById(R.id.listView), group, R.id.rl);
        IrrigationAddEquipmentActivity e = next(IrrigationAddEquipmentActivity.class);
        ListView lv = e.findViewById(R.id.listview);
        waitFor("relays", () -> lv.getAdapter() != null);
        for (String n : names) pick(lv, n);
        tap(e, R.id.head_back_iv);
        result(d, e);
    }

    @Test
    public void e26_seePrograms() {
        // Copies the first program through a JSON round trip so that changing the copy leaves the
        // original untouched. It then marks the copy 802 as running.
        list("programs").add(JSON.parseObject(list("programs").getJSONObject(0).toJSONString()).fluentPut("program_id", 802).fluentPut("program_name", "运行中").fluentPut("program_run_state", 1));
        IrrigationSettingActivity a = setting("轮灌设置", IrrigationSettingActivity.class);
        assertEquals("轮灌设置", title(a));
        // The seeded program has two groups, shown in its row as "2个分组".
        assertTrue(texts(row(programs(a), "葡萄园轮灌")).contains("2个分组"));
        tapRow(programs(a), "运行中", R.id.rl); // a running row only offers to stop it
        assertEquals("添加/移除阀门需要关闭轮灌程序", alertText());
        alertTap(DialogInterface.BUTTON_POSITIVE); // "是" stops it, then it can be edited
        waitFor("stopped", () -> find("programs", "program_id", 802).getIntValue("program_run_state") == 0);
    }

    @Test
    public void e27_createProgram() {
        IrrigationSettingActivity list = setting("轮灌设置", IrrigationSettingActivity.class);
        View lv = programs(list);
        tap(list, R.id.head_btn_tv);
        IrrigationSetDetailActivity d = next(IrrigationSetDetailActivity.class);
        // The validation order is name, then the pump group, then each zone group in turn, as the
        // messages below step through.
        assertEquals("灌溉详情", title(d));
        click(d, "保存");
        assertEquals("请填写名称", toast());
        edit(d, R.id.name, EditTextActivity.class, "夜间轮灌");
        click(d, "保存");
        assertEquals("水泵组未添加设备", toast());
        relays(d, "水泵组", "1号水泵");
        relays(d, "分区1组", "1号阀门", "2号阀门");
        // Adds an empty group named 分区2组, which blocks saving until relays are picked for it.
        tapRow(d.findViewById(R.id.listView), "新建分组", R.id.rl);
        click(d, "保存");
        assertEquals("分区2组未添加设备", toast());
        relays(d, "分区2组", "3号阀门");
        click(d, "保存");
        waitFor("添加成功", () -> "添加成功".equals(toast()));
        result(list, d);
        waitFor("reload", () -> row(list.findViewById(R.id.listview), "夜间轮灌") != null);
        JSONArray cmd = find("programs", "program_name", "夜间轮灌").getJSONArray("command");
        // Three commands are saved: the pump group and the two zone groups. The second command
        // holds 1号阀门 and 2号阀门 as relays 1003 and 1004.
        assertEquals(3, cmd.size());
        assertEquals("[1003,1004]", cmd.getJSONObject(1).getJSONArray("relays").toJSONString());
        // The new program must also appear on the control tab's program list, which is loaded
        // separately from the settings list.
        View programs = control(R.id.lg_tv, ControlIrrigationFragment.class).findViewById(R.id.listview);
        waitFor("program on the control tab", () -> row(programs, "夜间轮灌") != null);
    }

    private IrrigationSetDetailActivity openProgram(IrrigationSettingActivity list) {
        tapRow(programs(list), "葡萄园轮灌", R.id.rl);
        IrrigationSetDetailActivity d = next(IrrigationSetDetailActivity.class);
        // The name field is filled from a server reply, so the detail screen is only used once it
        // shows the seeded name.
        waitFor("program", () -> "葡萄园轮灌".equals(text(d, R.id.name)));
        return d;
    }

    @Test
    public void e28_editProgram() {
        IrrigationSettingActivity list = setting("轮灌设置", IrrigationSettingActivity.class);
        IrrigationSetDetailActivity d = openProgram(list);
        edit(d, R.id.name, EditTextActivity.class, "葡萄园夜灌");
        // The added group is named 分区3组 and has no relays, so saving is refused until it is
        // deleted again. The program then goes back to its 3 commands.
        tapRow(d.findViewById(R.id.listView), "新建分组", R.id.rl);
        click(d, "保存");
        assertEquals("分区3组未添加设备", toast());
        tapRow(d.findViewById(R.id.listView), "分区3组", R.id.btnDelete);
        click(d, "保存");
        waitFor("修改成功", () -> "修改成功".equals(toast()));
        result(list, d);
        waitFor("reload", () -> row(list.findViewById(R.id.listview), "葡萄园夜灌") != null);
        assertEquals(3, find("programs", "program_id", 801).getJSONArray("command").size());
    }

    @Test
    public void e29_pickRelaysForGroup() {
        IrrigationSettingActivity list = setting("轮灌设置", IrrigationSettingActivity.class);
        IrrigationSetDetailActivity d = openProgram(list);
        tapRow(d.findViewById(R.id.listView), "分区2组", R.id.rl);
        IrrigationAddEquipmentActivity e = next(IrrigationAddEquipmentActivity.class);
        ListView lv = e.findViewById(R.id.listview);
        // Four relays are offered, and the group's current relay 3号阀门 is listed first.
        waitFor("relays", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("3号阀门")); // picked first
        waitFor("the groups", () -> { // they come with their own reply
            // The group filter's list comes with its own server reply, so the dialog is reopened
            // until 东区 can be picked.
            click(e, "全部");
            try {
                pick(ShadowDialog.getLatestDialog().findViewById(R.id.listview), "东区");
                return true;
            } catch (AssertionError x) {
                ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
        });
        // Filtering by 东区 leaves 2 relays, and searching "2号" then leaves only 2号阀门.
        assertEquals(2, lv.getAdapter().getCount());
        ((EditText) e.findViewById(R.id.search)).setText("2号");
        assertEquals(1, lv.getAdapter().getCount());
        pick(lv, "2号阀门");
        tap(e, R.id.head_back_iv);
        result(d, e);
        assertTrue(texts(row(d.findViewById(R.id.listView), "分区2组")).contains("2个"));
        click(d, "保存");
        waitFor("修改成功", () -> "修改成功".equals(toast()));
        // The relay already in the group, 1005, stays first and the newly picked 1004 is added
        // after it.
        assertEquals("[1005,1004]", find("programs", "program_id", 801).getJSONArray("command").getJSONObject(2).getJSONArray("relays").toJSONString());
    }

    @Test
    public void e30_advancedOptions() {
        IrrigationSettingActivity list = setting("轮灌设置", IrrigationSettingActivity.class);
        IrrigationSetDetailActivity d = openProgram(list);
        click(d, "高级设置");
        AdvancedSetActivity a = next(AdvancedSetActivity.class);
        assertEquals("高级设置", title(a));
        EditText et1 = a.findViewById(R.id.et1), et2 = a.findViewById(R.id.et2);
        // The first time field opens filled with 30. Both times are checked for empty and
        // space-only values before saving.
        assertEquals("30", et1.getText().toString());
        et1.setText("");
        click(a, "保存");
        assertEquals("请填写稳压时间", toast());
        et1.setText("20");
        et2.setText(" ");
        click(a, "保存");
        assertEquals("请填写泄压时间", toast());
        et2.setText("15");
        // Tapping the order field opens its dialog directly, so dialogPick only picks. The times
        // typed earlier must survive this.
        tap(a, R.id.order); // picking the order keeps the typed times
        dialogPick(null, 0, "交叉开启");
        assertEquals("交叉开启", text(a, R.id.order));
        click(a, "保存");
        result(d, a);
        click(d, "保存");
        waitFor("修改成功", () -> "修改成功".equals(toast()));
        JSONObject adv = find("programs", "program_id", 801).getJSONObject("advanced");
        // 交叉开启 is expected to be stored as group_order 2, alongside the typed 20 and 15.
        assertEquals("2 20 15", fields(adv, "group_order", "pump_open_delay", "pump_close_delay"));
    }

    @Test
    public void e31_deleteProgram() {
        IrrigationSettingActivity list = setting("轮灌设置", IrrigationSettingActivity.class);
        View lv = programs(list);
        tapRow(lv, "葡萄园轮灌", R.id.btnDelete);
        assertEquals("是否删除轮灌组", alertText());
        // The negative button closes the prompt without deleting, so the program list is still
        // non-empty.
        alertTap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(list("programs").isEmpty());
        tapRow(lv, "葡萄园轮灌", R.id.btnDelete);
        // A second delete tap raises the prompt again, and the positive button confirms. The only
        // program is removed from the server.
        alertTap(DialogInterface.BUTTON_POSITIVE);
        waitFor("row removed", () -> row(lv, "葡萄园轮灌") == null);
        assertTrue(list("programs").isEmpty());
    }
}
