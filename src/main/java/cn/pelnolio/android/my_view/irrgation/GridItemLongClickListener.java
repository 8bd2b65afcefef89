/*
 * Callback receiving the row and column of a long-pressed grid cell with a name.
 */
package cn.pelnolio.android.my_view.irrgation;

public interface GridItemLongClickListener {
    void click(int row, int col, String name);
}
