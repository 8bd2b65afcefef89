/*
 * Callback receiving the row and column of a clicked grid cell with a string.
 */
package cn.pelnolio.android.my_view.irrgation;

public interface GridItemClickListener {
    void click(int row, int col, String tac);
}
