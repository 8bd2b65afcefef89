/*
 * Paints a filled rounded card with a soft shadow behind the children of this RelativeLayout. The
 * constructors that take attributes call init, which reads the fill color, four side insets and
 * the shadow blur from XML and turns on software drawing. onDraw paints the card from those
 * fields, and setCardColor swaps the fill and asks for a repaint. The context-only constructor
 * skips init, so mTextColor stays null and the insets and blur stay 0.
 */
package cn.pelnolio.android.base.ui_view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.pelnolio.android.R;

public class YuanJiaoRelativeLayout extends RelativeLayout {
    public YuanJiaoRelativeLayout(Context context) {
        super(context);
    }

    public YuanJiaoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YuanJiaoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Fill color of the card. While it is null, onDraw paints nothing.
     */
    private  Integer mTextColor;
    /**
     * LEFT RIGHT eg： 圆角，
     */
    private int left_margin, right_margin, top_margin, boom_margin,radius;


    //四个角的半径,顺时针
    private float[] rids = {15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f,};

    private void init(Context context, AttributeSet attrs) {
        // The layout editor preview returns here, before any attribute is read or any drawing flag
        // is set.
        if (isInEditMode()) {
            return;
        }
        // On many Android versions a shadow layer on a shape is drawn only in software, so without
        // this line the card would appear with no shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw unless it has a background; the card is drawn there.
        setWillNotDraw(false);
        // Values are read by their position in this styleable array, not by a generated constant,
        // so changing that attribute set can change which value each line receives.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YiBanYuanJiaoRelativeLayout);
        mTextColor = array.getColor(0, Color.BLACK);
        left_margin = array.getDimensionPixelSize(2, 0);
        right_margin = array.getDimensionPixelSize(3, 0);
        top_margin = array.getDimensionPixelSize(4, 0);
        boom_margin = array.getDimensionPixelSize(1, 0);
        // This value sets the shadow blur, not the corners. When the attribute is missing it falls
        // back to 100 px.
        radius = array.getDimensionPixelSize(5, 100);
        array.recycle();
    }

    /**
     * 设置圆角背景颜色
     *
     * @param CardColor
     */
    public void setCardColor(Integer CardColor) {
        // invalidate schedules onDraw, so the new fill shows on the next frame.
        this.mTextColor = CardColor;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn later in dispatchDraw, so the card painted here sits behind them.
        super.onDraw(canvas);
        if (mTextColor != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(mTextColor);
            Path path = new Path();
            int width = this.getWidth();
            int height = this.getHeight();
            /**
             * 效果不错
             */
            paint.setShadowLayer(radius, 0f, 0f, Color.parseColor("#f0f2fd"));
            // The insets pull the card in from each edge so the blur has room. For example, a 300
            // px wide view with 10 px left and right insets gives a card from x 10 to 290.
            RectF rectF = new RectF(left_margin, top_margin, width - right_margin, height - boom_margin);
            // All eight values in rids are 15, so every corner gets the same 15 px curve whatever
            // the view size.
            path.addRoundRect(rectF, rids, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
