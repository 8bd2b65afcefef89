package cn.pelnolio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.ui.activity.debug.TestActivity;
import cn.pelnolio.stub.server.FarmServer;
import com.blankj.utilcode.util.SPUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The one shared test helper: starts the farm server stand-in, points the app's own server setting at it, starts the
 * screens the app asks for, waits for replies on the main looper, and logs in through the login screen.
 */
public final class TestApp {
    public static FarmServer server;

    private TestApp() {
    }

    /** A fresh stand-in with its data file; the app's saved server URL ("test_activity") points at it. */
    public static FarmServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = FarmServer.start(0);
        Field user = UserBean.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
        Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null); // it outlives a test too: no receivers of an earlier test's screens
        cn.pelnolio.android.ui.fragment.control.ControlValveFragment.selectTag = null; // the app's statics outlive a test
        cn.pelnolio.android.bean.map.MapStatusBean.clean();
        SPUtils.getInstance().clear(); // SPUtils outlives a test: no saved session or setting of an earlier one
        SPUtils.getInstance().put("test_activity", server.baseUrl());
        TestActivity.initBaseUrl(ApplicationI.getInstance());
        cn.pelnolio.android.tv_contorl.DeviceSearcher.address = "127.0.0.1"; // the TV search stays on this machine
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads), or fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At a test's end: the app's requests in flight reply on this test's main looper, not in the next test's start. */
    public static void settle() {
        ApplicationI.getInstance().webSocketManage.close();
        waitFor("the app's requests", () -> active(Http2request.class) + active(FileUploadTool.class) == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static int active(Class<?> type) throws Exception {
        Field pool = type.getDeclaredField("POOL");
        pool.setAccessible(true);
        return ((ThreadPoolExecutor) pool.get(null)).getActiveCount();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity, then starts it as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        return start(expected, started(expected));
    }

    /** Waits for the app to start an activity of the type, and returns its intent. */
    public static Intent started(Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a start of " + expected.getSimpleName(), () -> (started[0] = nextIntent()) != null);
        if (started[0].getComponent() == null
                || !expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0]);
        }
        return started[0];
    }

    /** The next activity the app started; the system's permission requests are passed over. */
    public static Intent nextIntent() {
        Intent intent = shadowOf(ApplicationI.getInstance()).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(ApplicationI.getInstance()).getNextStartedActivity();
        }
        return intent;
    }

    /** Logs in as the data file's user through LoginActivity, and returns the main screen it opens. */
    public static cn.pelnolio.android.ui.activity.MainActivity login() {
        cn.pelnolio.android.ui.activity.login.LoginActivity login =
                start(cn.pelnolio.android.ui.activity.login.LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.userNameTv)).setText("farmer");
        ((EditText) login.findViewById(R.id.pwdTv)).setText("farm1234");
        click(login, "登录");
        return next(cn.pelnolio.android.ui.activity.MainActivity.class);
    }

    /** Taps the visible view that shows the text, as a user would. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text under root (a dialog's too): a plain text passes the tap to its clickable parent, a list row to its list. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : view).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
