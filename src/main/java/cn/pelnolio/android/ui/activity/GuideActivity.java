/*
 * Builds the guide pages in code, one centred TextView per entry in pages, and shows startTv only
 * while the last page is selected. Tapping it stores the "isGuide" flag through SPUtils, opens
 * LoginActivity and finishes the guide, so back does not return here.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.login.LoginActivity;

import com.blankj.utilcode.util.SPUtils;

/**
 * 首次启动的引导页，看完后记下 "isGuide" 并进入登录
 */
public class GuideActivity extends BaseActivity {
    /**
     * The page count comes from this array, and "\n" splits each caption over two lines.
     */
    private final String[] pages = {"农场状态\n随时掌握", "阀门水泵\n远程控制", "轮灌程序\n自动灌溉"};
    TextView startTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = findViewById(R.id.viewPager);
        startTv = findViewById(R.id.startTv);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView tv = new TextView(GuideActivity.this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(28);
                tv.setTextColor(ContextCompat.getColor(GuideActivity.this, R.color.theme_color));
                tv.setText(pages[position]);
                container.addView(tv);
                // The view itself serves as the page key, which isViewFromObject compares by
                // identity and destroyItem removes.
                return tv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2. onPageSelected is not
                // called for the first page at start, so startTv's initial visibility comes from
                // the layout.
                startTv.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before LoginActivity starts and this screen finishes.
                SPUtils.getInstance().put("isGuide", true);
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
