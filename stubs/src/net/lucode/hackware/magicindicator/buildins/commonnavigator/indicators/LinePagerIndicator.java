// Stand-in for the MagicIndicator library: a line at the bottom under the current tab, sliding
// with the pager; as wide as the tab (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The library also has MODE_EXACTLY, a line of fixed width. This stub lacks it, and any other
     * mode value draws as MODE_MATCH_EDGE.
     */
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private List<View> titles = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used. The library blends between the listed colours as the pager
     * moves from one page to the next.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0) this.position = position;
        invalidate();
    }

    private float[] edges(View v) {
        float l = v.getLeft(), r = v.getRight();
        if (mode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView t = (TextView) v;
            float w = t.getPaint().measureText(t.getText().toString());
            float c = (l + r) / 2;
            l = c - w / 2;
            r = c + w / 2;
        }
        return new float[]{l, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titles.size()) return;
        float[] a = edges(titles.get(position));
        float[] b = position + 1 < titles.size() ? edges(titles.get(position + 1)) : a;
        float l = a[0] + (b[0] - a[0]) * offset, r = a[1] + (b[1] - a[1]) * offset;
        canvas.drawRect(l, getHeight() - lineHeight, r, getHeight(), paint);
    }
}
