/*
 * Tracks one finger as a knob position clamped inside a circle and turns its offset from the
 * centre into one of four directions for an OnShakeListener. onSizeChanged sets the centre and
 * both radii. onTouchEvent drives moveRocker, which clamps the knob, applies a dead zone and asks
 * getDirection for the quadrant. lastDirection is shared between these methods so that
 * state-change mode can suppress repeated reports; it is reset on each press and each release.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick: a knob dragged inside a round area. onStart on touch, direction while the knob is out
 * of the middle, onFinish on release (the knob springs back).
 */
public class RockerView extends View {
    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_CENTER
    }

    /**
     * DIRECTION_4_ROTATE_45: four directions, each covering 45 degrees either side of its axis.
     */
    public enum DirectionMode {
        DIRECTION_4_ROTATE_45
    }

    /**
     * MOVE reports on every move, STATE_CHANGE only when the direction changes.
     */
    public enum CallBackMode {
        CALL_BACK_MODE_MOVE, CALL_BACK_MODE_STATE_CHANGE
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rockerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF center = new PointF();
    private final PointF rocker = new PointF();
    private float areaRadius;
    private float rockerRadius;
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private DirectionMode directionMode;
    private OnShakeListener listener;
    private Direction lastDirection = Direction.DIRECTION_CENTER;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(Color.parseColor("#33000000"));
        rockerPaint.setColor(Color.parseColor("#FF1B97F7"));
    }

    public void setCallBackMode(CallBackMode mode) {
        callBackMode = mode;
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.directionMode = mode;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(w / 2f, h / 2f);
        rocker.set(center);
        // Both sizes follow the smaller side: a 300 by 200 view gives an area radius of 100 and a
        // knob radius of about 33.3.
        areaRadius = Math.min(w, h) / 2f;
        rockerRadius = areaRadius / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center.x, center.y, areaRadius, areaPaint);
        canvas.drawCircle(rocker.x, rocker.y, rockerRadius, rockerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset here so that, in state-change mode, the first direction of a new press is
                // reported.
                lastDirection = Direction.DIRECTION_CENTER;
                if (listener != null) {
                    listener.onStart();
                }
                moveRocker(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moveRocker(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release recentres the knob and calls only onFinish; no direction callback
                // reports the return to centre.
                rocker.set(center);
                lastDirection = Direction.DIRECTION_CENTER;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
                break;
        }
        return true;
    }

    private void moveRocker(float x, float y) {
        float dx = x - center.x;
        float dy = y - center.y;
        double distance = Math.hypot(dx, dy);
        // This is how far the knob's centre may travel while the whole knob stays inside the area;
        // with the sizes above it is about 66.7.
        float max = areaRadius - rockerRadius;
        // Scales the offset back onto the reach circle while keeping its angle; an offset of 200
        // to the right becomes about 66.7.
        if (distance > max && distance > 0) {
            dx = (float) (dx * max / distance);
            dy = (float) (dy * max / distance);
        }
        rocker.set(center.x + dx, center.y + dy);
        invalidate();
        // The middle third of the reach is a dead zone: no direction there.
        if (distance < max / 3) {
            // The test uses the unclamped distance. Inside the dead zone lastDirection becomes
            // centre without any callback, so in state-change mode, returning to the same
            // direction after passing through the middle reports it again.
            lastDirection = Direction.DIRECTION_CENTER;
            return;
        }
        Direction direction = getDirection(dx, dy);
        // In move mode, every move outside the dead zone is reported, even when the direction has
        // not changed.
        if (callBackMode == CallBackMode.CALL_BACK_MODE_STATE_CHANGE && direction == lastDirection) {
            return;
        }
        lastDirection = direction;
        if (listener != null) {
            listener.direction(direction);
        }
    }

    /**
     * Screen angle (0 = right, 90 = down) to one of four directions, each spanning 90 degrees.
     */
    private Direction getDirection(float dx, float dy) {
        // Screen y grows downward, so atan2 gives 90 for straight down; negative angles are
        // shifted into the 0 to 360 range.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // Example: dx -10 and dy -10 give -135, shifted to 225, which fails every test and falls
        // through to up; exactly 45 goes to down.
        if (angle < 45 || angle >= 315) {
            return Direction.DIRECTION_RIGHT;
        } else if (angle < 135) {
            return Direction.DIRECTION_DOWN;
        } else if (angle < 225) {
            return Direction.DIRECTION_LEFT;
        }
        return Direction.DIRECTION_UP;
    }
}
