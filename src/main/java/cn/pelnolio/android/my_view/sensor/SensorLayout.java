/*
 * An image view that paints one rounded box per entry of the SensorBean's data list over its
 * background, with the entry's name at the box's left inner edge and its value at the right inner
 * edge. Entry positions and sizes are in the background's own pixel units and are mapped to the
 * view's current size by getX and getY, which both drawing and hit testing use. setBean stores the
 * bean and requests a redraw. Touches are handled only while clickCallBack is set: a press on a
 * box claims the gesture and blocks the parent from intercepting, and a release on a box within 10
 * px of the press fires the callback.
 */
package cn.pelnolio.android.my_view.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.pelnolio.android.tools.DrawCanvasTool;

import java.util.List;

public class SensorLayout extends AppCompatImageView {

    public ClickCallBack clickCallBack;
    
    public SensorLayout(Context context) {
        this(context, null);
    }

    public SensorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * p1 is the point of the last press that landed on a box; the move and release branches
     * measure drift from it.
     */
    PointF p1;
    PointF p2;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no callback set the view behaves as a plain image view and lets the parent scroll
        // freely.
        if (clickCallBack == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (sensorBean != null) {
                    SensorBean.DataListBean bean = isClickText(sensorBean.getData_list(), event);
                    boolean isClick = bean != null;
                    // The parent is kept from intercepting only when the press lands on a box, so
                    // a press elsewhere still lets a surrounding list scroll.
                    getParent().requestDisallowInterceptTouchEvent(isClick);
                    if (isClick) {
                        p1 = new PointF(event.getX(), event.getY());
                        // Returning true claims the gesture, so the following move and release
                        // events are delivered here.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (p1 == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                // More than 10 px of drift counts as a drag, so the parent may take the gesture
                // back.
                if (getDistance(p1, new PointF(event.getX(), event.getY())) > 10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The box is looked up again at the release point, so the callback receives the
                // box under the finger on release.
                SensorBean.DataListBean bean = isClickText(sensorBean.getData_list(), event);
                boolean isClick = bean != null;
                if (this.p1 != null) {
                    float movePoint = getDistance(p1, new PointF(event.getX(), event.getY()));
                    // A cancel shares this branch only to release the parent lock; only an up
                    // event can fire the click.
                    if (action == MotionEvent.ACTION_UP && isClick && clickCallBack != null && movePoint < 10) {
                        clickCallBack.click(bean);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    private float getDistance(PointF p1, PointF p2) {
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the first entry, in list order, whose scaled rectangle contains the touch point, so
     * where boxes overlap the earlier entry wins; returns null for a null list or no hit.
     */
    public SensorBean.DataListBean isClickText(List<SensorBean.DataListBean> list, MotionEvent event) {
        if (list == null) {
            return null;
        }
        for (int j = 0; j < list.size(); j++) {
            SensorBean.DataListBean bean = list.get(j);
            // The values named width and height are the right and bottom edges; with bg_wd 1000, a
            // 500px wide view and an entry at x 100 with w 200, left is 50 and right is 150.
            float left = getX(bean.getX());
            float top = getY(bean.getY());
            float width = getX(bean.getX() + bean.getW());
            float height = getY(bean.getY() + bean.getH());
            RectF rectF = new RectF(left, top, width,
                    height);

            if (rectF.contains(event.getX(), event.getY())) {
                Log.e("yjz", bean.getContent_name());
                return bean;
            }
        }
        return null;
    }

    /**
     * Both paints are reused across frames and reconfigured for each entry before it is drawn.
     */
    Paint textBgPaint = new Paint();
    Paint textPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sensorBean == null) {
            return;
        }
        // The background goes first so the text lands on top of it.
        for (int j = 0; j < sensorBean.getData_list().size(); j++) {
            drawTextBg(canvas, sensorBean.getData_list().get(j));
            drawText(canvas, sensorBean.getData_list().get(j));

        }
    }

    private void drawTextBg(Canvas canvas, SensorBean.DataListBean bean) {
        textBgPaint.setColor(Color.parseColor(bean.getBg_color()));
        textBgPaint.setStyle(Paint.Style.FILL);
        textBgPaint.setStrokeCap(Paint.Cap.ROUND);
        // bg_opacity maps onto 0..255, e.g. 0.5 gives 127; it is applied after setColor because
        // setColor replaces the alpha.
        textBgPaint.setAlpha((int) (255 * bean.getBg_opacity()));
        float left = getX(bean.getX());
        float top = getY(bean.getY());
        float width = getX(bean.getX() + bean.getW());
        float height = getY(bean.getY() + bean.getH());
        RectF rectF = new RectF(left, top, width,
                height);
        // The corner radius is passed as is, not scaled by getX or getY.
        canvas.drawRoundRect(rectF, bean.getRadius(), bean.getRadius(), textBgPaint);
    }

    /**
     * The product is divided as integers before becoming a float, so 333 * 500 / 1000 gives 166,
     * not 166.5; without a bean the result is 0.
     */
    public float getX(int x) {
        if (sensorBean == null) {
            return 0;
        }
        return x * getWidth() / sensorBean.getBg_wd();
    }

    public float getY(int y) {
        if (sensorBean == null) {
            return 0;
        }
        return y * getHeight() / sensorBean.getBg_ht();
    }

    public void drawText(Canvas canvas, SensorBean.DataListBean bean) {
        textPaint.setColor(Color.parseColor(bean.getFont_color()));
        // The font size scales with the same width ratio as the x positions.
        textPaint.setTextSize(getX(bean.getFont_size()));
        float xName = getX(bean.getX() + bean.getPadding());
        // The text baseline reference is the box's vertical middle; h / 2 is integer division.
        float y = getY(bean.getY() + bean.getH() / 2);
        DrawCanvasTool.drawTextLeftCenter(textPaint,
                xName,
                y,
                bean.getContent_name(), canvas);
        float xValue = getX(bean.getX() + bean.getW() - bean.getPadding());

        DrawCanvasTool.drawTextRightCenter(textPaint,
                xValue,
                y,
                bean.getContent_value(),
                canvas);
    }

    /**
     * Receives the data list entry whose box was tapped.
     */
    public interface ClickCallBack{
            void click(SensorBean.DataListBean bean);
    }

    private SensorBean sensorBean;

    /**
     * invalidate makes onDraw repaint the boxes for the new bean; the adapter calls this on every
     * bind.
     */
    public void setBean(SensorBean sensorBean) {
        this.sensorBean = sensorBean;
        invalidate();
    }

}
