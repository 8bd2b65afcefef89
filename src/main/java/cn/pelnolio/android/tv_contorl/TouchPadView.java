/*
 * Turns raw touches into touch-pad events and passes each to a TouchCallBack as a MouseBean. One
 * finger gives relative pointer moves, and a short press gives a click. With two fingers, the view
 * waits until both have moved more than 30 px. It then locks the gesture as a swipe if they moved
 * the same way, or a zoom otherwise, and sends an up event when the last finger lifts. Gesture
 * state lives in fields shared across calls and is cleared on up or cancel.
 */
package cn.pelnolio.android.tv_contorl;

import android.content.Context;
import android.graphics.PointF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchPadView extends View {
    /**
     * Scales single-finger deltas; at 1 the pixel delta is sent unchanged.
     */
    public static final float sensitivity = 1;

    public void setCallBack(TouchCallBack callBack) {
        this.callBack = callBack;
    }

    private TouchCallBack callBack;

    public TouchPadView(Context context) {
        this(context, null);
    }

    public TouchPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Last single-finger position. -1 marks no earlier sample, so the first move of a gesture only
     * records the point and sends nothing.
     */
    float move_x = -1;
    float move_y = -1;
    /**
     * One instance is filled and passed for every event, so fields that an event type does not set
     * keep the values from earlier events.
     */
    MouseBean mouseBean = new MouseBean();
    long downTime = 0;
    /**
     * 0 is none, 1 is two-finger swipe and 2 is zoom. It is chosen once per gesture and reset on
     * ACTION_UP or ACTION_CANCEL.
     */
    int downType = 0;
    Vibrator vibrator;

    /**
     * Always returns true, even with no callback, so the view keeps receiving the rest of each
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            vibrator.vibrate(70);
        }
        // Uses the masked action, so a cancel resets state here whatever the pointer count.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            move_x = -1;
            move_y = -1;
            downType = 0;
            p1 = null;
            p2 = null;
        }
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("TouchPadView", "ACTION_DOWN");
                    downTime = event.getDownTime();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("TouchPadView", "ACTION_UP");
                    move_x = -1;
                    move_y = -1;
                    // A press shorter than 200 ms counts as a click.
                    long t = event.getEventTime() - (event.getDownTime());
                    // The span runs from the first finger's down to this up. A two-finger gesture
                    // lasting 150 ms therefore also sends a click, and it comes before MOVE_UP or
                    // ZOOME_UP.
                    if (t < 200) {
                        Log.e("TouchPadView1", "event.getEventTime():" + event.getEventTime() + "\n" +
                                "event.getDownTime():" + event.getDownTime());
                        mouseBean.type = MouseBean.CLICK_MOUSE;
                        callBack.touch(mouseBean);
                        vibrator.vibrate(70);
                    }
                    if (downType == 1) {
                        mouseBean.type = MouseBean.MOVE_UP;
                        callBack.touch(mouseBean);
                    }
                    if (downType == 2) {
                        mouseBean.type = MouseBean.ZOOME_UP;
                        callBack.touch(mouseBean);
                    }
                    downType = 0;
                    p1 = null;
                    p2 = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    move_x = -1;
                    move_y = -1;
                    Log.e("TouchPadView1", "ACTION_CANCEL");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: samples at x 100 and then 112 give x = 12. Once a two-finger
                    // gesture is locked, single-finger moves are dropped until the last finger
                    // lifts, because downType resets only on up or cancel.
                    if (move_x != -1 && move_y != -1) {
                        if (downType == 0) {
                            mouseBean.type = MouseBean.MOVE_MOUSE;
                            mouseBean.x = (event.getX() - move_x) * sensitivity;
                            mouseBean.y = (event.getY() - move_y) * sensitivity;
                            Log.e("TouchPadView", "ACTION_MOVE：（" + mouseBean.x + "," + event.getX() + ")");
                            if (mouseBean.x != 0 || mouseBean.y != 0) {
                                callBack.touch(mouseBean);
                            }
                        }

                    }
                    move_x = event.getX();
                    move_y = event.getY();
                    break;
            }
        } else if (event.getPointerCount() == 2) {
            // Only moves are used with two fingers. The first move stores the start points p1 and
            // p2, and later moves are measured from them.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (p1 == null) {
                    p1 = new PointF(event.getX(0), event.getY(0));
                    p2 = new PointF(event.getX(1), event.getY(1));
                } else {
                    if (downType == 0) {
                        int f1 = fangxiang(p1.x, p1.y, event.getX(0), event.getY(0));
                        int f2 = fangxiang(p2.x, p2.y, event.getX(1), event.getY(1));
                        // If either finger is still within 30 px on both axes, the gesture stays
                        // undecided; the next move tries again from the same start points.
                        if (f1 == 0 || f2 == 0) {
                            return true;
                        }
                        // Example: if both fingers move up, both return 2 and the gesture becomes
                        // a swipe; one finger up and one down gives a zoom.
                        if (f1 == f2) {
                            downType = 1;
                            Log.e("yjz", "滑动：" + f1);
                            mouseBean.type = MouseBean.MOVE_DOWN;
                            mouseBean.x = 0;
                            mouseBean.y = 0;
                            callBack.touch(mouseBean);
                        } else {
                            downType = 2;
                            // Example: starts at (100,200) and (300,200) give a centre of
                            // (200,200), so x = 100, y = 0, x1 = -100 and y1 = 0, each being the
                            // centre minus a finger.
                            zoomCenterPointF = getMiddlePoint(p1, p2);
                            mouseBean.type = MouseBean.ZOOME_DOWN;
                            mouseBean.x = zoomCenterPointF.x - p1.x;
                            mouseBean.y = zoomCenterPointF.y - p1.y;
                            mouseBean.x1 = zoomCenterPointF.x - p2.x;
                            mouseBean.y1 = zoomCenterPointF.y - p2.y;
                            Log.e("yjzzz", "缩放：mouseBean.x=" + mouseBean.x);
                            callBack.touch(mouseBean);
                        }

                    } else if (downType == 1) {
                        mouseBean.type = MouseBean.MOVE;
                        // The value is cumulative from the start and sign-flipped: finger 0 moving
                        // from (100,200) to (100,150) gives y = 50. Finger 1 is not used.
                        mouseBean.x = p1.x - event.getX(0);
                        mouseBean.y = p1.y - event.getY(0);
                        callBack.touch(mouseBean);
                    } else if (downType == 2) {
                        mouseBean.type = MouseBean.ZOOME_MOVE;
                        // Same centre-minus-finger form as ZOOME_DOWN, taken at the current
                        // positions, with the centre fixed at the start.
                        mouseBean.x = zoomCenterPointF.x - event.getX(0);
                        mouseBean.y = zoomCenterPointF.y - event.getY(0);
                        mouseBean.x1 = zoomCenterPointF.x - event.getX(1);
                        mouseBean.y1 = zoomCenterPointF.y - event.getY(1);
                        Log.e("yjzzz", "缩放：Move.x=" + mouseBean.x);
                        callBack.touch(mouseBean);
                    }
                }

            }

        }

        return true;
    }

    PointF p1;
    PointF p2;
    PointF zoomCenterPointF;

    public static PointF getMiddlePoint(PointF point1, PointF point2) {
        return new PointF((point1.x + point2.x) / 2, (point1.y + point2.y) / 2);//中点
    }

    /**
     * Computes the straight-line distance and only logs it; nothing is returned.
     */
    public void juli(float sx, float sy, float ex, float ey) {
//计算两点之间的距离
        float flen;
        flen = (float) Math.sqrt(Math.pow(sx - ex, 2) + Math.pow(sy - ey, 2));
        Log.e("yjz", "flen:" + flen);
    }

    /***
     * @return 1滑动往左，2滑动往上 3 往右，4往下 0未判断出
     */
    public int fangxiang(float sx, float sy, float ex, float ey) {
        // Checks run in the order up, down, left, right, and the first one over 30 px wins, so
        // vertical beats horizontal: a move of (-40,-50) from the start gives 2. Moves of 30 px or
        // less on both axes give 0.
        int r = 0;

        if (sy - ey > 30) {
            //往上划
            r = 2;
            return r;
        }
        if (ey - sy > 30) {
            //往下划
            r = 4;
            return r;
        }
        if (sx - ex > 30) {
            //往左划
            r = 1;
            return r;
        }
        if (ex - sx > 30) {
            r = 3;
            return r;
        }
        return r;
    }

    /**
     * Called from onTouchEvent, so each event arrives on the thread that delivers touches.
     */
    public interface TouchCallBack {
        void touch(MouseBean mouseBean);
    }
}
