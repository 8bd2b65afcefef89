/*
 * Draws a circular gauge: tick marks with a gap at the bottom, the value and unit in the centre,
 * five scale labels, and a gradient arc of up to 300 degrees that starts at the lower left and
 * grows clockwise. setFlowDiaView stores the range and value and turns the value into a sweep
 * angle; the first call animates that angle from zero, and later calls jump straight to it.
 * onMeasure makes the view a square, and every drawing step derives positions and text sizes from
 * its side.
 */
package cn.pelnolio.android.my_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import cn.pelnolio.android.tools.StringUtil;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 仪表盘
 */
public class FlowDialView extends View {
    private final String TAG = "FlowDialView";
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int margin = 20;
    private int outerLineWidth = SizeUtils.dp2px(10);//圆环宽度
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint progressPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int viewSize;
    private float progress = 0f;
    private float max = 0f;
    private float min = 0f;
    public String unit = "";
    private float angle = 0;
    private static final long ROTATE_TIME = 1500;
    private ValueAnimator valueAnimator;
    boolean isFirst = true;

    public FlowDialView(Context context) {
        this(context, null);
    }

    public FlowDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * With no positions given, the 16 colours are spread evenly around the circle from 3 o'clock,
     * 24 degrees apart, so the tinted band runs from about 24 to 72 degrees clockwise, near the
     * arc's end at 60 degrees.
     */
    int[] sweep_gradient_colors = {
            Color.WHITE,
            Color.parseColor("#eb5757"),
            Color.parseColor("#eb5757"),
            Color.parseColor("#eb5757"),
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
    };

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(SizeUtils.dp2px(2));

        txtPaint.setColor(Color.WHITE);

        progressPaint.setStyle(Paint.Style.STROKE);//空心圆弧
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧两端为半圆
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(outerLineWidth);


        progressPaint1.setStyle(Paint.Style.STROKE);//空心圆弧
        progressPaint1.setStrokeCap(Paint.Cap.ROUND);//圆弧两端为半圆
        progressPaint1.setColor(Color.WHITE);
        progressPaint1.setStrokeWidth(outerLineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pdl=margin;
        drawBase(canvas,new PointF(pdl,pdl));
    }
    /**
     * 绘制基本信息：刻度盘、数值文字、进度圆环
     */
    private void drawBase(Canvas canvas, PointF centerPoint) {
        //按顺序绘制
        drawScale(canvas);                      //画中间刻度盘

        // Ticks are drawn before this so the text and the arc paint over them; drawScale's sixty
        // 6-degree rotations make a full turn, leaving the canvas unrotated for these calls.
        drawText(canvas);    //画值
        drawProgress(canvas);//进度圆环
    }

    public void setFlowDiaView(float max,float min,float progress,String unit){
        this.unit=unit;
        // Only values above max are clamped.
        if (progress>max){
            progress=max;
        }
        this.progress = progress;
        this.max=max;
        this.min=min;

        // Maps the value onto the 300-degree sweep; with min 0, max 100 and value 50 the angle is
        // 150.
        angle = (progress-min) * 300 / (max-min);

        if (isFirst) {
            // On the first call the animator drives angle from 0 to its target over ROTATE_TIME,
            // redrawing on each frame.
            valueAnimator = ValueAnimator.ofFloat(0, angle);
            valueAnimator.setDuration(ROTATE_TIME);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float angle = (float) animation.getAnimatedValue();
                    FlowDialView.this.angle = angle;
                    invalidate();
                }
            });
            valueAnimator.start();
            isFirst = false;
        } else {
            if (valueAnimator != null) {
                // Cancelling stops a still-running first animation so its updates cannot overwrite
                // the angle just computed.
                valueAnimator.cancel();
            }
            invalidate();
        }
    }
    private void drawProgress(Canvas canvas) {
        if (this.angle == 0) {
            return;
        }
        // The oval is inset by half the stroke width so the thick stroke stays inside the square.
        RectF oval = new RectF(0 + outerLineWidth / 2, 0 + outerLineWidth / 2,
                viewWidth - outerLineWidth / 2, viewWidth - outerLineWidth / 2);
        SweepGradient sweepGradient = new SweepGradient(viewWidth / 2, viewWidth / 2, sweep_gradient_colors, null);
        progressPaint1.setShader(sweepGradient);
        // The sweep starts at 120 degrees, measured clockwise from 3 o'clock, which is the lower
        // left.
        canvas.drawArc(oval, 120, angle, false, progressPaint1);
    }


    /**
     * 绘制中间的数值、单位以及刻度值文字
     */
    private void drawText(Canvas canvas) {
        txtPaint.setTextSize(viewWidth / 8);
        draText(txtPaint, new PointF(viewWidth / 2, viewWidth / 2 - viewWidth / 40), canvas, StringUtil.getValueStr(progress, 1));

        txtPaint.setTextSize(viewWidth / 15);
        draText(txtPaint, new PointF(viewWidth / 2, viewWidth / 2 + viewWidth / 8), canvas, unit);

        // Labels sit on a circle of radius three eighths of the width: max at 60 degrees, min at
        // 120, and the quarter, half and three-quarter values at 180, 270 and 0.
        draText(txtPaint, getPoint(60), canvas, StringUtil.getValueStr(max, 1));
        draText(txtPaint, getPoint(120), canvas,StringUtil.getValueStr(min, 1));
        draText(txtPaint, getPoint(180), canvas,StringUtil.getValueStr(min+(max-min)/4*1, 1));
        draText(txtPaint, getPoint(270), canvas,StringUtil.getValueStr(min+(max-min)/4*2, 1));
        draText(txtPaint, getPoint(0), canvas,StringUtil.getValueStr(min+(max-min)/4*3, 1));
    }

    private PointF getPoint(int angle) {
        PointF pointF = new PointF();
        // Angles follow the canvas convention, 0 at 3 o'clock and growing clockwise because y
        // points down; 3.14 stands for pi.
        pointF.x = (float) (viewWidth / 2 + (viewWidth / 2 - viewWidth / 8) * Math.cos(angle * 3.14 / 180));
        pointF.y = (float) (viewWidth / 2 + (viewWidth / 2 - viewWidth / 8) * Math.sin(angle * 3.14 / 180));
        return pointF;
    }

    public void draText(Paint p, PointF point, Canvas c, String text) {
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = p.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        // Moves the baseline so the text is vertically centred on point.y; with top -40 and bottom
        // 10 the baseline is y + 15.
        int ceil0 = (int) (point.y - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        c.drawText(text, point.x, ceil0, p);
    }
    /**
     * 画刻度
     */
    private void drawScale(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 60; i++) {
            int degrees = i * 6;
            // Ticks from 150 to 210 degrees clockwise from the top are skipped, an 11-tick gap at
            // the bottom matching the arc's opening.
            if (degrees >= 150 && degrees <= 210) {
                //跳过不画
            } else {
                // Each tick is a short line at the top centre, as long as the ring width minus 5
                // px; the canvas rotation places it around the dial.
                canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, outerLineWidth - 5, paint);

            }
            canvas.rotate(6, viewWidth / 2, viewWidth / 2);
        }
    }


    private int viewWidth;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth(widthMeasureSpec);
        viewSize=viewWidth;
        // Height is forced equal to the width, and the drawing code uses viewWidth for both axes.
        setMeasuredDimension(viewWidth, viewWidth);
    }

    private void measureWidth(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                // Every mode takes the offered size as is, so under AT_MOST the view fills the
                // whole limit.
                viewWidth = width;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = width;
                break;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
