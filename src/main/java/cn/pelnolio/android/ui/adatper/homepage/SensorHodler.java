/*
 * Holds the sensor section's pager, dot indicator and "more" link, found by id. The home adapter
 * resizes this pager to the tallest board image, attaches its shared pager adapter and navigator,
 * and opens DataActivity from "more".
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SensorHodler extends RecyclerView.ViewHolder {

    ViewPager view_pager;
    MagicIndicator magic_indicator;
    TextView more;//数据视图

    public SensorHodler(@NonNull View itemView) {
        super(itemView);

        view_pager = (ViewPager) itemView.findViewById(R.id.view_pager);
        magic_indicator = (MagicIndicator) itemView.findViewById(R.id.magic_indicator);
        more = (TextView) itemView.findViewById(R.id.more);
    }
}
