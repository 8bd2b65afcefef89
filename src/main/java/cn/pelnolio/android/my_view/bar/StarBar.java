/*
 * Star rating bar that draws starCount empty stars in a row and paints the rated part over them.
 * The filled star is rendered once into a bitmap and used as a shader, so filling a star, or part
 * of one, is just drawing a rectangle over its slot. Touches turn the x position into a mark
 * through setStarMark, which rounds it, notifies the listener and redraws.
 */
package cn.pelnolio.android.my_view.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pelnolio.android.R;

public class StarBar extends View {
    //星星间距(px)
    private int starDistance = 0;
    //星星个数
    private int starCount = 5;
    //星星高(px)
    private int starSize;
    //星星标记(未被染色状态) 代码是用于绘制星星用
    private Drawable starEmptyDrawable;
    private Bitmap starFillBitmap;
    //星星标记(填充之后的星星绘制)
    private Paint paint;
    //星级标记,0~5
    private float starMark = 0;
    private boolean integerMark = true; //是否只允许整数的评分
    private boolean slide = true; //是否允许拖动评分

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is read, so both star images stay null and onDraw draws
        // nothing.
        if (isInEditMode()) return;
        this.setClickable(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

        starDistance = (int) ta.getDimension(R.styleable.RatingBar_starDistance, 0f);

        // starSize must be read before the fill drawable is converted below, because
        // drawableToBitmap sizes its bitmap from it.
        starSize = (int) ta.getDimension(R.styleable.RatingBar_starSize, 20f);

        starCount = ta.getInteger(R.styleable.RatingBar_starCount, 5);

        starEmptyDrawable = ta.getDrawable(R.styleable.RatingBar_starEmpty);

        starFillBitmap = drawableToBitmap(ta.getDrawable(R.styleable.RatingBar_starFill));

        slide = ta.getBoolean(R.styleable.RatingBar_slide, true);

        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats the edge pixels beyond the bitmap, so a rectangle shows the star only
        // within starSize by starSize pixels of the shader origin.
        BitmapShader mBitmapShader = new BitmapShader(this.starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
    }

    public void setIntegerMark(boolean ischecked) {
        this.integerMark = ischecked;
    }

    public void setStarMark(float starMark) {
        // Integer mode rounds up, so 2.3 becomes 3; otherwise the mark is rounded to one decimal,
        // so 2.34 becomes 2.3. No range clamp is applied here.
        if (integerMark) this.starMark = (int) Math.ceil(starMark);
        else
            this.starMark = (float) (Math.round(starMark * 10)) * 1 / 10;//使星星只能评0.1
        // The listener fires on every call, also when the mark did not change.
        if (this.onStarChangeListener != null) this.onStarChangeListener.onStarChange(this.starMark);
        invalidate();
    }

    public void setSlide(Boolean Slide) {
        this.slide = Slide;
    }

    public float getStarMark() {
        return this.starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the stars plus the gaps between them, and the parent's specs are not used: 5
        // stars of 20 px with 4 px gaps gives 100 + 16 = 116.
        setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1), starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (starFillBitmap == null || starEmptyDrawable == null) return;

        for (int i = 0; i < starCount; i++) {
            starEmptyDrawable.setBounds((starDistance + starSize) * i, 0, (starDistance + starSize) * i + starSize, starSize);
            starEmptyDrawable.draw(canvas);
        }

        // The shader origin moves with each canvas translate, so every rectangle drawn at (0, 0)
        // picks up the star image in the next slot.
        if (starMark > 1) {
            canvas.drawRect(0, 0, starSize, starSize, paint);
            if (starMark - (int) starMark == 0) {//是整数时
                for (int i = 1; i < starMark; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
            } else {//不是整数时
                // For 3.4 this loop fills stars 2 and 3 after the first, then the lines below fill
                // 0.4 of star 4.
                for (int i = 1; i < starMark - 1; i++) {//因为获得starMark时已经if判断过大于1所以这里减1即可
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
                canvas.translate(starDistance + starSize, 0);
                canvas.drawRect(0, 0, (float) (Math.round((starMark - (int) starMark) * 10)) * 1 / 10 * starSize, starSize, paint);
            }
        } else {
            // Marks up to 1 fill only part of the first star, so 0.5 fills its left half and 0
            // draws nothing over the empty stars.
            canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slide) return false;
        int currentX = (int) event.getX();
        currentX = currentX < 0 ? 0 : currentX;
        currentX = currentX > getMeasuredWidth() ? getMeasuredWidth() : currentX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x is divided by the width of one star slot: at width 116 and 5 stars a slot
                // is 23.2 px, so x = 50 gives 2.16, stored as 3 in integer mode.
                setStarMark(currentX * 1.0f / ((getMeasuredWidth() * 1.0f) / starCount));
                break;
            case MotionEvent.ACTION_MOVE:
                setStarMark(currentX * 1.0f / ((getMeasuredWidth() * 1.0f) / starCount));
                break;
            default:
                break;
        }
        invalidate();
        // The view was made clickable in init, so the base handler consumes the gesture and later
        // MOVE events keep arriving.
        return super.onTouchEvent(event);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // The bitmap is starSize square and the drawable is stretched to fill it.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    private OnStarChangeListener onStarChangeListener;

    public void setOnStarChangeListener(OnStarChangeListener onStarChange) {
        onStarChangeListener = onStarChange;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
