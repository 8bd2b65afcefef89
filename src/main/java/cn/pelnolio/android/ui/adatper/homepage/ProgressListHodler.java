/*
 * Holds the agricultural section's nested RecyclerView and "more" link; setAgricultural gives the
 * list a new adapter and layout manager on each bind.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;

public class ProgressListHodler extends RecyclerView.ViewHolder {

    RecyclerView recyclerView;
    TextView more;
    public ProgressListHodler(@NonNull View itemView) {
        super(itemView);
        recyclerView=itemView.findViewById(R.id.recyclerView);
        more=itemView.findViewById(R.id.more);
    }
}
