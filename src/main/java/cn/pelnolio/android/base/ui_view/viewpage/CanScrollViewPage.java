/*
 * A ViewPager whose swipe paging can be switched off through setScanScroll. Both touch entry
 * points check the flag first, so while it is false the pager neither steals touches from its
 * children nor consumes them itself.
 */
package cn.pelnolio.android.base.ui_view.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanScrollViewPage extends ViewPager {
    private boolean isCanScroll = true;

    public CanScrollViewPage(Context context) {
        super(context);
    }

    public CanScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll){

        // Takes effect on the next touch event. Pages changed in code with setCurrentItem are not
        // blocked.
        this.isCanScroll = isCanScroll;

    }

    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When paging is off, the short-circuit means ViewPager never sees the event, so a drag
        // never starts and children still get their touches.
        return isCanScroll && super.onInterceptTouchEvent(ev);

    }


    @Override

    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false here leaves the event unconsumed, so the pager stays still even when no
        // child takes the touch.
        return isCanScroll && super.onTouchEvent(ev);

    }

}
