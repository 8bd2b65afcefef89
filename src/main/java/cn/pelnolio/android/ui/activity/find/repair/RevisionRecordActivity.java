/*
 * Hosts five RepairStatusFragment pages in a ViewPager under a row of five tabs. Each page is
 * built with its own status argument, the first with an empty one. Tab highlighting follows
 * onPageSelected, the indicator bar under the tabs follows onPageScrolled, and tapping a tab moves
 * the pager smoothly. When a started screen returns result code 1 for request code 1, every page
 * that is already attached reloads.
 */
package cn.pelnolio.android.ui.activity.find.repair;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.tools.TextViewTool;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.fragment.repair.RepairStatusFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class RevisionRecordActivity extends TitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    ViewPager revisionPage;

    View seek;
    private int width;
    private ArrayList<Fragment> fragmentContainter = new ArrayList<>();

    /**
     * Both arrays are indexed like the pages: position i in tvId and in rlId belongs to fragment
     * i.
     */
    int[] tvId=new int[]{R.id.qb_tv,R.id.dcl_tv,R.id.clz_tv,R.id.dpj_tv,R.id.wc_tv};
    int[] rlId=new int[]{R.id.qb_rl,R.id.dcl_rl,R.id.clz_rl,R.id.dpj_rl,R.id.wc_rl};


    @Override
    public int setLayout() {
        return R.layout.activity_revision_record;
    }
    @Override
    public void setTitle(TextView head_title) {
        super.setTitle(head_title);
        head_title.setText("记录");
    }

    @Override
    public void init() {

        revisionPage = (ViewPager) findViewById(R.id.revisionPage);
        // The order of these adds fixes which tab shows which status argument.
        fragmentContainter.add(RepairStatusFragment.Instance(""));
        fragmentContainter.add(RepairStatusFragment.Instance("1"));
        fragmentContainter.add(RepairStatusFragment.Instance("2"));
        fragmentContainter.add(RepairStatusFragment.Instance("3"));
        fragmentContainter.add(RepairStatusFragment.Instance("4"));

        revisionPage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentContainter.get(i);
            }

            //总数
            @Override
            public int getCount() {
                return fragmentContainter.size();
            }


        });

        revisionPage.addOnPageChangeListener(this);


        // Each tab is a fifth of the screen width; on a 1080-pixel screen width is 216.
        width = ScreenUtils.getScreenWidth() / 5;
        seek = findViewById(R.id.seek);


        // The first page starts highlighted and the bar sits under it before any page event
        // arrives.
        setBtnText(0);
        setSeek(0, 0);


        for (int i=0;i<rlId.length;i++){
            findViewById(rlId[i]).setOnClickListener(this);
        }


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        setSeek(i, v);
    }

    @Override
    public void onPageSelected(int i) {

        setBtnText(i);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /*
     * 高亮当前选中的标签
     * */
    public void setBtnText(int i) {

        ((TextView)findViewById(tvId[i])).setTextColor(Color.parseColor("#444C5A"));
        TextViewTool.setTextBold(((TextView)findViewById(tvId[i])), true);
        for(int t=0;t<tvId.length;t++){
            if(i!=t){
                ((TextView)findViewById(tvId[t])).setTextColor(Color.parseColor("#BDC2CF"));
                TextViewTool.setTextBold(((TextView)findViewById(tvId[t])), false);
            }
        }

    }

    //移动标签下的指示条
    public void setSeek(int num, float v) {
        if (seek != null) {
            // The offset is the whole pages passed plus the fraction of the current swipe, then
            // half a tab minus 17dp, so a bar 34dp wide sits centered under its tab. With width
            // 216, page 1 half swiped (v 0.5) and 17dp as 51 pixels: 216 + 108 + (108 - 51) = 381.
            seek.setTranslationX(num * width + width * v + (width / 2 - SizeUtils.dp2px(17)));
        }
    }


    @Override
    public void onClick(View view) {
        for (int i=0;i<rlId.length;i++) {

                    // Tapping a tab only moves the pager; the highlight and the bar then update
                    // through the page listener callbacks.
                    if(rlId[i]==view.getId()){
                        revisionPage.setCurrentItem(i,true);
                    }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if(resultCode==1){
                    for (int i = 0; i < fragmentContainter.size(); i++) {
                        RepairStatusFragment  f=  ((RepairStatusFragment) fragmentContainter.get(i));
                        Logger.e(f.isAdded()+"");
                        try {
                            // FragmentPagerAdapter creates pages lazily, so only attached
                            // fragments get load; an exception from load is swallowed, so the
                            // remaining pages still reload.
                            if(f.isAdded()) {
                                f.load();
                            }
                        }catch (Exception e){

                        }
                    }
                }
                break;
        }
    }
}
