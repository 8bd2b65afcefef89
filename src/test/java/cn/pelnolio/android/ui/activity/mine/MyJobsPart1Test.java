/*
 * Checks the My tab and Settings screens after a real login, opening each screen by clicking menu
 * labels and reading results from the views and from the records in server.data(). setUp logs in,
 * waits for the nickname and selects the 我的 tab, so every test starts there with main set. Child
 * editor screens are driven through edit and back: the child's result is handed to the parent by
 * hand with receiveResult, then the main looper is idled so the parent's reaction runs. farm,
 * user, member and serial scan the server's JSON arrays by id and return null when nothing
 * matches.
 */
package cn.pelnolio.android.ui.activity.mine;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.next;
import static cn.pelnolio.android.TestApp.texts;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import androidx.test.platform.app.InstrumentationRegistry;
import cn.jpush.android.api.JPushInterface;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.my_view.clip_img.ClipImageActivity;
import cn.pelnolio.android.ui.activity.ChuanKouSetActivity;
import cn.pelnolio.android.ui.activity.EditChuankouActivity;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.NoticeSetActivity;
import cn.pelnolio.android.ui.activity.auto.GeneralSetActivity;
import cn.pelnolio.android.ui.activity.auto.GeneralSetItemActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditIntTextActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;
import cn.pelnolio.android.ui.activity.login.LoginActivity;
import cn.pelnolio.android.ui.activity.user_management.AddUserActivity;
import cn.pelnolio.android.ui.activity.user_management.UserListActivity;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.beta.Beta;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E01-E09 and E33-E40: the My tab, profile, farms, members, serial ports, settings, password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsPart1Test {
    /**
     * Main from setUp; openMy clicks here, and rules_memberMenuAndSettingsFollowTheRole replaces
     * it with the second user's Main.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        main = TestApp.login();
        // The nickname arrives asynchronously; waiting for it means the My tab shows the 张农 label
        // that openMy clicks.
        waitFor("the user data", () -> "张农".equals(UserBean.getUser().nickname));
        click(main, "我的");
    }

    @After
    public void tearDown() {
        TestApp.settle();
    }

    @Test
    public void e01_changeAvatar() throws Exception {
        UserDataActivity data = openMy("张农", UserDataActivity.class);
        click(data, "头像");
        // Choosing the album makes the app fire an ACTION_GET_CONTENT intent, which the test
        // answers itself.
        click(dialog(), "从相册选择");
        Intent pick = TestApp.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a real 80×60 PNG to the cache dir so the crop screen gets a decodable image from
        // the returned file URI.
        File picture = new File(data.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with RESULT_OK and the file's URI, which opens ClipImageActivity.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ClipImageActivity clip = next(ClipImageActivity.class);
        click(clip, "确定");
        // The cropped result goes back to UserDataActivity, which starts the upload behind a
        // progress dialog.
        back(data, clip);
        assertEquals("正在上传图片...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        JSONObject me = user(1);
        // Polls until user 1's user_img on the server points under /files/.
        waitFor("the new avatar", () -> me.getString("user_img").contains("/files/"));
        String url = me.getString("user_img");
        // The offset 7 is the length of "/files/", so a URL ending "/files/a.png" gives "a.png",
        // which the server must hold as a file.
        assertNotNull(TestApp.server.file(url.substring(url.indexOf("/files/") + 7)));
        waitFor("the avatar in the session", () -> url.equals(UserBean.getUser().head_img_url));
        // The progress dialog is closed once the upload is done.
        assertFalse(data.progressDialog.isShowing());
    }

    @Test
    public void e02_changeNickname() {
        UserDataActivity data = openMy("张农", UserDataActivity.class);
        click(data, "昵称");
        // A name of only spaces is refused.
        edit(data, EditTextActivity.class, "   ");
        assertEquals("请填写名字", toast());
        click(data, "昵称");
        // Spaces are removed before saving: "张 大农" is stored as "张大农".
        edit(data, EditTextActivity.class, "张 大农");
        waitFor("the new nickname", () -> "张大农".equals(user(1).getString("user_nickname")));
        waitFor("the name shown", () -> texts(data.getWindow().getDecorView()).contains("张大农"));
    }

    @Test
    public void e03_switchFarm() {
        FarmSelectActivity farms = openMy("农场切换", FarmSelectActivity.class);
        assertTrue(texts(farms.getWindow().getDecorView()).contains("农场切换"));
        ListView list = farms.findViewById(R.id.listview);
        // Two farms are listed, and typing 绿源 filters them down to one row.
        waitFor("the farms", () -> list.getCount() == 2);
        type(farms, R.id.et, "绿源");
        assertEquals(1, list.getCount());
        // Clicking the current farm opens no new dialog: the latest dialog is the same object as
        // before.
        Dialog before = ShadowDialog.getLatestDialog();
        click(farms, "绿源示范农场");
        assertTrue(before == ShadowDialog.getLatestDialog());
        type(farms, R.id.et, "青山");
        click(farms, "青山茶园");
        // Another farm asks for confirmation; 确定 restarts Main on farm 102 and saves last_farm on
        // the server.
        assertTrue(texts(dialog()).contains("是否切换农场"));
        click(dialog(), "确定");
        MainActivity again = next(MainActivity.class);
        assertEquals(102, UserBean.getUser().farm_id);
        assertEquals(102, user(1).getIntValue("last_farm"));
        waitFor("the other farm's name", () -> "青山茶园".equals(UserBean.getUser().farmName));
        click(again, "我的");
        assertTrue(texts(again.getWindow().getDecorView()).contains("青山茶园"));
    }

    @Test
    public void e04_aboutAndHotline() {
        AboutActivity about = openMy("关于我们", AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(asList("关于我们", "V 1.0")));
        click(about, "客服电话");
        // ACTION_DIAL with a tel: URI opens the dialer with the hotline filled in.
        Intent dial = TestApp.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void e05_checkForUpdate() {
        ListView menu = main.findViewById(R.id.listview);
        // The red dot on the version row is hidden with the default server data.
        assertEquals(View.GONE, row(menu, "版本更新").findViewById(R.id.reddian).getVisibility());
        VersionActivity version = openMy("版本更新", VersionActivity.class);
        assertTrue(texts(version.getWindow().getDecorView()).containsAll(asList("版本更新", "V 1.0")));
        click(version, "检查更新");
        // The screen stays open and shows Bugly's checking text, read from
        // Beta.strToastCheckingUpgrade.
        waitFor("Bugly's answer", () -> Beta.strToastCheckingUpgrade.equals(toast()));
        assertFalse(version.isFinishing());
    }

    @Test
    public void e06_seeMembers() {
        UserListActivity users = openMy("成员管理", UserListActivity.class);
        ListView list = users.findViewById(R.id.listview);
        // Waits for three laid-out rows, which row needs; a row's texts come in the order name,
        // phone, role, delete.
        waitFor("the members", () -> list.getChildCount() == 3);
        assertTrue(texts(users.getWindow().getDecorView()).contains("成员管理"));
        assertEquals(asList("李工", "13800000002", "操作员", "删除"), texts(row(list, "李工")));
        assertTrue(texts(row(list, "王姐")).contains("访客"));
    }

    @Test
    public void e07_addMember() {
        UserListActivity users = openMy("成员管理", UserListActivity.class);
        click(users, "添加成员");
        AddUserActivity add = next(AddUserActivity.class);
        // The fields are checked in order: name, phone format, role.
        click(add, "保存");
        assertEquals("姓名不能为空", toast());
        ((EditText) add.findViewById(R.id.name)).setText("赵六");
        ((EditText) add.findViewById(R.id.phone)).setText("1390000");
        click(add, "保存");
        assertEquals("请输入正确的手机号", toast());
        ((EditText) add.findViewById(R.id.phone)).setText("13900000006");
        click(add, "保存");
        assertEquals("请选择用户权限", toast());
        // The role list loads from the server, so each poll taps again until a dialog is showing.
        waitFor("the roles", () -> {
            add.findViewById(R.id.tag).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        click(dialog(), "操作员");
        click(add, "保存");
        waitFor("the member added", () -> add.isFinishing());
        assertEquals("添加成功", toast());
        // The new user is index 3, after the three existing ones; role 操作员 is stored as
        // subset_type 2.
        JSONObject u = TestApp.server.data().getJSONArray("users").getJSONObject(3);
        assertEquals("赵六", u.getString("user_nickname"));
        assertEquals(2, member(101, u.getLongValue("user_id")).getIntValue("subset_type"));
        // onResume is called by hand to reload the list; the wait checks both adapter count and
        // laid-out rows, each 4.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(users);
        ListView list = users.findViewById(R.id.listview);
        waitFor("the new row", () -> list.getCount() == 4 && list.getChildCount() == 4);
        assertTrue(texts(row(list, "赵六")).contains("操作员"));
    }

    @Test
    public void e08_changeMemberRole() {
        UserListActivity users = openMy("成员管理", UserListActivity.class);
        ListView list = users.findViewById(R.id.listview);
        waitFor("the members", () -> list.getChildCount() == 3);
        // Tapping the role label in 王姐's row opens the chooser; 操作员 then stores subset_type 2 for
        // user 3 in farm 101.
        click(row(list, "王姐"), "访客");
        assertTrue(texts(dialog()).contains("选择权限"));
        click(dialog(), "操作员");
        waitFor("the role saved", () -> member(101, 3).getIntValue("subset_type") == 2);
        waitFor("the role shown", () -> texts(row(list, "王姐")).contains("操作员"));
    }

    @Test
    public void e09_deleteMember() {
        UserListActivity users = openMy("成员管理", UserListActivity.class);
        ListView list = users.findViewById(R.id.listview);
        waitFor("the members", () -> list.getChildCount() == 3);
        // Deleting 李工 removes user 2's membership in farm 101 and the row.
        click(row(list, "李工"), "删除");
        waitFor("the row removed", () -> list.getCount() == 2);
        assertEquals(null, member(101, 2));
        assertFalse(texts(list).contains("李工"));
    }

    @Test
    public void e33_seeSerialPorts() {
        ChuanKouSetActivity ports = openSetting("工控串口设置", ChuanKouSetActivity.class);
        ListView list = ports.findViewById(R.id.listView);
        // Two serial ports come from farm 101's serials.
        waitFor("the ports", () -> list.getChildCount() == 2);
        assertTrue(texts(list).containsAll(asList("串口1", "串口2")));
    }

    @Test
    public void e34_addSerialPort() {
        ChuanKouSetActivity ports = openSetting("工控串口设置", ChuanKouSetActivity.class);
        // The header button opens an empty port form.
        ports.findViewById(R.id.head_btn_tv).performClick();
        EditChuankouActivity form = next(EditChuankouActivity.class);
        click(form, "端口");
        edit(form, EditTextActivity.class, "/dev/ttyS3");
        click(form, "波特率");
        click(dialog(), "9600");
        click(form, "状态");
        click(dialog(), "启用");
        click(form, "超时时间(秒)");
        // 2 is outside 3..60, so the editor's value is refused and the timeout stays blank, which
        // the next save reports as unfilled.
        edit(form, EditIntTextActivity.class, "2");
        assertEquals("不符合超时范围（范围:3~60秒)", toast());
        click(form, "保存");
        assertEquals("a blank timeout is unfilled", "有未填项", toast());
        click(form, "超时时间(秒)");
        edit(form, EditIntTextActivity.class, "10");
        click(form, "协议");
        click(dialog(), "串口-Modbus");
        click(form, "保存");
        // Still unfilled, since the name is blank; once it is set, the save goes through.
        assertEquals("有未填项", toast());
        click(form, "串口名称");
        edit(form, EditTextActivity.class, "串口3");
        click(form, "保存");
        waitFor("the port added", () -> form.isFinishing());
        assertEquals("添加成功", toast());
        // The new port is index 2 in farm 101's serials; 启用 is stored as status 1 and 串口-Modbus as
        // protocol 2.
        JSONObject added = TestApp.server.data().getJSONArray("farms").getJSONObject(0).getJSONArray("serials").getJSONObject(2);
        assertEquals("/dev/ttyS3", added.getString("serial_str"));
        assertEquals(9600, added.getIntValue("serial_speed"));
        assertEquals(1, added.getIntValue("status"));
        assertEquals(10, added.getIntValue("time_out"));
        assertEquals(2, added.getIntValue("serial_protocol"));
        // Returns the form's result so the list reloads with three rows.
        back(ports, form);
        ListView list = ports.findViewById(R.id.listView);
        waitFor("the list reloaded", () -> list.getChildCount() == 3 && texts(list).contains("串口3"));
    }

    @Test
    public void e35_editSerialPort() {
        ChuanKouSetActivity ports = openSetting("工控串口设置", ChuanKouSetActivity.class);
        ListView list = ports.findViewById(R.id.listView);
        waitFor("the ports", () -> list.getChildCount() == 2);
        // Clicking a row opens the form prefilled with that port's values.
        click(list, "串口2");
        EditChuankouActivity form = next(EditChuankouActivity.class);
        waitFor("the fields", () -> texts(form.getWindow().getDecorView()).containsAll(
                asList("串口2", "/dev/ttyS2", "19200", "启用", "10", "串口-Modbus")));
        click(form, "超时时间(秒)");
        // 61 is above the 60 limit and is refused like 2 in e34.
        edit(form, EditIntTextActivity.class, "61");
        assertEquals("不符合超时范围（范围:3~60秒)", toast());
        click(form, "超时时间(秒)");
        edit(form, EditIntTextActivity.class, "30");
        click(form, "保存");
        waitFor("the port saved", () -> form.isFinishing());
        assertEquals("修改成功", toast());
        JSONObject port = serial(602);
        assertEquals(30, port.getIntValue("time_out"));
        // Fields left alone keep their stored values.
        assertEquals("the protocol is kept", 2, port.getIntValue("serial_protocol"));
    }

    @Test
    public void e36_deleteSerialPort() {
        ChuanKouSetActivity ports = openSetting("工控串口设置", ChuanKouSetActivity.class);
        ListView list = ports.findViewById(R.id.listView);
        waitFor("the ports", () -> list.getChildCount() == 2);
        click(row(list, "串口1"), "删除");
        waitFor("the row removed", () -> list.getCount() == 1);
        assertEquals(null, serial(601));
        // The one row left shows only its name and 删除.
        assertEquals(asList("串口2", "删除"), texts(list));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void e37_changeGeneralSettings() {
        // The fixed 360×720 dp screen gives rows a measured layout, so the name's width can be
        // checked.
        GeneralSetActivity general = openSetting("通用设置", GeneralSetActivity.class);
        ListView list = general.findViewById(R.id.listview);
        waitFor("the settings", () -> list.getChildCount() == 2);
        View auto = row(list, "断网自动关阀");
        assertTrue("the name is shown beside the switch", auto.findViewById(R.id.t1).getWidth() > 0);
        assertTrue(((Switch) auto.findViewById(R.id.switch1)).isChecked());
        // A freshly drawn row, made with getView(0, null, list), shows the progress bar in place
        // of the switch while the change is pending.
        auto.findViewById(R.id.view).performClick();
        View drawn = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, drawn.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, drawn.findViewById(R.id.switch1).getVisibility());
        auto.findViewById(R.id.view).performClick();
        JSONObject set = farm(101).getJSONArray("general").getJSONObject(0);
        // After both taps the switch must end unchecked and visible again, matching general_value
        // false on the server.
        waitFor("the switch flipped", () -> !((Switch) row(list, "断网自动关阀").findViewById(R.id.switch1)).isChecked()
                && row(list, "断网自动关阀").findViewById(R.id.switch1).getVisibility() == View.VISIBLE);
        assertFalse(set.getBooleanValue("general_value"));
        click(list, "压力保护");
        GeneralSetItemActivity item = next(GeneralSetItemActivity.class);
        assertTrue(texts(item.getWindow().getDecorView()).containsAll(asList("压力保护", "最低压力", "公斤", "6.5")));
        ((EditText) item.findViewById(R.id.listview).findViewWithTag("min")).setText("2");
        // The min field is found by its tag and set to 2; max keeps 6.5.
        click(item, "保存");
        waitFor("the options saved", () -> item.isFinishing());
        JSONObject options = farm(101).getJSONArray("general").getJSONObject(1).getJSONObject("general_set");
        assertEquals(2, options.getIntValue("min"));
        assertEquals(6.5, options.getDoubleValue("max"), 0);
        // Handing the item's result back reloads the two settings.
        back(general, item);
        waitFor("the list reloaded", () -> list.getChildCount() == 2);
    }

    /**
     * Uses the same fixed screen size as e37, for the width check on the notice row.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void e38_noticeSettings() {
        NoticeSetActivity notice = openSetting("通知设置", NoticeSetActivity.class);
        assertTrue(texts(notice.getWindow().getDecorView()).contains("通知设置"));
        ListView list = notice.findViewById(R.id.listview);
        waitFor("the notices", () -> list.getChildCount() == 2);
        assertTrue(texts(row(list, "每日报告")).contains("每天的灌溉汇总"));
        assertTrue("the name is shown beside the switch", row(list, "每日报告").findViewById(R.id.t1).getWidth() > 0);
        assertFalse(((Switch) row(list, "每日报告").findViewById(R.id.switch1)).isChecked());
        // Tapping the row turns on 每日报告, stored as push_value 1 in the second push_set entry.
        row(list, "每日报告").findViewById(R.id.view).performClick();
        waitFor("the notice on", () -> ((Switch) row(list, "每日报告").findViewById(R.id.switch1)).isChecked());
        assertEquals(1, farm(101).getJSONArray("push_set").getJSONObject(1).getIntValue("push_value"));
    }

    @Test
    public void e39_changePassword() {
        ChangePwdActivity pwd = openSetting("修改密码", ChangePwdActivity.class);
        assertTrue(texts(pwd.getWindow().getDecorView()).contains("修改密码"));
        View done = pwd.findViewById(R.id.head_btn_tv);
        type(pwd, R.id.old, "farm1234");
        type(pwd, R.id.pwd1, "new123");
        type(pwd, R.id.pwd2, "new12");
        // With a five-character second entry the 完成 button is gone; a six-character mismatch
        // reaches the app's toast.
        assertEquals(View.GONE, done.getVisibility());
        type(pwd, R.id.pwd2, "new124");
        click(pwd, "完成");
        assertEquals("新密码两次输入不一致", toast());
        type(pwd, R.id.pwd2, "new123");
        click(pwd, "完成");
        waitFor("the password changed", () -> pwd.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("new123", user(1).getString("password"));
    }

    @Test
    public void e40_signOut() {
        SettingActivity setting = openMy("设置", SettingActivity.class);
        assertNotNull(JPushInterface.getAlias());
        click(setting, "退出登录");
        // Cancel keeps the session and the screen.
        assertTrue(texts(dialog()).contains("是否退出登录"));
        click(dialog(), "取消");
        assertFalse(setting.isFinishing());
        assertEquals(1, UserBean.getUser().user_id);
        click(setting, "退出登录");
        click(dialog(), "确定");
        next(LoginActivity.class);
        assertTrue(main.isFinishing() && setting.isFinishing());
        // Confirming clears user_id to -1 and the access token to "", removes the JPush alias, and
        // finishes Main and Settings.
        assertEquals(-1, UserBean.getUser().user_id);
        assertEquals("", UserBean.getUser().access_token);
        assertEquals(null, JPushInterface.getAlias());
    }

    @Test
    public void rules_memberMenuAndSettingsFollowTheRole() {
        // Gives user 2 a password so that li can log in; that Main lacks 成员管理, and Settings lists
        // only three rows.
        user(2).put("password", "li123456");
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        type(login, R.id.userNameTv, "li");
        type(login, R.id.pwdTv, "li123456");
        click(login, "登录");
        main = next(MainActivity.class);
        click(main, "我的");
        ListView menu = main.findViewById(R.id.listview);
        assertFalse(texts(menu).contains("成员管理"));
        SettingActivity setting = openMy("设置", SettingActivity.class);
        assertEquals(asList("通知设置", "修改密码", "退出登录"), texts(setting.findViewById(R.id.listview)));
    }

    @Test
    public void rules_wrongOldPasswordKeepsTheScreen() {
        ChangePwdActivity pwd = openSetting("修改密码", ChangePwdActivity.class);
        type(pwd, R.id.old, "farm4321");
        type(pwd, R.id.pwd1, "new123");
        type(pwd, R.id.pwd2, "new123");
        click(pwd, "完成");
        // The server refuses the old password, the screen stays open and the stored password is
        // unchanged.
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(pwd.isFinishing());
        assertEquals("farm1234", user(1).getString("password"));
        // A five-character new password hides the 完成 button.
        type(pwd, R.id.pwd1, "new12");
        assertEquals(View.GONE, pwd.findViewById(R.id.head_btn_tv).getVisibility());
    }

    @Test
    public void rules_mqttPortNeedsNoPortName() {
        ChuanKouSetActivity ports = openSetting("工控串口设置", ChuanKouSetActivity.class);
        ports.findViewById(R.id.head_btn_tv).performClick();
        EditChuankouActivity form = next(EditChuankouActivity.class);
        click(form, "串口名称");
        edit(form, EditTextActivity.class, "云端");
        click(form, "波特率");
        click(dialog(), "38400");
        click(form, "状态");
        click(dialog(), "禁用");
        click(form, "超时时间(秒)");
        edit(form, EditIntTextActivity.class, "60");
        click(form, "协议");
        click(dialog(), "串口-Modbus");
        click(form, "保存");
        // 串口-Modbus with no port path is unfilled; MQTT-Modbus saves with an empty serial_str.
        assertEquals("有未填项", toast());
        click(form, "协议");
        click(dialog(), "MQTT-Modbus");
        click(form, "保存");
        waitFor("the port added", () -> form.isFinishing());
        JSONObject added = farm(101).getJSONArray("serials").getJSONObject(2);
        // 禁用 is stored as status 2 and MQTT-Modbus as protocol 3.
        assertEquals(asList("云端", "", 2, 60, 3), asList(added.getString("serial_name"),
                added.getString("serial_str"), added.getIntValue("status"), added.getIntValue("time_out"), added.getIntValue("serial_protocol")));
    }

    // ---- the app's screens, as a user reaches them
    <T extends Activity> T openMy(String item, Class<T> type) {
        // Expects the click to start an activity of the given type next.
        click(main, item);
        return next(type);
    }

    <T extends Activity> T openSetting(String item, Class<T> type) {
        // Opens a new SettingActivity on each call, then the given item within it.
        click(openMy("设置", SettingActivity.class), item);
        return next(type);
    }

    /** Types the value into the child editor (EditTextActivity, EditIntTextActivity), taps "确定", returns its result. */
    static void edit(Activity parent, Class<? extends Activity> type, String value) {
        // The editor must be the next started activity; its result is handed to the parent by
        // back.
        Activity child = next(type);
        ((EditText) child.findViewById(R.id.value)).setText(value);
        click(child, "确定");
        back(parent, child);
    }

    static void back(Activity parent, Activity child) {
        // Hands the child's own intent, result code and result intent to the parent, then idles so
        // the parent's reaction runs.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles after setting the text, so work done in reaction to it, such as the 完成 button's
        // visibility in e39, has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog() {
        // The latest dialog's root view, for click and texts; if no dialog has been shown, it
        // throws NullPointerException.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The row of the list that shows the text. */
    static View row(ListView list, String text) {
        // Searches only laid-out children, not every adapter item, so the row must be on screen;
        // the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static JSONObject farm(long id) {
        for (Object f : TestApp.server.data().getJSONArray("farms")) if (((JSONObject) f).getLongValue("farm_id") == id) return (JSONObject) f;
        return null;
    }

    static JSONObject user(long id) {
        for (Object u : TestApp.server.data().getJSONArray("users")) if (((JSONObject) u).getLongValue("user_id") == id) return (JSONObject) u;
        return null;
    }

    static JSONObject member(long farm, long userId) {
        // Throws NullPointerException if farm finds no farm with that id.
        for (Object m : farm(farm).getJSONArray("members")) if (((JSONObject) m).getLongValue("user_id") == userId) return (JSONObject) m;
        return null;
    }

    static JSONObject serial(long id) {
        // Searches farm 101 only.
        for (Object m : farm(101).getJSONArray("serials")) if (((JSONObject) m).getLongValue("serial_id") == id) return (JSONObject) m;
        return null;
    }
}
