/*
 * Holds the ViewPager and MagicIndicator of a row. The fields are package-private, so code in this
 * package fills them after construction.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pelnolio.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DeviceStatusHolder extends RecyclerView.ViewHolder {
    ViewPager view_pager;
    MagicIndicator magic_indicator;

    public DeviceStatusHolder(View view) {
        super(view);
        view_pager = view.findViewById(R.id.view_pager);
        magic_indicator = view.findViewById(R.id.magic_indicator);
    }
}
