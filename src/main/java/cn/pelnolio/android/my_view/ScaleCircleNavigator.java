/*
 * Draws circleCount dots in a centred row and blends each dot's radius and colour from the pager's
 * position and offset, which arrive through onPageScrolled and onPageSelected. onMeasure and
 * circleX use the same width formula, so the measured size, the drawing and tap hit-testing line
 * up. A tap resolves on release to the dot whose centre is nearest in x.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Dot indicator for MagicIndicator: one dot a page, the current page's dot grows and takes the
 * selected color while the pager scrolls. Tapping a dot reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int minRadius;
    private final int maxRadius;
    private final int spacing;
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private int selected;
    private float offset;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The dot radii and the gap are dp values converted to pixels; at density 2 they are 6, 10
        // and 16 px.
        minRadius = Math.round(3 * density);
        maxRadius = Math.round(5 * density);
        spacing = Math.round(8 * density);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // Clears a selection that would point past the last dot once the count shrinks.
        if (selected >= circleCount) {
            selected = 0;
            offset = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot gets a full max-radius slot; at density 2, three dots need 3*20 + 2*16 = 92 px
        // plus padding, and resolveSize then applies the parent's limit.
        int w = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int h = maxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float circleX(int i) {
        int total = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * spacing;
        // Centres the row inside the padded width; if the view is narrower than the row, left
        // falls below the padding and the outer dots are cut off.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        return left + maxRadius + i * (maxRadius * 2 + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < circleCount; i++) {
            // 1 for the selected dot, falling to 0 as the pager scrolls to the next one.
            float fraction = i == selected ? 1 - offset : i == selected + 1 ? offset : 0;
            paint.setColor(mix(normalCircleColor, selectedCircleColor, fraction));
            // At density 2, selected 1 with offset 0.25 gives dot 1 a fraction of 0.75 and a
            // radius of 9 px, and gives dot 2 a fraction of 0.25 and a radius of 7 px.
            canvas.drawCircle(circleX(i), cy, minRadius + (maxRadius - minRadius) * fraction, paint);
        }
    }

    private static int mix(int from, int to, float f) {
        // Blends each ARGB channel linearly and rounds the result; f 0 gives the normal colour and
        // f 1 the selected colour.
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener or no dots, touches fall back to View's default handling.
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < circleCount; i++) {
                if (Math.abs(event.getX() - circleX(i)) < Math.abs(event.getX() - circleX(nearest))) {
                    nearest = i;
                }
            }
            circleClickListener.onClick(nearest);
        }
        // Returning true claims the gesture from the press onward, so the release also arrives
        // here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset is how far the next page has
        // scrolled in, which feeds the fraction used in onDraw.
        selected = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
