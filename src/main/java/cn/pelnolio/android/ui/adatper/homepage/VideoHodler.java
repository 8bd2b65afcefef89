/*
 * Shows a home-page card that pages through monitoring channels, with a tab strip of channel names
 * above the pages and a "more" link. The constructor finds the child views and sizes the card
 * once, and show() binds a list by giving it to the pager and to a title navigator, then links the
 * two so tabs and swipes stay in step. Page content and playback come from VideoPagerAdapter; this
 * holder only builds the tab strip and handles navigation.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;
import cn.pelnolio.android.ui.activity.find.VideoListActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class VideoHodler extends RecyclerView.ViewHolder {
    ViewPager    view_pager;
    MagicIndicator    magic_indicator;
    View card;
    TextView more;

    public void show(final List<NewHomeBean.MonitoringBean> list) {
        this.list= list;

        // Each call to show builds a new pager adapter and navigator, so rebinding the holder
        // replaces the old pages and tabs instead of updating them.
        view_pager.setAdapter(new VideoPagerAdapter(list));
         CommonNavigator navigator = new CommonNavigator(itemView.getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count is the list size, the same count the pager adapter reports, so tab
                // index and page index refer to the same bean.
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                int color = ContextCompat.getColor(context,R.color.theme_color);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(color);
                // The tab at index shows that bean's channel_name, the same bean the page at that
                // index displays.
                titleView.setText(list.get(index).channel_name);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab only moves the pager; the binding below then moves the
                        // highlight and underline to that tab.
                        view_pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the tab's text rather than the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(context,R.color.theme_color));
                return indicator;
            }
        });
        magic_indicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // pages moves the tab highlight and underline.
        ViewPagerHelper.bind(magic_indicator, view_pager);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full video list from the item view's context and passes no extras, so
                // that screen does not depend on which page is showing.
                itemView.getContext().startActivity(new Intent(itemView.getContext(),VideoListActivity.class));
            }
        });
    }
    private List<NewHomeBean.MonitoringBean> list;
    public VideoHodler(View itemView) {
        super(itemView);
        view_pager = (ViewPager) itemView.findViewById(R.id.view_pager);
        magic_indicator = (MagicIndicator) itemView.findViewById(R.id.magic_indicator);
        card = itemView.findViewById(R.id.card);
        more = (TextView) itemView.findViewById(R.id.more);
        // card keeps a 16:9 ratio
        int width = ScreenUtils.getScreenWidth()- SizeUtils.dp2px(60);
        // Integer arithmetic truncates: 900 * 9 / 16 = 8100 / 16 = 506 px.
        int height = width*9/16;
        ViewGroup.LayoutParams params = this.card.getLayoutParams();
        params.height = height;
        card.setLayoutParams(params);
    }
}
