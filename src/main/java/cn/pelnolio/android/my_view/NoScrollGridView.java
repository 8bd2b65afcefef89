/*
 * GridView that measures tall enough for all its rows, so it can sit inside a scrolling parent.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifted by two because MeasureSpec keeps the mode in the top two bits.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        //替换原来的heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
