/*
 * Lets the user drag this layout with one finger and reports a double tap through the Click
 * callback. onMeasure records the parent's size, and onTouchEvent uses it with the screen size to
 * keep the view in bounds as it follows the finger. Every touch is consumed, so these events do
 * not go on to the parent.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;

public class MoveRelativeLayout extends RelativeLayout {


    public void setClick(Click click) {
        this.click = click;
    }

    private Click click;
    public interface Click{
        void doubleClick();
    }

    public MoveRelativeLayout(Context context) {
        super(context);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewGroup mViewGroup;

    private int mParentWidth;

    private int mParentHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent is read on every measure pass, and its height stays 0 until the parent has
        // been laid out.
        mViewGroup = (ViewGroup) getParent();
        if (mViewGroup != null) {
            mParentWidth = mViewGroup.getWidth();
            mParentHeight = mViewGroup.getHeight();
        }
    }

    /**
     * Time of the last single-finger press in milliseconds; starting at 0 means the first press
     * never counts as a double tap.
     */
    long downTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getPointerCount()) == 1 && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            long currentTime = System.currentTimeMillis();//获取按下时间
            // Each press is compared with the one before, so three quick taps fire the callback
            // twice.
            if (currentTime - downTime < 500) {//双击事件
                if(click!=null){
                    click.doubleClick();
                }
            }

            downTime = currentTime;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finger offset inside the view at press time; each move shifts the view by how
                // far the finger has drifted from it.
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getX();
                float xx = getX() + (rawX - moveX);//横向坐标
                // Example: getX() 100, pressed at 20, now at 35 gives 115; with width 200 on a
                // 1080 px screen, values past 880 become 880, and negatives become 0.
                xx = (xx < 0) ? 0 : ((getWidth() + xx > ScreenUtils.getScreenWidth()) ? (ScreenUtils.getScreenWidth() - getWidth()) : xx);

                float rawY = event.getY();
                float yy = getY() + (rawY - moveY);
                // Uses the screen height while the parent's height is still unknown.
                float parentHeight = mParentHeight == 0 ? ScreenUtils.getScreenHeight() : mParentHeight;
                yy = (yy < 0) ? 0 : ((getHeight() + yy > parentHeight) ? (parentHeight - getHeight()) : yy);
                // The clamped values are the view's position in its parent; setX and setY take the
                // layout's own left and top off the translation.
                setX(xx);
                setY(yy);
                break;

        }
        return true;
    }
    float moveX;
    float moveY;
    private void moveView(float moveX, float moveY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) moveX - getWidth() / 2;
        params.topMargin = (int) moveY - getHeight() / 2;
        setLayoutParams(params);
    }
}
