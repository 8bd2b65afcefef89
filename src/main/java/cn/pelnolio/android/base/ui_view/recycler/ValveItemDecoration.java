/*
 * Spaces the items of a two-column grid: positions 0 and 1 form the first row, even positions sit
 * in the left column and odd positions in the right one.
 */
package cn.pelnolio.android.base.ui_view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ValveItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;
    public ValveItemDecoration(int mSpace) {
        this.mSpace = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only the first row gets no top gap. For example, position 2 gets top = mSpace, while
        // positions 0 and 1 do not.
        if (position != 0 && position != 1) {//不是第一行的跟上面的有个距离
            outRect.top = mSpace;
        }
        // If a view is no longer in the adapter, its position is -1, and -1 % 2 is -1 in Java, so
        // it takes the right-column branch.
        if (position % 2 == 0) {//是左边的
            outRect.right = mSpace;
            outRect.bottom = mSpace;
        } else {//右边的
            outRect.left=mSpace;
            outRect.bottom = mSpace;
        }
    }

}
