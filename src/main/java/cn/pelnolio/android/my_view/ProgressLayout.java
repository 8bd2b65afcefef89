/*
 * Draws a horizontal progress bar behind its children: a rounded track over the full size and a
 * fill from the left edge whose width is the progress fraction. Sizes come from onMeasure, colors
 * from setBgColor, and setProgress redraws with the new value. Children are drawn after onDraw, so
 * they appear on top of the bar.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;

public class ProgressLayout extends RelativeLayout {

    private Paint progressPaint;
    private Paint bgPaint;

    public ProgressLayout(Context context) {
        super(context);
       init();

    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
       init();
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       init();
    }

    private void init() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        setBgColor(Color.parseColor("#F7C260"), Color.parseColor("#CECECE"));
        // ViewGroups skip onDraw by default; without this call the bar would not be drawn.
        setWillNotDraw(false);
        rectf = new RectF();
        rectfBg=new RectF();
    }



    public void setBgColor(int progressColor, int bgColor) {
        progressPaint.setColor(progressColor);
        bgPaint.setColor(bgColor);
        invalidate();
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }

    private RectF rectf;
    //进度部分的区域
    RectF rectfBg;
    Path path = new Path();
    private int width = 0;
    private int height = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

    }

    /**
     * Fraction of the width that is filled, kept between 0 and 1; it starts half full.
     */
    float progress = 0.5F;

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 1.5 shows a full bar and -0.2 an empty one.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectf.set(0, 0, width, height);
        canvas.drawRoundRect(rectf, SizeUtils.dp2px(9), SizeUtils.dp2px(9), bgPaint);
        rectfBg.left = 0;
        rectfBg.top = 0;
        // Example: width 300 and progress 0.4 give a fill that ends at 120 px.
        rectfBg.right = width*progress;
        rectfBg.bottom = height;
        // Reset drops the last frame's shape so rectangles do not pile up; the radii below are x,y
        // pairs for top-left, top-right, bottom-right and bottom-left.
        path.reset();
        // 仅左侧两个角为圆角
        path.addRoundRect(rectfBg,
                new float[]{
                        SizeUtils.dp2px(9),SizeUtils.dp2px(9),
                        0,0,
                        0,0,
                        SizeUtils.dp2px(9),SizeUtils.dp2px(9)
        },
                Path.Direction.CW);
        canvas.drawPath(path, progressPaint);

    }

}
