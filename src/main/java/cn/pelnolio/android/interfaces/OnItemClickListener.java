/*
 * Callback reporting the position of a clicked item.
 */
package cn.pelnolio.android.interfaces;

public interface OnItemClickListener {
    abstract void onItemClick(int position);
}
