// Stand-in for the MagicIndicator library: the mark drawn under the tab titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The title views, in page order, whose bounds the indicator follows. */
    void onPositionDataProvide(List<View> titles);
}
