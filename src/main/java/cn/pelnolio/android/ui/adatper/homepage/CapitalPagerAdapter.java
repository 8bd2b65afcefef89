/*
 * Builds one ViewPager page for each CapitalBean. Each page is a vertical RecyclerView driven by a
 * DeviceAdapter for that bean. instantiateItem adds the inflated page to the container and returns
 * the same view as its key. This lets isViewFromObject compare by identity and lets destroyItem
 * remove exactly that view.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.NewHomeBean;

import java.util.List;

public class CapitalPagerAdapter extends PagerAdapter {
    List<NewHomeBean.CapitalBean> list;

    public CapitalPagerAdapter(List<NewHomeBean.CapitalBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null parent, the layout params of the XML root are not applied; addView gives the
        // container's defaults.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homepage_capital_pager_item, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new DeviceAdapter(list.get(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
