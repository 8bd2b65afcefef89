/*
 * After the player leaves fullscreen or the floating window, hides the support action bar of the
 * host activity; the view's context must be a BaseActivity or the cast fails.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.util.AttributeSet;

import cn.pelnolio.android.ui.activity.BaseActivity;
import cn.jzvd.JZVideoPlayerStandard;

public class JzvdStdShowTitleAfterFullscreen extends JZVideoPlayerStandard {
    public JzvdStdShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearFullscreenLayout() {
        super.clearFullscreenLayout();
        ((BaseActivity)getContext()).getSupportActionBar().hide();
    }

    @Override
    public void clearFloatScreen() {
        super.clearFloatScreen();
        ((BaseActivity)getContext()).getSupportActionBar().hide();
    }
}
