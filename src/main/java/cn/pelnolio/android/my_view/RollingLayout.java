/*
 * Rolls two 44 dp rows upward in turn, like a ticker. Attaching to the window creates a handler
 * that starts a one-second animation three seconds later and again every four seconds. Each frame
 * passes an offset to call, which stores it and triggers onLayout to place the two children one
 * above the other. When an animation ends, the children swap order, so the row that slid in
 * becomes the top row of the next cycle.
 */
package cn.pelnolio.android.my_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.blankj.utilcode.util.SizeUtils;

import java.lang.ref.WeakReference;

public class RollingLayout extends ViewGroup {
    MyHandler handler;
    int hight = SizeUtils.dp2px(44);

    public RollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public RollingLayout(Context context) {
        this(context, null);
    }

    public RollingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    boolean isOne = true;

    public void call(boolean one, int y) {
        // Animation frames that arrive after detaching find no handler and change nothing.
        if (handler == null) {
            return;
        }
        isOne = one;
        this.y = y;
        requestLayout();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler = new MyHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        y = 0;
        isOne = true;
        // A re-attached layout starts again with the first child on top at offset 0, which matches
        // the new handler's state.
        requestLayout();

    }

    int y = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View view1;
        View view2;
        // Expects at least two children; each row is hight tall whatever its measured height.
        // Example: at 3x density hight is 132 px, and halfway through a cycle y is -66, so the top
        // row spans -66 to 66 and the next 66 to 198.
        if (isOne) {
            view1 = getChildAt(0);
            view2 = getChildAt(1);
        } else {
            view1 = getChildAt(1);
            view2 = getChildAt(0);
        }
        view1.layout(0, y, r, y + hight);
        view2.layout(0, y + hight, r, y + hight * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class MyHandler extends Handler {
        ValueAnimator anim;
        int y = 0;
        boolean isOne = true;
        /**
         * Held weakly so that queued messages and the animator do not keep a discarded layout
         * alive.
         */
        WeakReference<RollingLayout> weakReference;

        public MyHandler(RollingLayout rollingLayout) {
            weakReference = new WeakReference<>(rollingLayout);
            createAnim(rollingLayout.hight);

            sendEmptyMessageDelayed(1, 3000);
        }

        private void createAnim(int hight) {
            anim = ValueAnimator.ofInt(0, hight);
            anim.setDuration(1000);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (int) animation.getAnimatedValue();
                    y = -h;
                    if (weakReference.get() != null) {
                        weakReference.get().call(isOne, y);
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    y = 0;
                    // No layout pass runs here, so the rows stay at offset -hight. The next
                    // cycle's first frame gives 0 with the order flipped, which shows the same
                    // row, so the swap cannot be seen.
                    isOne = isOne ? false : true;
                }
            });
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            anim.start();
            sendEmptyMessageDelayed(1, 4000);
        }
    }

}
