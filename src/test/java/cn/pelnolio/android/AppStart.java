package cn.pelnolio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import cn.pelnolio.android.ui.activity.GuideActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (scripts/start.sh; not one of the tests): the farm server stand-in comes up on a free local port,
 * the app's server setting points at it, then the launcher activity of the manifest starts, and every screen the app
 * opens after it, until none follows (the guide is swiped through); the last one is printed. -Dsession=saved logs in through the login screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.startServer();
        System.out.println("farm server stand-in: " + TestApp.server.baseUrl() + " (user farmer / farm1234)");
        if ("saved".equals(System.getProperty("session"))) {
            TestApp.login();
            shadowOf(ApplicationI.getInstance()).clearNextStartedActivities();
        }
        Intent intent = ApplicationI.getInstance().getPackageManager()
                .getLaunchIntentForPackage(ApplicationI.getInstance().getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("started " + screen.getClass().getSimpleName());
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = TestApp.nextIntent();
            }
            if (intent == null && screen instanceof GuideActivity) {
                // The guide waits for the user: swipe to its last page and tap "立即体验".
                ViewPager pages = screen.findViewById(R.id.viewPager);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                TestApp.click(screen, "立即体验");
                intent = TestApp.nextIntent();
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : TestApp.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
