/*
 * A blank pull-to-refresh header for the SmartRefresh layout. It hands itself over as the header
 * view, asks to be moved along with the content, declines horizontal drag and leaves every
 * lifecycle callback empty, so any visuals come only from the children placed inside it. onFinish
 * returns 0, so the header gets no extra time after a refresh ends.
 */
package cn.pelnolio.android.base.ui_view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TestHead extends RelativeLayout implements RefreshHeader {
    public TestHead(Context context) {
        super(context);
    }

    public TestHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down with the content as it is pulled, instead of
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the refresh layout not to pass horizontal drag, which the empty
        // onHorizontalDrag would ignore anyway.
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The returned number is the delay in milliseconds before the header is closed, so 0
        // closes it at once.
        return 0;
    }


    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public View getView() {
        // The refresh layout adds this RelativeLayout itself as its header, together with any
        // children inflated into it.
        return this;
    }

}
