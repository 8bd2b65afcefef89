/*
 * Shows two valve pages in a pager with two tab icons, and loads the farmland groups for a bottom
 * picker with a synthetic "全部" entry at index 0. A pick or a reset updates the button text and
 * selectTag, then broadcasts the selection. A pull-to-refresh, or an incoming
 * "android.app.pelnolio.faemselect" broadcast, resets the selection, reloads the groups and
 * broadcasts with the isClean flag. The receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package cn.pelnolio.android.ui.fragment.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.control.valve.Valve1Fragment;
import cn.pelnolio.android.ui.fragment.control.valve.Valve2Fragment;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two valve pages in a pager and an irrigation group picker. The chosen group is kept in the
 * static selectTag and announced by a local broadcast with action "android.app.pelnolio.select".
 */
public class ControlValveFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnItemClickListener {
    /**
     * Null means the "全部" entry is chosen. onItemClick sets it, and the refresh and farm-select
     * paths clear it.
     */
    public static Long selectTag;
    View view;
    ViewPager valveViewPager;
    private ArrayList<Fragment> fragmentContainter;
    private Valve1Fragment valve1Fragment1;
    private Valve2Fragment valve1Fragment2;
    ImageView icon1;
    ImageView icon2;
    TextView selectBtn;
    SmartRefreshLayout smartLl;
    /**
     * Starts empty so the picker can open before the first load returns. After any successful
     * load, index 0 is the synthetic "全部" entry, so picker positions match list indexes directly.
     */
    private List<FarmGroupBean> group = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so XML layout params on the root are not resolved against
        // the container.
        view = inflater.inflate(R.layout.control_valve_fragment, null);
        initView();
        valve1Fragment1 = new Valve1Fragment();
        valve1Fragment2 = new Valve2Fragment();

        fragmentContainter = new ArrayList<Fragment>();
        fragmentContainter.add(valve1Fragment1);
        fragmentContainter.add(valve1Fragment2);

        // The child fragment manager ties both pages to this fragment's lifecycle. Position 0 is
        // Valve1Fragment and 1 is Valve2Fragment, matching icon1 and icon2 in onClick.
        valveViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                return fragmentContainter.get(position);
            }

            @Override
            public int getCount() {
                return fragmentContainter.size();
            }
        });
        valveViewPager.addOnPageChangeListener(this);
        // Initial load only replaces the list. It leaves selectTag, the button text and listeners
        // untouched.
        new Http2request(getActivity()).loadFarmland(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean json = new HttpJsonBean(bean.data, FarmGroupBean.class);
                group = json.getBeanList();
                FarmGroupBean b = new FarmGroupBean();
                b.farmland_name = "全部";
                // For example, a server list [A, B] becomes [全部, A, B].
                group.add(0, b);
                Logger.e(JSON.toJSONString(group));
            }
        });
        initLocalBroadcast();
        return view;
    }

    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;

    private void initLocalBroadcast() {
        // getInstance returns one per-process manager, so this instance and the one used in
        // sendBroadcast reach the same receivers.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        // The filter also matches the select action this fragment sends itself, so its own
        // broadcasts arrive here too.
        intentFilter.addAction("android.app.pelnolio.select");
        intentFilter.addAction("android.app.pelnolio.faemselect");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Ignores everything but farm-select. Otherwise this fragment's own select
                // broadcast would trigger a reload and a rebroadcast without end.
                if (!"android.app.pelnolio.faemselect".equals(action)) {
                    return;
                }
                // Cleared before the request, so the broadcast sent on success carries a null tag.
                selectTag = null;
                new Http2request(getActivity()).loadFarmland(new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        HttpJsonBean json = new HttpJsonBean(bean.data, FarmGroupBean.class);
                        group = json.getBeanList();
                        FarmGroupBean b = new FarmGroupBean();
                        b.farmland_name = "全部";
                        group.add(0, b);
                        selectBtn.setText("全部");
                        sendBroadcast(true);
                    }
                });
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Null only if onCreateView never reached registration.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        super.onDestroyView();
    }

    /**
     * The "tag" extra may be null, meaning all groups. "isClean" is added only when true, so a
     * plain pick carries no such extra at all. Sending is skipped once detached, which can happen
     * when an async load finishes after the fragment leaves its activity.
     */
    public void sendBroadcast(boolean isClean) {
        Intent intent = new Intent("android.app.pelnolio.select");
        intent.putExtra("tag", selectTag);
        if (isClean) {
            intent.putExtra("isClean", isClean);//请求广播发送
        }
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    private void initView() {
        valveViewPager = view.findViewById(R.id.valveViewPager);

        selectBtn = view.findViewById(R.id.selectBtn);
        selectBtn.setOnClickListener(this);

        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        // A view's findViewById matches its own id, so these calls return icon1 and icon2
        // themselves.
        icon1.findViewById(R.id.icon1).setOnClickListener(this);
        icon2.findViewById(R.id.icon2).setOnClickListener(this);
        smartLl = view.findViewById(R.id.smartLl);
        smartLl.setEnableLoadMore(false);
        smartLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Same reset as the farm-select receiver, plus ending the refresh animation.
                selectTag = null;
                new Http2request(getActivity()).loadFarmland(new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        HttpJsonBean json = new HttpJsonBean(bean.data, FarmGroupBean.class);
                        group = json.getBeanList();
                        FarmGroupBean b = new FarmGroupBean();
                        b.farmland_name = "全部";
                        group.add(0, b);
                        selectBtn.setText("全部");
                        sendBroadcast(true);
                        // finishRefresh runs on both success and error, so the spinner stops
                        // either way.
                        smartLl.finishRefresh();
                    }

                    @Override
                    public void error(int id, String msg) {
                        super.error(id, msg);
                        smartLl.finishRefresh();
                    }
                });
            }
        });
    }

    /**
     * onPageSelected uses entries 1 and 2 for page 0, and entries 0 and 3 for page 1. Each icon
     * therefore switches between its own pair of drawables.
     */
    int[] iconImgIds = new int[]{
            R.drawable.ge_zi_0, R.drawable.ge_zi_1, R.drawable.ju_xing_0, R.drawable.ju_xing_1
    };
    //动画图片的切换

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs for swipes and for setCurrentItem calls from onClick.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            icon1.setImageResource(iconImgIds[1]);
            icon2.setImageResource(iconImgIds[2]);
        } else {
            icon1.setImageResource(iconImgIds[0]);
            icon2.setImageResource(iconImgIds[3]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                valveViewPager.setCurrentItem(0, true);
                break;
            case R.id.icon2:
                valveViewPager.setCurrentItem(1, true);
                break;
            case R.id.selectBtn:
                // Passes the whole list including "全部". The chosen index comes back through
                // onItemClick.
                MyDialog.bottomDialog(getActivity(), "灌溉组", group, this);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // With [全部, A, B], picking 0 gives a null tag. Picking 2 gives B's farmland_id and shows
        // B's name on the button.
        if (position == 0) {
            selectTag = null;
            selectBtn.setText("全部");
        } else {
            selectTag = group.get(position).farmland_id;
            selectBtn.setText(group.get(position).farmland_name);
        }
        // false, so listeners get no "isClean" extra for a user pick.
        sendBroadcast(false);
    }
}
