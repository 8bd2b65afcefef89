// Stand-in for the DoubleHeadedDragonBar library: a 0-100 range bar with two draggable thumbs,
// text views floating above the thumbs and unit labels under both ends.
package cn.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DoubleHeadedDragonBar extends FrameLayout {
    public interface DhdBarCallBack {
        String getMinMaxString(int minValue, int maxValue);

        String getMinString(int minValue);

        String getMaxString(int maxValue);

        void onEndTouch(float minValue, float maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float minValue = 0, maxValue = 100;
    private String startUnit = "", endUnit = "";
    private View toastView, toastView1, toastView2;
    private DhdBarCallBack callBack;
    private boolean draggingMax;

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        setWillNotDraw(false);
    }

    public void setCallBack(DhdBarCallBack callBack) {
        this.callBack = callBack;
        updateTexts();
    }

    public void setMinValue(int value) {
        minValue = Math.max(0, Math.min(value, 100));
        maxValue = Math.max(maxValue, minValue);
        updateTexts();
    }

    public void setMaxValue(int value) {
        maxValue = Math.max(0, Math.min(value, 100));
        minValue = Math.min(minValue, maxValue);
        updateTexts();
    }

    public void setUnit(String start, String end) {
        startUnit = start;
        endUnit = end;
        invalidate();
    }

    private View replace(View old, View v) {
        if (old != null) removeView(old);
        if (v.getParent() == null) addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateTexts();
        return v;
    }

    public void setToastView(View v) {
        toastView = replace(toastView, v);
    }

    public void setToastView1(View v) {
        toastView1 = replace(toastView1, v);
    }

    public void setToastView2(View v) {
        toastView2 = replace(toastView2, v);
    }

    private static void text(View v, String s) {
        if (v instanceof TextView && s != null) ((TextView) v).setText(s);
    }

    private void updateTexts() {
        if (callBack != null) {
            text(toastView, callBack.getMinMaxString((int) minValue, (int) maxValue));
            text(toastView1, callBack.getMinString((int) minValue));
            text(toastView2, callBack.getMaxString((int) maxValue));
        }
        requestLayout();
        invalidate();
    }

    private float radius() {
        return 10 * dp;
    }

    private int toastHeight() {
        int h = 0;
        for (View v : new View[]{toastView, toastView1, toastView2}) if (v != null) h = Math.max(h, v.getMeasuredHeight());
        return h;
    }

    private float trackLeft() {
        return getPaddingLeft() + radius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float xOf(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * value / 100f;
    }

    private float barY() {
        return getPaddingTop() + toastHeight() + radius() + 4 * dp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = (int) (toastHeight() + 2 * radius() + 8 * dp + paint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private void place(View v, float cx, boolean show) {
        if (v == null) return;
        v.setVisibility(show ? VISIBLE : INVISIBLE);
        int w = v.getMeasuredWidth(), l = (int) Math.max(0, Math.min(getWidth() - w, cx - w / 2f));
        v.layout(l, getPaddingTop(), l + w, getPaddingTop() + v.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float x1 = xOf(minValue), x2 = xOf(maxValue);
        int w1 = toastView1 == null ? 0 : toastView1.getMeasuredWidth(), w2 = toastView2 == null ? 0 : toastView2.getMeasuredWidth();
        // the two labels would overlap: one joint label between the thumbs instead
        boolean joint = toastView != null && x2 - x1 < (w1 + w2) / 2f;
        place(toastView1, x1, !joint);
        place(toastView2, x2, !joint);
        place(toastView, (x1 + x2) / 2, joint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY(), x1 = xOf(minValue), x2 = xOf(maxValue);
        paint.setStrokeWidth(4 * dp);
        paint.setColor(Color.parseColor("#E3E4E6"));
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(Color.parseColor("#1B97F7"));
        canvas.drawLine(x1, y, x2, y, paint);
        for (float x : new float[]{x1, x2}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, radius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(Color.parseColor("#1B97F7"));
            canvas.drawCircle(x, y, radius() - dp, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#999999"));
        float ty = y + radius() + 4 * dp + paint.getTextSize();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startUnit, getPaddingLeft(), ty, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endUnit, getWidth() - getPaddingRight(), ty, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float span = trackRight() - trackLeft();
        if (span <= 0) return false;
        float v = Math.max(0, Math.min(100, (e.getX() - trackLeft()) * 100f / span));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                float d1 = Math.abs(v - minValue), d2 = Math.abs(v - maxValue);
                draggingMax = d2 < d1 || (d1 == d2 && v > maxValue);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingMax) maxValue = Math.max(v, minValue);
                else minValue = Math.min(v, maxValue);
                updateTexts();
                if (e.getActionMasked() == MotionEvent.ACTION_UP && callBack != null) callBack.onEndTouch(minValue, maxValue);
                return true;
        }
        return super.onTouchEvent(e);
    }
}
