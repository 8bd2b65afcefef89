/*
 * Draws a horizontal pill-shaped bar whose fill color is set at run time. setBgColor stores the
 * color string, parses it into the fill paint and requests a redraw, and onDraw paints nothing
 * until a color has been set. onMeasure makes the view as wide as its width spec offers and 8 dp
 * tall. onDraw uses that width and height with a corner radius of half the height.
 */
package cn.pelnolio.android.my_view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class ColorBar extends View {

    private final int SIZE = 8;

    private int viewWidth;

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    String bgColor = null;

    public ColorBar(Context context) {
        this(context, null);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBgColor(String color){
        this.bgColor = color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // bgColor is already assigned by that point.
        progressPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bgColor ==null)
            return;

        RectF rect = new RectF(0, 0, viewWidth, SizeUtils.dp2px(SIZE));


        // The corner radius is half the bar height, which rounds the ends fully; at 2 px per dp
        // the bar is 16 px tall with an 8 px radius.
        canvas.drawRoundRect(rect, SizeUtils.dp2px(SIZE)/2,SizeUtils.dp2px(SIZE)/2, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth(widthMeasureSpec);

        setMeasuredDimension(viewWidth, SizeUtils.dp2px(SIZE));
    }

    private void measureWidth(int widthMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // All three modes take the spec size as given, so wrap_content fills whatever width the
        // parent offers.
        switch (widthModel) {
            case MeasureSpec.EXACTLY:
                viewWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                viewWidth = widthSize;
                break;
        }
    }
}
