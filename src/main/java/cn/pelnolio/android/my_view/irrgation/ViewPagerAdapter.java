/*
 * Feeds a ViewPager from a list of already-built views. Each page's key object is the view itself,
 * which is added to the container when a position is instantiated and removed when it is
 * destroyed.
 */
package cn.pelnolio.android.my_view.irrgation;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> mViewList;

    public ViewPagerAdapter(List<T> list) {
        mViewList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        if (null == mViewList) return 0;
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity match suffices because instantiateItem returns the very view it added.
        return view == object;
    }
}
