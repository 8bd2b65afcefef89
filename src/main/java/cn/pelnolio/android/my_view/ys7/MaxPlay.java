/*
 * A full-screen player that turns touch gestures into pan and zoom commands for the host. The base
 * tap listener is removed. One-finger events go to a GestureDetector, where a tap toggles the menu
 * and a drag is mapped to up, down, left or right. Multi-finger events go to a
 * ScaleGestureDetector, which maps pinches to zoom in or out. test drops a command equal to the
 * one last sent, and lifting or cancelling clears it and calls end on the MoveCallBack. The video
 * surface is sized to the largest 16:9 box that fits the screen.
 */
package cn.pelnolio.android.my_view.ys7;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ScreenUtils;
import com.videogo.openapi.EZConstants;

public class MaxPlay extends BasePlay implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private GestureDetector mGestureDetector;   //点击手势识别
    private ScaleGestureDetector scaleGestureDetector;//双指手势识别
    /**
     * Three states: true after a one-finger down, false once several fingers are down, and null
     * after a lift that follows a multi-finger gesture. Only true allows drag commands.
     */
    protected Boolean isOnePointerClick = null;
    /**
     * lastC holds the previous pinch direction. command is the last command passed to test and is
     * used to drop repeats.
     */
    EZConstants.EZPTZCommand lastC, command;
    private MoveCallBack moveCallBack;

    public MoveCallBack getMoveCallBack() {
        return moveCallBack;
    }

    public void setMoveCallBack(MoveCallBack moveCallBack) {
        this.moveCallBack = moveCallBack;
    }

    public MaxPlay(Context context) {
        this(context, null);
    }

    public MaxPlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxPlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tap handling moves to onSingleTapUp, which the GestureDetector calls.
        setOnClickListener(null);
        mGestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, (ScaleGestureDetector.OnScaleGestureListener) this);

    }

    @Override
    protected void initSurfaceView() {
        // The base constructor calls this before MaxPlay's own fields are set, so it relies only
        // on mContext, which is already assigned.
        if (mSurfaceView == null) {
            int maxWidth = ScreenUtils.getScreenWidth();
            int maxHeight = ScreenUtils.getScreenHeight();

            float realWidth = maxWidth;
            // Portrait 1080×1920 gives 1080×607.5, cast to 607. A 2400×1000 screen gives a height
            // of 1350, over 1000, so the box becomes 1777×1000.
            float realHeight = maxWidth / 16.0F * 9.0F;
            if (realHeight > maxHeight) {
                realHeight = maxHeight;
                realWidth = maxHeight / 9.0F * 16.0F;
            }
            LayoutParams layoutParams = new LayoutParams((int) realWidth, (int) realHeight);
            layoutParams.addRule(CENTER_IN_PARENT);
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.setLayoutParams(layoutParams);
            addView(mSurfaceView);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction equals ACTION_UP only when the last finger lifts, so the reset happens at the
        // end of a gesture.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP && !isOnePointerClick) {
            isOnePointerClick = null;
        }

        // Clearing command lets the same direction be sent again on the next gesture.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            moveCallBack.end();
            command = null;
        }

        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isOnePointerClick = true;
            }
            return mGestureDetector.onTouchEvent(event);
        } else {
            isOnePointerClick = false;
            return scaleGestureDetector.onTouchEvent(event);

        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for a single pointer keeps the GestureDetector tracking, so it can report
        // scrolls and taps.
        return e.getPointerCount() > 1 ? false : true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        isShowMenu = !isShowMenu;
        if (callBack != null) callBack.showTitle(isShowMenu);
        showMenu();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        Log.e("zzzzzzzz", "onScroll");
        if (isOnePointerClick != null && isOnePointerClick == true) {
            //左右上下滑动
            float xdis = downEvent.getX() - currentEvent.getX();
            float ydis = downEvent.getY() - currentEvent.getY();
            EZConstants.EZPTZCommand direction;
            if (Math.abs(xdis) > Math.abs(ydis)) {
                if (xdis > 0) direction = EZConstants.EZPTZCommand.EZPTZCommandRight;
                else direction = EZConstants.EZPTZCommand.EZPTZCommandLeft;
            } else {
                if (ydis > 0) direction = EZConstants.EZPTZCommand.EZPTZCommandDown;
                else direction = EZConstants.EZPTZCommand.EZPTZCommandUp;
            }
            test(direction);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.e("zzzzzzzz", "onScale++");
        float f = detector.getScaleFactor();
        EZConstants.EZPTZCommand direction;  //放大 缩小
        if (f > 1.0f) {
            direction = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
        } else {
            direction = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
        }

        //只有连续操作的时候 才调用onScale
        if (lastC != null && direction.getCommand() == lastC.getCommand()) {
            test(direction);
        }
        lastC = direction;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        moveCallBack.end();
        Log.e("zzzzzzzz", "onScaleEnd__");
    }

    private void test(EZConstants.EZPTZCommand ezPTZCommand) {
        // Repeats are dropped until command is cleared on lift or cancel. Commands outside the six
        // listed here are recorded but not sent.
        if (command != null && command == ezPTZCommand) return;
        command = ezPTZCommand;
        switch (command) {
            case EZPTZCommandDown:
                moveCallBack.b();
                break;
            case EZPTZCommandUp:
                moveCallBack.t();
                break;
            case EZPTZCommandLeft:
                moveCallBack.l();
                break;
            case EZPTZCommandRight:
                moveCallBack.r();
                break;
            case EZPTZCommandZoomIn:
                moveCallBack.zoomIn();
                break;
            case EZPTZCommandZoomOut:
                moveCallBack.zoomOut();
                break;
        }
    }

    /**
     * end is called on every lift or cancel and on every scale end, after any of the direction or
     * zoom calls.
     */
    public interface MoveCallBack {
        void t();//上

        void b();//下

        void l();//左

        void r();//右

        void zoomIn();

        void zoomOut();

        void end();
    }
}
