/*
 * Collects the results of an automation rule across four tabbed fragments and returns them as one
 * list. The list and the notice entry are static, so any class can reach them through getRules,
 * addRules and removeRules without an instance. init loads the list from the "data" extra, and
 * initMsgBean copies the first notice entry, data type 1, into msgBean. commit removes every
 * notice entry from the list, adds msgBean back unless its data id is 0 or 4, and returns the list
 * with result 200. A tab indicator follows the pager's scroll position.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.fragment.auto.result.FamenFragment;
import cn.pelnolio.android.ui.fragment.auto.result.LunguanFragment;
import cn.pelnolio.android.ui.fragment.auto.result.NoticeFragment;
import cn.pelnolio.android.ui.fragment.auto.result.ShuiBengFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultActivity extends TitleActivity implements ViewPager.OnPageChangeListener {

    /**
     * Holds the single notice entry that commit may add back, so at most one type-1 entry is ever
     * returned.
     */
    public static AutoBean.RuleRunBean msgBean;//方案，确保同一时间一个规则的推送方案只有一个执行结果

    private static List<AutoBean.RuleRunBean> ruleRunBeans;

    /**
     * Created lazily, so static callers get a list even before init has run.
     */
    public static List<AutoBean.RuleRunBean> getRules() {
        if (ruleRunBeans == null) {
            ruleRunBeans = new ArrayList<>();
        }
        return ruleRunBeans;
    }


    @Override
    public int setLayout() {
        return R.layout.activity_result;
    }

    @Override
    public void init() {
        // Replaces any list left from an earlier screen with the one passed in, or an empty one
        // when the extra is absent.
        ruleRunBeans = (List<AutoBean.RuleRunBean>) getIntent().getSerializableExtra("data");
        if (ruleRunBeans == null) {
            ruleRunBeans = new ArrayList<>();
        }
        initMsgBean();
        findView();
        fragmentContainter = new ArrayList<>();
        fragmentContainter.add(new ShuiBengFragment());
        fragmentContainter.add(new FamenFragment());
        fragmentContainter.add(new LunguanFragment());
        fragmentContainter.add(new NoticeFragment());

        resultViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentContainter.get(position);
            }

            @Override
            public int getCount() {
                return fragmentContainter.size();
            }
        });
        resultViewpager.addOnPageChangeListener(this);
        setSeek(0, 0);

    }

    private void initMsgBean() {
        // Defaults are type 1, operate 1, data id 0 and empty content; with data id 0, commit
        // leaves the notice out.
        msgBean = new AutoBean.RuleRunBean();
        msgBean.setData_type(1);
        msgBean.setOperate(1);
        msgBean.setData_id(0L);
        msgBean.setCustom_content("");
        // Only the first type-1 entry is copied; later ones are ignored.
        for (int i = 0; i < ruleRunBeans.size(); i++) {
            AutoBean.RuleRunBean bean = ruleRunBeans.get(i);
            if (bean.getData_type() == 1) {
                msgBean.setData_type(bean.getData_type());
                msgBean.setOperate(bean.getOperate());
                msgBean.setData_id(bean.getData_id());
                msgBean.setCustom_content(bean.getCustom_content());
                break;
            }
        }
    }

    //同一种类一个结果即可
    public static void removeRules(AutoBean.RuleRunBean item) {
        // Every notice entry is removed whatever its id, so only one notice can remain.
        if (item.getData_type() == 1) {

            Iterator<AutoBean.RuleRunBean> iterator = getRules().iterator();
            while (iterator.hasNext()) {
                AutoBean.RuleRunBean bean = iterator.next();
                if (bean.getData_type() == 1) {
                    //移除原先通知,只能通知唯一一个
                    iterator.remove();
                }
            }
        } else {
            Iterator<AutoBean.RuleRunBean> iterator = getRules().iterator();
            while (iterator.hasNext()) {
                AutoBean.RuleRunBean bean = iterator.next();
                // Other types are matched on both data id and data type, so one device can keep
                // one result per type.
                if (bean.getData_id() == item.getData_id() && bean.getData_type() == item.getData_type()) {

                    //移除该结果
                    iterator.remove();
                }
            }
        }
    }

    public static void addRules(AutoBean.RuleRunBean item) {

        // Removing first keeps addRules from creating duplicates: adding a new result for the same
        // type and id replaces the old one.
        removeRules(item);
        getRules().add(item);


    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("结果添加");
    }

    View seek;
    private int width;


    private ArrayList<Fragment> fragmentContainter;

    public void setSeek(int position, float positionOffset) {
        if (seek != null) {
            // With a 1080 px screen and four tabs, width is 270; at position 1, offset 0.5 the
            // indicator moves to 270 + 135 + 135 − dp2px(17) px, i.e. the centre of the space
            // between tabs two and three, shifted left by 17 dp.
            seek.setTranslationX(((position * width) + (width * positionOffset)) + (width / 2 - SizeUtils.dp2px(17)));
        }
    }

    ViewPager resultViewpager;
    int[] tvIds = new int[]{R.id.sbTv, R.id.fmTv, R.id.lgTv, R.id.tsTv};

    private void findView() {
        seek = findViewById(R.id.seek);
        // One tab slot per label, so the pager's page offset maps onto the screen width.
        width = ScreenUtils.getScreenWidth() / tvIds.length;
        resultViewpager = findViewById(R.id.resultViewpager);
        for (int i = 0; i < tvIds.length; i++) {
            findViewById(tvIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is shared by every label, so the clicked view's id is looked up
                    // to find which page to show.
                    for (int j = 0; j < tvIds.length; j++) {
                        if (v.getId() == tvIds[j]) {
                            resultViewpager.setCurrentItem(j);
                            break;
                        }
                    }

                }
            });
        }
    }


    public void commit(View view) {

        //去掉通知推送
        Iterator<AutoBean.RuleRunBean> iterator = getRules().iterator();
        // Any notice entries added by the fragments are dropped here; msgBean alone decides the
        // notice that is returned.
        while (iterator.hasNext()) {
            AutoBean.RuleRunBean bean = iterator.next();
            if (bean.getData_type() == 1) {
                iterator.remove();
            }
        }
        //推送方案编号为 0 或 4 时不添加
        if (!(msgBean.getData_id() == 0 || msgBean.getData_id() == 4)) {
            // Data ids 0 and 4 leave the notice out of the result.
            getRules().add(msgBean);
        }


        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) getRules());
        setResult(200, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called during swipes as well, so the indicator moves with the finger rather than
        // jumping.
        setSeek(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
