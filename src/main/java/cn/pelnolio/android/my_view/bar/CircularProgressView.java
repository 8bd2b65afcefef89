/*
 * Draws a circular progress ring with a percentage label inside it, for a progress value kept as a
 * fraction from 0 to 1. The constructor reads colours and widths from XML attributes. setProgress
 * clamps and stores the fraction and requests a redraw, and onDraw turns it into a clockwise arc
 * and a whole-number percent. startAnim drives the same setter through an ObjectAnimator, so
 * animated and direct updates share one path. The ring and text are laid out from ringWidth alone,
 * in a square box of that size at the view's top-left corner.
 */
package cn.pelnolio.android.my_view.bar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.pelnolio.android.R;

public class CircularProgressView extends View {

    public static final int PROGRESS_FACTOR = -360;
    /**
     * ObjectAnimator resolves this name to setProgress(float) by reflection, so renaming that
     * setter breaks startAnim.
     */
    public static final String PROGRESS_PROPERTY = "progress";

    protected final Paint paint;
    protected float progress;
    protected String progressTitle;
    protected int ringColor;
    protected int dColor;
    protected int vColor;
    protected final RectF arcElements;
    protected int ringWidth;
    protected int dWidth;
    protected int vWidth;
    RectF rectF;
    private LinearGradient shader;
    private int type;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        ringColor = typedArray.getColor(3,
                0);
        dColor = typedArray.getColor(R.styleable.CircularProgressView_dColor,
                0);
        vColor = typedArray.getColor(R.styleable.CircularProgressView_vColor,
                0);
        // Dimensions come back in pixels; ringWidth also sets the square size of the ring box and
        // the text sizes in onDraw.
        ringWidth = (int) typedArray.getDimension(R.styleable.CircularProgressView_ringWidth,
                20);
        dWidth = (int) typedArray.getDimension(R.styleable.CircularProgressView_dWidth,
                5);
        // vWidth defaults to whatever dWidth resolved to, so dWidth has to be read first.
        vWidth = (int) typedArray.getDimension(R.styleable.CircularProgressView_vWidth,
                dWidth);
        progressTitle = typedArray.getString(R.styleable.CircularProgressView_kd);
        type = typedArray.getInt(R.styleable.CircularProgressView_type, -1);
        typedArray.recycle();
        // progress starts at 0, so the arc is empty until setProgress or startAnim runs.
        progress = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        arcElements = new RectF();
        rec = new Rect();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Square bounds of the ring, centred in the canvas
        float radius = Math.min(canvas.getHeight(), canvas.getWidth()) / 2 - ringWidth / 2;
        float diameter = radius * 2;
        float left = (canvas.getWidth() - diameter) / 2;
        float top = (canvas.getHeight() - diameter) / 2;
        float halfRing = ringWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcElements.set(left + halfRing, top + halfRing, left + diameter - halfRing, top + diameter - halfRing);

        paint.setStrokeWidth(vWidth);
        paint.setColor(dColor);
        // The ring box spans 0 to ringWidth on both axes, inset by half of dWidth so a dWidth
        // stroke stays inside it; for ringWidth 200 and dWidth 10 it is (5, 5, 195, 195).
        rectF = new RectF(dWidth / 2, dWidth / 2, ringWidth - dWidth / 2, ringWidth - dWidth / 2);
        // The full circle is drawn in dColor at stroke vWidth before the arc, so the arc paints
        // over it.
        canvas.drawArc(rectF, 0, 360, false, paint);
        paint.setStrokeWidth(dWidth);
        paint.setColor(vColor);
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by
        // getValue(); progress 0.25 sweeps 90 degrees to the right-hand side.
        canvas.drawArc(rectF, 270, getValue(), false, paint);

        // The fraction becomes a truncated whole percent: 0.257 gives 25.
        int probg = (int) (progress * 100);
        // type 1 puts the number slightly left of centre with the percent sign beside it on the
        // right; any other value, including the default -1, stacks the sign below the number.
        if (type == 1) {
            String text = probg + "";
            // Clearing the shader and switching to fill makes the text solid dColor rather than a
            // stroked outline.
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dColor);
            paint.setTextSize(ringWidth / 3);
            Paint.FontMetrics metrics = paint.getFontMetrics();// 得到整个字体集合的尺寸
            // Half of (-ascent - descent) moves the baseline so the glyphs are vertically centred
            // on the given y; with ascent -30 and descent 8 it adds 11.
            float baseline = (-metrics.ascent - metrics.descent) / 2;
            //设置画笔起画点从中间划开
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, ringWidth / 2 - ringWidth / 20, ringWidth / 2 + baseline, paint);
            paint.setTextSize(ringWidth / 5);
            Paint.FontMetrics metrics2 = paint.getFontMetrics();// 得到整个字体集合的尺寸
            float baseline2 = (-metrics2.ascent - metrics2.descent) / 2;
            canvas.drawText("%", ringWidth / 2 + ringWidth / 5, ringWidth / 2 + baseline2, paint);
        } else {
            String text = probg + "";
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dColor);
            paint.setTextSize(ringWidth / 3);
            Paint.FontMetrics metrics = paint.getFontMetrics();// 得到整个字体集合的尺寸
            float baseline = (-metrics.ascent - metrics.descent) / 2;
            //设置画笔起画点从中间划开
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, ringWidth / 2, ringWidth / 2 + baseline, paint);
            paint.setTextSize(ringWidth / 5);
            Paint.FontMetrics metrics2 = paint.getFontMetrics();// 得到整个字体集合的尺寸
            float baseline2 = (-metrics2.ascent - metrics2.descent) / 2;
            canvas.drawText("%", ringWidth / 2, ringWidth / 2 + baseline2 * 1.3f + ringWidth / 5, paint);
        }
    }

    private Rect rec;


    private float getValue() {
        // Converts the 0 to 1 fraction to a sweep angle in degrees.
        return progress * 360;
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        // Clamps to [0, 1]; the tests read the argument, so 1.5 stores 1 and -0.2 stores 0.
        if (progress < 0) this.progress = 0f;
        if (progress > 1f) this.progress = 1f;
        invalidate();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidate();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
        invalidate();
    }

    public void startAnim(float pro, boolean zOpen) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Always animates from 0, so a second call restarts the ring from empty; each frame goes
        // through setProgress and is clamped there.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0f, pro);
        // With zOpen false the duration is 0, so the value jumps to the target on the next frame.
        progressAnimator.setDuration(zOpen ? 1000 : 0);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(progressAnimator);
        animatorSet.start();
    }
}
