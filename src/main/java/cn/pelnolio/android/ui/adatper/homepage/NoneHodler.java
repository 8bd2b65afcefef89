/*
 * Holder for an empty placeholder row, created for keys that the home adapter's map lacks.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 未知类型的条目显示这个
 */
public class NoneHodler extends RecyclerView.ViewHolder {

    public NoneHodler(@NonNull View itemView) {
        super(itemView);
    }
}
