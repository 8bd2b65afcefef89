/*
 * Horizontal seek bar for choosing a duration from 0 seconds to 4 hours on a non-linear scale. Its
 * position is an integer step from 0 to max (252): steps 0 to 59 are single seconds, 60 to 179 add
 * one minute every two steps starting at 1 minute, and 180 to 252 add five minutes every two steps
 * starting at 1 hour. Dragging updates the step, getCallBackView turns it into an "HH:mm:ss"
 * string, and formatTurnSecond parses that back to seconds for the callbacks. setTimeValue maps a
 * duration back to a step, and all drawing is placed from seekWidth, which onSizeChanged sets.
 */
package cn.pelnolio.android.my_view.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ServerTimeBean;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeSeekBar extends View {

    private SeekCallBack callBack;

    public void setCallBack(SeekCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Tick labels; drawKd uses entries 1 to 3 and draws the zero label and the 30-minute label
     * from literals.
     */
    String[] nameStr = new String[]{
            "0"
            , "1分钟"
            , "1小时"
            , "4小时"

    };
    /**
     * Field initialisers run before the constructor body, so the thumb size in pixels is ready
     * when the constructor scales the thumb image.
     */
    int buttonSize = dp2px(47);

    public TimeSeekBar(Context context) {
        this(context, null);
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int seekWidth = 0;
    /**
     * Upper step; getCallBackView maps 252 to exactly 4 hours.
     */
    int max = 252;
    int value = 0;
    int bgHeight = dp2px(8);
    int valueHeight = dp2px(10);
    /**
     * When true a zero position reports 0 ms; otherwise getValueTime raises it to 1000 ms.
     */
    public boolean isZeroMode = false;

    public TimeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seek_button);
        img = setImgSize(mBitmap, buttonSize, buttonSize);
    }

    boolean isTouchSeek(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Only touches within the thumb's height from the top are accepted, so the label area
        // below does not start a drag; x is not checked.
        if (touchY > buttonSize) return false;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Runs after the row check, so the parent is blocked from intercepting only for an
                // accepted touch.
                if (!isTouchSeek(event)) {
                    isMove = false;
                    // Returning false for the DOWN means this view gets no further events of that
                    // gesture.
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag once the touch is accepted.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                value = getTouchSeekValue(event);
                invalidate();
                if (callBack != null)
                    callBack.change(ServerTimeBean.getIrrigationTime(getValueTime() / 1000));
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isMove = false;
                if (callBack != null) {
                    callBack.getValue(getValueTime());
                }
                break;


            default:
                break;
        }
        return true;
    }

    private long getValueTime() {
        if (isZeroMode) {
            return formatTurnSecond(getCallBackView()) * 1000;
        }
        // Outside zero mode a zero step is reported as one second; any other step gives its
        // seconds times 1000, so "00:01:30" gives 90000.
        return (formatTurnSecond(getCallBackView())) * 1000 == 0 ? 1000 : formatTurnSecond(getCallBackView()) * 1000;
    }

    public void setTimeValue(long time) {
        if (time < 60 * 1000) {
            value = (int) (time / 1000);
        } else if (time < 60 * 60 * 1000) {
            // Inverse of the minute band: 30 minutes gives 2 * 29 + 60 = 118. Durations between
            // steps are truncated to the lower step.
            value = 2 * (int) ((time - 60 * 1000) / (60 * 1000)) + 60;
        } else if (time < 60 * 60 * 4 * 1000) {
            // Inverse of the hour band: 2 hours gives 2 * (3600 / 300) + 180 = 204. Anything from
            // 4 hours on pins to max.
            value = 2 * ((int) (time / 1000 - 60 * 60) / 300) + 180;
        } else {
            value = max;
        }
        invalidate();
    }

    public long formatTurnSecond(String value) {
        int indexOne = value.indexOf(":");
        int indexTwo = value.indexOf(":", indexOne + 1);
        // Expects two colon-separated parts before the seconds, as produced by test; "01:30:00"
        // gives 5400. Integer.parseInt throws NumberFormatException on non-digit parts.
        int hours = Integer.parseInt(value.substring(0, indexOne));
        int minutes = Integer.parseInt(value.substring(indexOne + 1, indexTwo));
        int secords = Integer.parseInt(value.substring(indexTwo + 1));
        return (hours * 60 * 60 + minutes * 60 + secords);
    }

    public String getCallBackView() {
        if (value < 60) {
            return test(value * 1000);
        } else if (value >= 60 && value < 180) {
            // Integer division makes each minute span two steps: steps 60 and 61 both give 1
            // minute, 118 gives 30 minutes and 179 gives 60 minutes.
            int value2 = (value - 60) / 2;
            return test(value2 * 1000 * 60 + 1 * 1000 * 60);
        } else if (value >= 180) {
            int value2 = (value - 180) / 2;
            // Steps 180 and 181 give 1 hour, and 252 gives 36 five-minute steps past it, 4 hours.
            return test(value2 * 1000 * 5 * 60 + 60 * 1000 * 60);
        }
        return value + "";
    }

    private String test(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // Formatting in GMT keeps the device time zone from shifting the duration; 5400000 ms
        // formats as "01:30:00". HH would wrap after 24 hours, well beyond the range used here.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(time);
    }

    private int getTouchSeekValue(MotionEvent event) {
        // The track starts half a thumb in from the left, so that offset is removed before
        // scaling; with seekWidth 600, an offset x of 300 gives 300 * 252 / 600 = 126. The result
        // is clamped to 0..max.
        int touchX = (int) (event.getX()) - buttonSize / 2;
        int value = (touchX * max / seekWidth);
        value = value >= 0 ? value : 0;
        value = value <= max ? value : max;
        return value;
    }

    private int viewWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = widthSize;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                viewWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // Wrap-content width is capped at 200 px; the height of one and a half thumbs
                // leaves room for labels below the thumb row.
                viewWidth = Math.min(200, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                viewWidth = 200;
                break;
        }
        setMeasuredDimension(viewWidth, (int) (1.5f * buttonSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the width stored by onMeasure, which runs before this; the track is one thumb
        // narrower than the view so the thumb fits at both ends.
        seekWidth = viewWidth - buttonSize;
    }

    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later layers paint over earlier ones, so this order keeps the thumb on top of the fill
        // and ticks.
        drawBg(canvas);
        drawKd(canvas);
        drawValue(canvas);
        drawButton(canvas);
    }

    private void drawValue(Canvas canvas) {
        Paint paint = new Paint();

        // Vertical gradient between two theme colours across valueHeight, mirrored beyond it.
        paint.setShader(new LinearGradient(0, 0, 0, valueHeight, ContextCompat.getColor(getContext(), R.color.theme_color_1), ContextCompat.getColor(getContext(), R.color.theme_color), Shader.TileMode.MIRROR));
        paint.setStrokeWidth(valueHeight);
        // The fill runs from the track start to the thumb centre: step 126 on a 600 px track ends
        // 300 px past the start.
        int width = seekWidth * value / max + buttonSize / 2;
        RectF rectF = new RectF(buttonSize / 2, buttonSize / 2 - bgHeight / 2, width, buttonSize / 2 + bgHeight / 2);
        canvas.drawRoundRect(rectF, bgHeight / 2, bgHeight / 2, paint);
    }

    private void drawBg(Canvas canvas) {
        paint.setColor(Color.parseColor("#40B7B7B7"));
        RectF rectF = new RectF(buttonSize / 2, buttonSize / 2 - bgHeight / 2, buttonSize / 2 + seekWidth, buttonSize / 2 + bgHeight / 2);
        canvas.drawRoundRect(rectF, bgHeight / 2, bgHeight / 2, paint);
    }

    private void drawKd(Canvas canvas) {
        paint.setColor(Color.BLACK);
        Paint paintStroke = new Paint();
        paintStroke.setColor(Color.parseColor("#90b7b7b7"));
        drawText(canvas, buttonSize / 2, buttonSize * 1.2f, "0", true);
        // Ticks sit at steps 60, 118, 180 and 252, each offset by half a thumb like the thumb
        // itself.
        drawText(canvas, seekWidth * 60 / max + buttonSize / 2, buttonSize * 1.2f, nameStr[1], true);
        // Step 118 is the 30-minute position: (118 - 60) / 2 + 1.
        drawText(canvas, seekWidth * 118 / max + buttonSize / 2, buttonSize * 1.2f, "30分钟", true);
        drawText(canvas, seekWidth * 60 * 3 / max + buttonSize / 2, buttonSize * 1.2f, nameStr[2], true);
        drawText(canvas, seekWidth * 252 / max + buttonSize / 2, buttonSize * 1.2f, nameStr[3], true);
    }

    private void drawText(Canvas canvas, float x, float y, String content, boolean isVisible) {
        Paint paint = new Paint();
        paint.setTextSize(buttonSize / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#cbd2da"));
        if (isVisible)
            canvas.drawText(content, x, y, paint);
        paint.setColor(Color.parseColor("#40B7B7B7"));
        paint.setStrokeWidth(dp2px(2));
        // Each tick is a vertical line from just below the track down to a quarter thumb above the
        // label baseline.
        canvas.drawLine(x, buttonSize / 2 + dp2px(4), x, y - buttonSize / 4, paint);
    }

    private Bitmap img;
    boolean isMove = false;

    private void drawButton(Canvas canvas) {
        paint.setColor(Color.parseColor("#1B97F7"));
        paint.setAntiAlias(true);
        int startX = seekWidth * value / max + buttonSize / 2;
        // The thumb bitmap's left edge is half a thumb before the fill end, so it sits centred on
        // it, with its top at the view's top.
        canvas.drawBitmap(img, startX - buttonSize / 2, 0, paint);
    }

    public Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newBitmap;
    }

    int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp, Resources.getSystem().getDisplayMetrics());
    }

    int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , sp, Resources.getSystem().getDisplayMetrics());
    }

    public interface SeekCallBack {
        void change(String value);

        void getValue(long value);
    }
}
