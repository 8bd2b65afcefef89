// Stand-in for the WheelView library: a vertical wheel of wheelSize rows with the selected item
// in the middle row; dragging (or tapping a row) changes the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Unlike the library's WheelView, which is a ListView, this stub is a plain View that draws the
 * visible rows as text itself.
 */
public class WheelView extends View {
    public enum Skin {None, Holo}

    public static class WheelViewStyle {
        public int holoBorderColor = Color.parseColor("#E3E4E6");
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** In sp. */
        public int textSize = 16;
        public int selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object t);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private BaseWheelAdapter adapter = new BaseWheelAdapter();
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private OnWheelItemSelectedListener listener;
    private int wheelSize = 3, selection, downSelection;
    private float lastY, downY, dragOffset;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        adapter.setData(data);
        refresh();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refresh();
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = Math.max(1, wheelSize);
        refresh();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelection() {
        return selection;
    }

    /** A selection set before the data arrives is kept, and limited to the data once it is set. */
    public void setSelection(int position) {
        int old = selection;
        selection = clamp(position);
        invalidate();
        if (old != selection && adapter.getCount() > 0 && listener != null) listener.onItemSelected(selection, getSelectionItem());
    }

    public Object getSelectionItem() {
        return adapter.getItem(selection);
    }

    private int clamp(int position) {
        int n = adapter.getCount();
        return n == 0 ? Math.max(0, position) : Math.max(0, Math.min(n - 1, position));
    }

    private void refresh() {
        selection = clamp(selection);
        requestLayout();
        invalidate();
    }

    private float sp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        float dp45 = 45 * getResources().getDisplayMetrics().density;
        return (int) Math.max(dp45, sp(Math.max(style.textSize, style.selectedTextSize)) * 1.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(sp(Math.max(style.textSize, style.selectedTextSize)));
        float w = 0;
        for (int i = 0; i < adapter.getCount(); i++) w = Math.max(w, paint.measureText(adapter.getItemText(i)));
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize((int) w + 2 * pad, widthMeasureSpec), resolveSize(itemHeight() * wheelSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemH = itemHeight();
        float cy = getHeight() / 2f;
        int half = wheelSize / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int i = selection + k;
            if (i < 0 || i >= adapter.getCount()) continue;
            boolean sel = k == 0;
            paint.setColor(sel ? style.selectedTextColor : style.textColor);
            paint.setTextSize(sp(sel ? style.selectedTextSize : style.textSize));
            float y = cy + k * itemH + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y, paint);
        }
        if (skin == Skin.Holo) {
            paint.setColor(style.holoBorderColor);
            float lw = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, cy - itemH / 2f - lw, getWidth(), cy - itemH / 2f, paint);
            canvas.drawRect(0, cy + itemH / 2f, getWidth(), cy + itemH / 2f + lw, paint);
        }
    }

    /**
     * This stub has no fling: on release the selection stays at the row the drag reached, whereas
     * the library's wheel keeps scrolling with a fling and then settles on a row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int itemH = itemHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = e.getY();
                downSelection = selection;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getY() - downY) > touchSlop) moved = true;
                dragOffset += e.getY() - lastY;
                lastY = e.getY();
                while (dragOffset > itemH / 2f && selection > 0) {
                    selection--;
                    dragOffset -= itemH;
                }
                while (dragOffset < -itemH / 2f && selection < adapter.getCount() - 1) {
                    selection++;
                    dragOffset += itemH;
                }
                dragOffset = Math.max(-itemH / 2f, Math.min(itemH / 2f, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                int target = selection;
                if (!moved && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    target = clamp(selection + Math.round((e.getY() - getHeight() / 2f) / itemH));
                }
                selection = downSelection;
                setSelection(target);
                if (target == downSelection) invalidate();
                return true;
        }
        return super.onTouchEvent(e);
    }
}
