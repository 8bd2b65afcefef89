/*
 * ViewHolder that wraps only itemView and looks up no child views.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SoilMoistureHodler extends RecyclerView.ViewHolder {

    public SoilMoistureHodler(@NonNull View itemView) {
        super(itemView);
    }
}
