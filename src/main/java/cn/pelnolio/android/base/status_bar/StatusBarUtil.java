/*
 * Sets an Activity's status bar on Lollipop (API 21) and newer, and does nothing on older systems.
 * setImmersiveStatusBar makes the bar transparent and lays content out beneath it.
 * setStatusBarColor paints the bar a solid colour and leaves the layout as it is. Both write the
 * decor view's system UI flags. The dark text and icon bit is set only from Marshmallow (API 23),
 * where that flag first exists.
 */
package cn.pelnolio.android.base.status_bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明沉浸式状态栏，fontIconDark为true时状态栏文字图标为深色
 */
public class StatusBarUtil {

    public static void setImmersiveStatusBar(Activity activity, boolean fontIconDark) {
        // A null activity returns early, as does anything below API 21, because
        // Window.setStatusBarColor only exists from API 21.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because the bar is painted here instead.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, or setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These flags replace every earlier system UI flag rather than adding to them.
        // LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE keeps the insets steady.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fontIconDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 指定颜色的状态栏，不沉浸
     */
    public static void setStatusBarColor(Activity activity, int color, boolean fontIconDark) {
        // activity must not be null: unlike setImmersiveStatusBar, there is no null check here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Starting from the current flags keeps the layout flags that setImmersiveStatusBar set,
        // so only the light status bar bit changes.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = fontIconDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
