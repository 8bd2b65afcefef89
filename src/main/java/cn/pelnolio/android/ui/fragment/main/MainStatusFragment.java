/*
 * Hosts StatusFragment, WeatherFragment and DataFragment in a ViewPager under three text tabs, and
 * swaps a signal icon between online and offline images on a local broadcast. onCreateView
 * inflates the layout, wires the clicks, fills the pager from a fragment list and registers the
 * receiver, which onDestroyView unregisters. A tab click moves the pager, and every page change
 * bolds only the matching tab. The QR-code icon opens QrCodeActivity.
 */
package cn.pelnolio.android.ui.fragment.main;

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
import cn.pelnolio.android.tools.TextViewTool;
import cn.pelnolio.android.ui.activity.QrCodeActivity;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.status.DataFragment;
import cn.pelnolio.android.ui.fragment.status.StatusFragment;
import cn.pelnolio.android.ui.fragment.status.WeatherFragment;

import java.util.ArrayList;

public class MainStatusFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    View view;
    ViewPager statusViewPager;
    ImageView QrCodeImg;

    /**
     * Same order as the pages in fragmentContainter: tab i is page i, which both the tab click
     * handler and onPageSelected rely on.
     */
    int[] tvIds = new int[]{R.id.statusTv, R.id.weatherTv1, R.id.dataTv};
    private ArrayList<Fragment> fragmentContainter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_status, null);
        initView();
        // The list is rebuilt on each view creation; the adapter uses the child fragment manager,
        // so these pages belong to this fragment.
        fragmentContainter = new ArrayList<Fragment>();
        fragmentContainter.add(new StatusFragment());
        fragmentContainter.add(new WeatherFragment());
        fragmentContainter.add(new DataFragment());
        statusViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentContainter.get(position);
            }

            @Override
            public int getCount() {
                return fragmentContainter.size();
            }
        });
        // With this listener, swipes update the tab bolding as well as tab clicks do.
        statusViewPager.addOnPageChangeListener(this);
        initLocalBroadcast();
        return view;
    }

    /**
     * 需要全局保存，以便在 onDestroyView 中注销
     */
    BroadcastReceiver mItemViewListClickReceiver;//广播接收器
    LocalBroadcastManager broadcastManager;

    /**
     * 初始化本地广播
     */
    private void initLocalBroadcast() {
        // 注册广播
        broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.app.pelnolio.farm_online");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 得到广播中得到的数据，并显示出来
                String action = intent.getAction();
                if (action.equals("android.app.pelnolio.farm_online")) {
                    // A broadcast without the isOnline extra reads as false and shows the offline
                    // icon.
                    boolean isOnline = intent.getBooleanExtra("isOnline", false);
                    if (isOnline) {
                        ((ImageView) view.findViewById(R.id.signalImg)).setImageResource(R.drawable.main_xinghao);
                    } else {
                        ((ImageView) view.findViewById(R.id.signalImg)).setImageResource(R.drawable.offline);
                    }
                }

            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view that is destroyed before initLocalBroadcast has run.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Empty override: super is not called, so nothing from the base class or this fragment is put
     * into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        statusViewPager = (ViewPager) view.findViewById(R.id.statusViewPager);
        QrCodeImg = (ImageView) view.findViewById(R.id.QrCodeImg);
        QrCodeImg.setOnClickListener(MainStatusFragment.this);
        for (int i = 0; i < tvIds.length; i++) {
            view.findViewById(tvIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the clicked view's id back to its index in tvIds, which is also the
                    // page index.
                    for (int i = 0; i < tvIds.length; i++) {
                        if (v.getId() == tvIds[i]) {
                            statusViewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every tab is cleared before the selected one is bolded; position indexes tvIds, so the
        // page count must match the tab count.
        for (int i = 0; i < tvIds.length; i++) {
            TextViewTool.setTextBold(((TextView) view.findViewById(tvIds[i])), false);
        }
        TextViewTool.setTextBold(((TextView) view.findViewById(tvIds[position])), true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Only QrCodeImg uses this fragment as its click listener; the id check keeps any other
        // view from opening the activity.
        if (view.getId() == R.id.QrCodeImg) {
            startActivity(new Intent(getActivity(), QrCodeActivity.class));
        }
    }
}
