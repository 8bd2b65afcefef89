/*
 * Holds the logs section's nested list and "more" link, looked up once by id so setLogs can refill
 * and rewire them on every bind.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;

public class LogsHolder extends RecyclerView.ViewHolder {

    RecyclerView recyclerView;
    TextView more;
    public LogsHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView=itemView.findViewById(R.id.recyclerView);
        more=itemView.findViewById(R.id.more);

    }
}
