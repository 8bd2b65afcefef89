/*
 * Two static helpers that change an activity's window: one drops the title bar, the other sets the
 * fullscreen flag.
 */
package cn.pelnolio.android.tools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings; both must run before setContentView.
 */
public class CommonUtil {
    public static void setNoTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
