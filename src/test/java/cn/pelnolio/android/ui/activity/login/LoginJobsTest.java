/*
 * Drives the app's start and login screens under Robolectric against the server started through
 * TestApp, and checks screens, toasts, the UserBean session and the server's stored records. setUp
 * starts that server before each test and tearDown calls TestApp.settle after it. Each test
 * follows the screen flow by clicking labels and then taking the next started activity with
 * TestApp.next, so its steps must keep the order the screens open in. The helpers below set and
 * read view text, advance the main looper's clock, press back, and launch the app's declared
 * launcher activity.
 */
package cn.pelnolio.android.ui.activity.login;

import static cn.pelnolio.android.TestApp.click;
import static cn.pelnolio.android.TestApp.next;
import static cn.pelnolio.android.TestApp.server;
import static cn.pelnolio.android.TestApp.toast;
import static cn.pelnolio.android.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.ui.activity.AdActivity;
import cn.pelnolio.android.ui.activity.GuideActivity;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.WelcomeActivity;
import cn.pelnolio.android.ui.activity.debug.TestActivity;
import cn.pelnolio.android.tools.Const;
import cn.pelnolio.android.websocket.WebSocketView;
import cn.pelnolio.android.wxapi.WXEntryActivity;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A01-A10 (start and login), run from the app's own screens against the farm server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Phone number used by the SMS-code flows; server.lastSmsCode is looked up with it to read the
     * code the app asked for.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so data(), lastSmsCode and qrToken on the server are available
        // before any screen opens.
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        // @After runs even when the test failed, so this call is made after every test.
        TestApp.settle();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // span, so countdowns pass without real waiting; idle(61000) in a04 runs the whole SMS
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Casts to TextView, so EditText fields work too; unlike MyJobsPart1Test.type it does not idle
     * the looper afterwards.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // view is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject farmer() {
        // First entry of the server's users array; tests read back its openid after WeChat binding
        // and its password after a reset.
        return server.data().getJSONArray("users").getJSONObject(0);
    }

    private static Activity launch() throws Exception {
        // Takes the launcher intent for the app's own package, so the manifest decides which
        // activity starts; a01 expects it to be WelcomeActivity.
        Intent intent = ApplicationI.getInstance().getPackageManager().getLaunchIntentForPackage(ApplicationI.getInstance().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        return TestApp.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void back(Activity a) {
        // Activity only calls onBackPressed on the up event that follows a tracked down event, so
        // both events are sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void a01_startWithSavedSession() throws Exception {
        // The first launch opens WelcomeActivity, which moves on to GuideActivity.
        assertTrue(launch() instanceof WelcomeActivity);
        GuideActivity guide = next(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Jumps to page index 2 without animation before the start button is clicked.
        click(guide, "立即体验");
        // Once the guide is marked done under "isGuide", the second launch goes straight to
        // LoginActivity.
        assertTrue(SPUtils.getInstance().getBoolean("isGuide"));
        next(LoginActivity.class);
        launch();
        next(LoginActivity.class);

        // With the session TestApp.login saved, the next launch must show AdActivity instead of
        // the login screen.
        TestApp.login();
        // Drops the intents left by the login so that only those from the launch below remain.
        shadowOf(ApplicationI.getInstance()).clearNextStartedActivities();
        launch();
        // TestApp.started supplies the intent the launch used; setup then creates, starts and
        // resumes AdActivity with it.
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, TestApp.started(AdActivity.class)).setup();
        AdActivity ad = shown.get();
        idle(100);
        // After 100 ms the label reads 跳过 plus one digit; the text is passed as the assertion
        // message so a mismatch shows it.
        assertTrue(text(ad, R.id.tv), text(ad, R.id.tv).matches("跳过\\d"));
        // Nothing is started while the countdown runs.
        assertNull(TestApp.nextIntent());
        // Another 4000 ms lets the countdown end, and MainActivity is then started.
        idle(4000);
        next(MainActivity.class);
        // Destroying the ad screen must not start Main a second time.
        shown.pause().stop().destroy();
        assertNull("Main is started once", TestApp.nextIntent());

        // A refresh token the server does not accept sends the next launch to LoginActivity.
        UserBean.getUser().refresh_token = "unknown";
        launch();
        next(LoginActivity.class);
    }

    @Test
    public void a02_mainScreenTabsByMenu() {
        // Gives the first member of the first farm subset_type 3; with it, Main hides the control
        // tab and shows the status and find tabs.
        server.data().getJSONArray("farms").getJSONObject(0).getJSONArray("members").getJSONObject(0).put("subset_type", 3);
        // A version entry with code 1 makes Main show an update dialog carrying this title and
        // prompt.
        server.data().getJSONObject("version").fluentPut("code", 1).fluentPut("title", "新版本").fluentPut("prompt", "请更新到新版本");
        MainActivity main = TestApp.login();
        assertEquals(View.GONE, main.findViewById(R.id.main_rl_control).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl_status).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl_find).getVisibility());
        // The status tab opens selected, so its label has the theme colour.
        assertEquals(main.getResources().getColor(R.color.theme_color), ((TextView) main.findViewById(R.id.main_btn_status)).getCurrentTextColor());
        waitFor("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("请更新到新版本", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The farm name arrives asynchronously, so the test polls for it before reading the
        // nickname.
        waitFor("user data", () -> "绿源示范农场".equals(UserBean.getUser().farmName));
        assertEquals("张农", UserBean.getUser().nickname);
        click(main, "我的");
        // After the 我的 tab is clicked, its label takes the theme colour.
        assertEquals(main.getResources().getColor(R.color.theme_color), ((TextView) main.findViewById(R.id.main_btn_m)).getCurrentTextColor());
    }

    @Test
    public void a03_passwordLogin() {
        List<RelayBean> relays = new ArrayList<>();
        // Collects every relay list the websocket reports; the test later waits until at least one
        // has arrived after login.
        ApplicationI.getInstance().addSocketView(new WebSocketView() {
            @Override public void relaysStatus(List<RelayBean> all) { relays.addAll(all); }
            @Override public void loadLocalMsg(String str) { }
            @Override public void reconnection() { }
        });
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        // An empty username is reported first, then an empty password.
        click(login, "登录");
        assertEquals("请填写用户名", toast());
        type(login, R.id.userNameTv, "farmer");
        click(login, "登录");
        assertEquals("请输入密码", toast());
        type(login, R.id.pwdTv, "farm1234");
        click(login, "登录");
        // A good login opens Main and finishes the login screen.
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        // The JPush alias is the user id as text, and the tags include farm_ followed by farm id
        // 101.
        assertEquals("1", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("farm_101"));
        assertEquals(1, UserBean.getUser().user_id);
        waitFor("the websocket's relay states", () -> !relays.isEmpty());
        // A new login screen is prefilled with the last username used.
        assertEquals("farmer", text(TestApp.start(LoginActivity.class, new Intent()), R.id.userNameTv));
    }

    @Test
    public void a04_smsCodeLogin() {
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        // Switching to code login hides the password field.
        click(login, "验证码登录");
        assertEquals(View.GONE, login.findViewById(R.id.pwdTv).getVisibility());
        // Ten digits: the get-code button and the login button reject it with different messages.
        type(login, R.id.userNameTv, "1380000000");
        click(login, "获取验证码");
        assertEquals("请输入正确的手机号码", toast());
        click(login, "登录");
        assertEquals("请填写正确的手机号码", toast());
        type(login, R.id.userNameTv, PHONE);
        click(login, "获取验证码");
        // While the label counts down in 秒, the button is not clickable.
        waitFor("the countdown", () -> text(login, R.id.codeTv).endsWith("秒"));
        assertFalse(login.findViewById(R.id.codeTv).isClickable());
        // 61 s of looper time runs the countdown to its end and restores the label.
        idle(61000);
        assertEquals("获取验证码", text(login, R.id.codeTv));
        type(login, R.id.codeValueTv, server.lastSmsCode(PHONE));
        click(login, "登录");
        next(MainActivity.class);
        assertEquals(PHONE, UserBean.getUser().username);
        // Once used, the code is gone from the server, so lastSmsCode returns null.
        assertNull(server.lastSmsCode(PHONE));
    }

    @Test
    public void a05_weChatLoginWithBinding() {
        // Given its own controller so that it can be paused, stopped and destroyed after the first
        // half.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        click(login, "微信登录");
        // The first answer for wxcode1 shows the 登录中... progress dialog and then opens
        // BindWxActivity.
        weChatAnswers("wxcode1");
        assertEquals("登录中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        BindWxActivity bind = next(BindWxActivity.class);
        click(bind, "绑定并登录");
        assertEquals("请填写用户名", toast());
        type(bind, R.id.userNameTv, "farmer");
        type(bind, R.id.pwdTv, "farm1234");
        click(bind, "绑定并登录");
        waitFor("the binding", bind::isFinishing);
        // Binding finishes BindWxActivity with result code 200 and stores "wx-" plus the code as
        // the farmer's openid.
        assertEquals(200, shadowOf(bind).getResultCode());
        assertEquals("wx-wxcode1", farmer().getString("openid"));
        // Robolectric does not pass results between activities by itself, so result 200 is handed
        // to LoginActivity, which then opens Main.
        shadowOf(login).receiveResult(new Intent(login, BindWxActivity.class), 200, null);
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        first.pause().stop().destroy();

        // The same code now leads straight to Main with no binding step.
        LoginActivity again = TestApp.start(LoginActivity.class, new Intent());
        weChatAnswers("wxcode1");
        next(MainActivity.class);
        assertTrue(again.isFinishing());
    }

    /** WeChat's answer to the login request, built and sent by the SDK's own classes to this app's WXEntryActivity. */
    private static void weChatAnswers(String code) {
        // A successful SendAuth answer carrying the given code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Routes the message to this app's package.
        args.targetPkgName = ApplicationI.getInstance().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The bundle carries the response fields plus the token key and value that mark it as a
        // message answer.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Sends it as an intent; WXEntryActivity must handle it and finish.
        MMessageActV2.send(ApplicationI.getInstance(), args);
        assertTrue("the answer handled, then closed", next(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void a06_resetPassword() {
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        click(login, "忘记密码");
        ForgetActivity forget = next(ForgetActivity.class);
        assertEquals("找回密码", text(forget, R.id.head_title));
        type(forget, R.id.phoneTv, PHONE);
        click(forget, "获取验证码");
        // Waits until the server has a code and the countdown has started, so the code read next
        // is not null.
        waitFor("the code", () -> server.lastSmsCode(PHONE) != null && text(forget, R.id.codeTv).endsWith("秒"));
        type(forget, R.id.codeValueTv, server.lastSmsCode(PHONE));
        // Five characters are refused with the 密码小于6位 toast; newpass1 is then accepted.
        type(forget, R.id.pwdTv, "12345");
        click(forget, "确定");
        assertEquals("密码小于6位", toast());
        type(forget, R.id.pwdTv, "newpass1");
        click(forget, "确定");
        waitFor("the reset", forget::isFinishing);
        assertEquals("修改成功", toast());
        // The reset writes the new password into the farmer's server record.
        assertEquals("newpass1", farmer().getString("password"));
    }

    @Test
    public void a07_visitorApplication() {
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        click(login, "游客登录");
        VisitorLoginActivity visitor = next(VisitorLoginActivity.class);
        // An empty form is refused before any field is checked.
        click(visitor, "提交");
        assertEquals("有未填项，请填写后再提交", toast());
        type(visitor, R.id.name, "赵六");
        // Both 12345678901 and 13912345678 have 11 digits, yet only the second passes, so the
        // check looks at more than length.
        type(visitor, R.id.phone, "12345678901");
        type(visitor, R.id.address, "河北");
        type(visitor, R.id.area, "50亩");
        type(visitor, R.id.type, "小麦");
        click(visitor, "提交");
        assertEquals("请填写正确的手机号", toast());
        type(visitor, R.id.phone, "13912345678");
        click(visitor, "提交");
        waitFor("the application", visitor::isFinishing);
        assertEquals("提交成功", toast());
        // The application is stored as the first entry of the server's tourists array.
        JSONObject kept = server.data().getJSONArray("tourists").getJSONObject(0);
        assertEquals("赵六", kept.getString("name"));
        assertEquals("13912345678", kept.getString("phone"));
        assertEquals("小麦", kept.getString("type"));
    }

    @Test
    public void a08_qrLoginConfirmation() {
        TestApp.login();
        // A QR token for farm 102; with p=local the screen title is the farm name followed by
        // 工控机登录确认.
        String token = server.qrToken(102);
        QrCodeLoginActivity qr = TestApp.start(QrCodeLoginActivity.class,
                new Intent().putExtra("url", "pelnolio://login?p=local&i=1&t=" + token));
        waitFor("the farm name", () -> "青山茶园工控机登录确认".equals(text(qr, R.id.name)));
        click(qr, "确认登录");
        // Confirming marks the token confirmed and moves the session to farm 102.
        next(MainActivity.class);
        assertEquals("confirmed", server.qrState(token));
        assertEquals(102, UserBean.getUser().farm_id);

        // A token for farm 101 with p=bigdata; here the title ends with tv确认登录.
        String tv = server.qrToken(101);
        QrCodeLoginActivity cancel = TestApp.start(QrCodeLoginActivity.class,
                new Intent().putExtra("url", "pelnolio://login?p=bigdata&i=1&t=" + tv));
        waitFor("the farm name", () -> "绿源示范农场tv确认登录".equals(text(cancel, R.id.name)));
        click(cancel, "取消登录");
        waitFor("the cancel", cancel::isFinishing);
        // Cancelling marks the token cancelled and leaves the session on farm 102.
        assertEquals("cancelled", server.qrState(tv));
        assertEquals(102, UserBean.getUser().farm_id);
    }

    @Test
    public void a09_switchServer() {
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        // 17 taps on the logo open nothing; the 18th opens TestActivity.
        for (int i = 0; i < 17; i++) {
            login.findViewById(R.id.icon).performClick();
        }
        assertNull(TestApp.nextIntent());
        login.findViewById(R.id.icon).performClick();
        TestActivity test = next(TestActivity.class);
        assertEquals("当前服务器：" + server.baseUrl(), text(test, R.id.tv));
        // The test-server button updates Const.BASE_URL and the label at once.
        click(test, "测试服务器");
        assertEquals("当前服务器：https://test.app.example", text(test, R.id.tv));
        assertEquals("https://test.app.example", Const.BASE_URL);
        click(test, "正式服务器");
        // The production button also saves its URL in SPUtils under TestActivity.TAG.
        assertEquals("https://www.app.example", SPUtils.getInstance().getString(TestActivity.TAG));
        assertEquals("https://www.app.example", Const.BASE_URL);
        click(test, "确定");
        assertEquals("当前服务器：", text(test, R.id.tv));
    }

    @Test
    public void a10_leaveWithBackTwice() {
        MainActivity main = TestApp.login();
        // The first back press only shows the toast and keeps Main open.
        back(main);
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // checkExit throws, so the System.exit(0) of the second press surfaces as a
        // SecurityException instead of ending the JVM; checkPermission allows every other check,
        // including putting the old manager back.
        System.setSecurityManager(new SecurityManager() { // the app ends its process with System.exit(0)
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            back(main);
            // Reached only if the second press returned without exiting.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run under the original manager.
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordAndCode() {
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent());
        type(login, R.id.userNameTv, "farmer");
        type(login, R.id.pwdTv, "wrong");
        click(login, "登录");
        // A wrong password brings the server's refusal toast.
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        click(login, "验证码登录");
        type(login, R.id.userNameTv, PHONE);
        click(login, "获取验证码");
        waitFor("the code", () -> server.lastSmsCode(PHONE) != null);
        // The x prefix makes the code wrong while keeping the real digits.
        type(login, R.id.codeValueTv, "x" + server.lastSmsCode(PHONE));
        click(login, "登录");
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        // After both refusals nothing was started and the login screen stays open.
        assertNull(TestApp.nextIntent());
        assertFalse(login.isFinishing());
    }
}
