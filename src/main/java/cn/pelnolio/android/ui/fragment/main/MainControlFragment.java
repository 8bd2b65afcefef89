/*
 * Hosts three tabs whose titles turn bold when selected, while the matching child fragment is
 * shown in the R.id.cffl container. A tap on a title stores its index in selectPosiont, calls
 * setTextColor to swap the fragments and the bold text, and calls moveSeek to slide the indicator.
 * Each child fragment is created the first time its tab is chosen; after that it is only hidden or
 * shown, so it keeps its own state. The log button reads selectPosiont when clicked and opens a
 * log screen only for tabs 1 and 2.
 */
package cn.pelnolio.android.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.tools.TextViewTool;
import cn.pelnolio.android.ui.activity.log.FmLogActivity;
import cn.pelnolio.android.ui.activity.log.LgLogActivity;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.fragment.control.ControlIrrigationFragment;
import cn.pelnolio.android.ui.fragment.control.ControlMapFragment;
import cn.pelnolio.android.ui.fragment.control.ControlValveFragment;

import com.blankj.utilcode.util.SizeUtils;

public class MainControlFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    View view, seek;
    TextView logTv;

    /**
     * An index into this array is the tab position used everywhere: 0 is map_tv, 1 is fm_tv and 2
     * is lg_tv. setTextColor indexes this array directly, so it accepts only positions 0 to 2.
     */
    int[] titleId = new int[]{R.id.map_tv, R.id.fm_tv, R.id.lg_tv};
    BroadcastReceiver mItemViewListClickReceiver;
    LocalBroadcastManager broadcastManager;
    private FragmentManager fm;
    /**
     * Starts at 0, so the first tab is shown on first creation. The log button reads this value at
     * click time.
     */
    private int selectPosiont = 0;//选中位置
    ControlMapFragment controlMapFragment;
    ControlValveFragment controlValveFragment;
    ControlIrrigationFragment controlIrrigationFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_main_control, null);
        initView();
        fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After a restore, the child manager re-adds the old children, but the three fragment
        // fields are null in this new instance. Removing every restored child stops setTextColor
        // from adding a second, untracked copy into the same container.
        if (savedInstanceState != null) {
            for (int i = 0; i < fm.getFragments().size(); i++) {
                transaction.remove(fm.getFragments().get(i));
            }
            transaction.commitAllowingStateLoss();
        }
        // Builds the initial tab from selectPosiont. This needs fm, set just above, and logTv,
        // found in initView.
        setTextColor(selectPosiont);
        initLocalBroadcast();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    private void initView() {

        seek = view.findViewById(R.id.seek);
        for (int i = 0; i < titleId.length; i++) {
            View v = view.findViewById(titleId[i]);
            v.setOnClickListener(this);
        }
        logTv = view.findViewById(R.id.logTv);
        // Tab 0 has no log screen, so a click there does nothing; setTextColor also hides the
        // button for that tab.
        logTv.setOnClickListener(v -> {
            if (selectPosiont == 1) {
                startActivity(new Intent(getContext(), FmLogActivity.class));
            } else if (selectPosiont == 2) {
                startActivity(new Intent(getContext(), LgLogActivity.class));
            }
        });


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        moveSeek(position, positionOffset);
    }

    private void moveSeek(int position, float positionOffset) {
        // One tab step is half of 180dp minus half the indicator width. For example, at 3x density
        // 180dp is 540px; with a 60px indicator the step is 270 - 30 = 240px. Tab 2 then rests at
        // 480px, and halfway from tab 0 to tab 1 (offset 0.5) sits at 120px.
        final int itemScreldistance = SizeUtils.dp2px(180) / 2 - seek.getWidth() / 2;
        if (seek != null) {
            seek.setTranslationX(position * itemScreldistance + positionOffset * itemScreldistance);
        }

    }

    @Override
    public void onPageSelected(int pos) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置选中tab的字体加粗，并显示对应的Fragment
     *
     * @param position 选中的tab位置
     */
    public void setTextColor(int position) {
        // The log button is visible only for positions 1 and 2, which are the two targets handled
        // in the logTv listener.
        if (position != 1 && position != 2) {
            logTv.setVisibility(View.GONE);
        } else {
            logTv.setVisibility(View.VISIBLE);
        }
        TextView tv = view.findViewById(titleId[position]);
        TextViewTool.setTextBold(tv, true);
        for (int i = 0; i < titleId.length; i++) {
            if (i != position) {
                tv = view.findViewById(titleId[i]);
                TextViewTool.setTextBold(tv, false);
            }
        }
        // Every child that exists is hidden first, and then only the selected one is shown or
        // added. As a result, a single child is visible after the commit.
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        if (position == 0) {
            if (controlMapFragment != null) {
                //如果Fragment不为空，则直接将它显示出来
                transaction.show(controlMapFragment);
            } else {
                //如果Fragment为空，那么添加Fragment
                controlMapFragment = new ControlMapFragment();
                // The class name is used as the tag, so each child can be looked up in the manager
                // by its class.
                transaction.add(R.id.cffl, controlMapFragment, ControlMapFragment.class.getName());
            }
        } else if (position == 1) {
            if (controlValveFragment != null) {
                transaction.show(controlValveFragment);
            } else {
                controlValveFragment = new ControlValveFragment();
                transaction.add(R.id.cffl, controlValveFragment, ControlValveFragment.class.getName());
            }
        } else if (position == 2) {
            if (controlIrrigationFragment != null) {
                transaction.show(controlIrrigationFragment);
            } else {
                controlIrrigationFragment = new ControlIrrigationFragment();
                transaction.add(R.id.cffl, controlIrrigationFragment, ControlIrrigationFragment.class.getName());
            }
        }

        // commitAllowingStateLoss lets the switch go through even after the state has been saved;
        // such a change is not kept for a restore, and the restore path in onCreateView discards
        // the children anyway.
        transaction.commitAllowingStateLoss();

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (controlMapFragment != null) {
            transaction.hide(controlMapFragment);
        }
        if (controlValveFragment != null) {
            transaction.hide(controlValveFragment);
        }
        if (controlIrrigationFragment != null) {
            transaction.hide(controlIrrigationFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first stores the index, then switches fragments, then moves the indicator
        // with offset 0 to that tab's resting position.
        switch (v.getId()) {
            case R.id.map_tv:
                selectPosiont = 0;
                setTextColor(0);
                moveSeek(0, 0);
                break;
            case R.id.fm_tv:
                selectPosiont = 1;
                setTextColor(1);
                moveSeek(1, 0);
                break;
            case R.id.lg_tv:
                selectPosiont = 2;
                setTextColor(2);
                moveSeek(2, 0);
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initLocalBroadcast() {

    }
}
