/*
 * Draws a square view of five concentric ring gauges. Each ring has a full background circle and a
 * coloured arc of (i+1)*40 degrees that grows as a 1.5 s animation moves percentage from 0 to 1.
 * Every ring is one spacing (realWidth*progressSize*x) further in than the last. The same spacing
 * sets the labels, the horizontal guide lines and the touch hit test. A tap inside the outer
 * radius picks an index, and onDraw then adds a dark rounded marker for it.
 */
package cn.pelnolio.android.my_view.meter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class MoreProgressMeter extends View {
    private static final long ROTATE_TIME = 1500;
    /**
     * -1 means nothing picked; otherwise 1 to 5, set by onTouchEvent and drawn by drawTt.
     */
    int index = -1;
    /**
     * The first entry goes with the largest radius, ring i = 0.
     */
    int[] bgColor = new int[]{Color.parseColor("#334b89"),//最大
            Color.parseColor("#32658f"),
            Color.parseColor("#356d89"),
            Color.parseColor("#2857a8"),
            Color.parseColor("#32658f"),};//最小

    /**
     * Same ring order as bgColor; ring i's arc spans (i+1)*40 degrees, so the innermost reaches
     * 200.
     */
    int[] pColor = new int[]{Color.parseColor("#fc1263"),//最大
            Color.parseColor("#f0897e"),
            Color.parseColor("#fdaf64"),
            Color.parseColor("#b646fa"),
            Color.parseColor("#ffffff"),};//最小


    protected Paint progressPaint;
    protected Paint textPaint;

    /**
     * Stroke width as a fraction of realWidth, e.g. 0.045 * 200 = 9 px.
     */
    private float progressSize = 0.045f;


    /**
     * Scales every arc sweep; the animator overwrites it with values from 0 to 1.
     */
    private float percentage = 1;

    /**
     * 间距系数
     */
    private float x = 2;

    public MoreProgressMeter(Context context) {
        this(context, null);
    }

    public MoreProgressMeter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreProgressMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        // Started once in the constructor, so it runs whether or not the view has been measured or
        // attached.
        ValueAnimator anima = ValueAnimator.ofFloat(0, 1);
        anima.setDuration(ROTATE_TIME);
        anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                percentage = val;
                invalidate();
            }

        });
        anima.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x1 = event.getX();
                float y1 = event.getY();//记录按下时候的坐标
                //圆心坐标, 超出半径范围则不处理
                int x = realWidth / 2;
                int y = realWidth / 2;
                double w = realWidth / 2;//  最外层半径
                float a = x1 - x;
                float b = y1 - y;
                double c = a * a + b * b;
                // r is how far inside the outer edge the tap lies, e.g. realWidth 200 and a tap at
                // (100,20) is 80 from the center, so r = 20.
                double r = w - Math.sqrt(c);

                Log.e("yjz", "r:" + r + "\nw:" + realWidth / 2);

                double v = Math.sqrt(c);
                // The outer edge here is realWidth/2, wider than the outermost ring's radius of
                // 0.45*realWidth.
                if (v > realWidth / 2) {
                    return super.onTouchEvent(event);
                }

                // Takes the first i whose spacing*i exceeds r. With realWidth 200 the spacing is
                // 18, so r = 20 gives i = 2 (36 > 20). A tap deeper than five spacings leaves
                // index unchanged.
                for (int i = 1; i < 6; i++) {
                    if (realWidth * progressSize * this.x * i > r) {
                        Log.e("yjz", "iiii:" + i);
                        index = i;
                        invalidate();
                        break;
                    }
                }

                break;

        }
        return super.onTouchEvent(event);
    }

    public void drawTt(Canvas canvas, int i) {
        Paint paint1 = new Paint();
        paint1.setColor(Color.argb(166, 0, 0, 0));//半透明黑色
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        // Left edge at the center, 80 by 40 px, top on the row of guide line i.
        RectF oval3 = new RectF(realWidth / 2, realWidth * progressSize * x * i, realWidth / 2 + 80, realWidth * progressSize * x * i + 40);// 设置个新的长方形
        canvas.drawRoundRect(oval3, SizeUtils.dp2px(8), SizeUtils.dp2px(8), paint1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset on each draw because realWidth can change after a new measure.
        progressPaint.setStrokeWidth(realWidth * progressSize);

        for (int i = 0; i < bgColor.length; i++) {
            // Radius is 0.45*realWidth minus i spacings, e.g. realWidth 200 gives 90, 72, 54, 36,
            // 18.
            drawProgress(bgColor[i], realWidth / 2 * 0.9f - realWidth * progressSize * x * i, 360, canvas);
        }

        for (int i = 0; i < pColor.length; i++) {
            // Sweep is (i+1)*40*percentage, so fully grown arcs span 40 to 200 degrees from outer
            // to inner.
            drawProgress(pColor[i], realWidth / 2 * 0.9f - realWidth * progressSize * x * i, (i + 1) * 40 * percentage, canvas);
        }

        // Text size is 1.5 times the stroke width.
        textPaint.setTextSize(realWidth * (progressSize * 1.5f));
        for (int i = 0; i < pColor.length; i++) {
            drawText(pColor[i], canvas, i, i);
        }


        for (int i = 1; i < 6; i++) {
            // Lines sit at y = spacing*1 to spacing*5 across the full width, the same rows the hit
            // test and drawTt use.
            canvas.drawLine(0, realWidth * progressSize * x * i, realWidth, realWidth * progressSize * x * i, new Paint());
        }

        if (index != -1) {
            drawTt(canvas, index);
        }
    }

    /**
     * Right-aligns the label against the center x. y is the stroke width plus i1 spacings, e.g.
     * realWidth 200 gives 9, 27, 45, 63, 81. The trailing spaces leave a gap before the center.
     */
    private void drawText(int txtColor, Canvas canvas, int i, int i1) {
        String txt = i + "cm   ";
        textPaint.setColor(txtColor);
        float textWidth = getTextWidth(textPaint, txt);
        float x = realWidth / 2 - textWidth;
        float y = realWidth * progressSize + i1 * realWidth * progressSize * this.x;
        canvas.drawText(txt, x, y, textPaint);
    }


    /**
     * 获取字符串宽度
     */
    public static int getTextWidth(Paint paint, String text) {
        // Each character width is rounded up before summing, so the total can slightly exceed the
        // exact width; null or empty text gives 0.
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    /**
     * y is the ring radius. The oval is a square of half-side y around the view center, and the
     * arc starts at 12 o'clock and sweeps v degrees clockwise.
     */
    public void drawProgress(int color, float y, float v, Canvas canvas) {
        int x = realWidth / 2;//圆心坐标
        progressPaint.setColor(color);
        RectF oval = new RectF(x - y, x - y, realWidth - (x - y), realWidth - (x - y));// 设置个新的长方形
        canvas.drawArc(oval, -90, v, false, progressPaint);//从-90度开始，v 是圆弧占用度数
    }

    /**
     * 控件宽度
     */
    private int realWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth(widthMeasureSpec);
        // Always square; the height spec is ignored.
        setMeasuredDimension(realWidth, realWidth);
    }

    private void measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST caps the width at 200 px, UNSPECIFIED uses 200, and EXACTLY takes the spec size.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                realWidth = Math.min(200, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                realWidth = 200;
                break;
            case MeasureSpec.EXACTLY:
                realWidth = specSize;
                break;
            default:
                break;
        }
    }

}
