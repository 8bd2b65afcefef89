/*
 * Shows pictures full screen in a ViewPager and extends the list page by page. The intent's "PATH"
 * list fills the pager first, and each time the last page is selected the presenter is asked for
 * more. New URLs are appended when MorePicture is called. urls backs both the adapter and the
 * index label, and offset is the value the next load request is given. Subclasses must create
 * presenter in initPresenter, which onCreate calls before any load can happen.
 */
package cn.pelnolio.android.tools.infinite_picture;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.BaseActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看大图，左右滑动；滑到最后一张时由presenter加载下一页。
 * intent: "PATH" 图片地址列表，"url" 首先显示的图片
 */
public abstract class InfinitePictureActivity extends BaseActivity implements MorePictureView {
    protected PictureBasePresenter presenter;
    protected List<String> urls = new ArrayList<>();
    /**
     * Starts as the number of URLs passed in, then takes the offset given to MorePicture.
     */
    private int offset = 0;
    private ViewPager viewPager;
    private TextView indexTv;

    protected abstract void initPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infinite_picture);
        viewPager = findViewById(R.id.viewPager);
        indexTv = findViewById(R.id.indexTv);
        // Must run before anything below reads presenter, because the page listener and
        // onPostCreate both call load on it.
        initPresenter();
        ArrayList<String> path = getIntent().getStringArrayListExtra("PATH");
        if (path != null) {
            urls.addAll(path);
        }
        offset = urls.size();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
                // Every time the last page is selected, a load is requested. With 5 URLs, that
                // happens on position 4.
                if (position == urls.size() - 1) {
                    presenter.load(offset);
                }
            }
        });
        // A missing or unknown "url" gives -1, which Math.max turns into the first page.
        int index = urls.indexOf(getIntent().getStringExtra("url"));
        viewPager.setCurrentItem(Math.max(index, 0), false);
        showIndex();
    }

    /**
     * 没有传入图片时加载第一页（子类的onCreate已执行完）
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only an empty start list loads here; with URLs, loading waits until the user reaches the
        // last page.
        if (urls.isEmpty()) {
            presenter.load(offset);
        }
    }

    private void showIndex() {
        // Shows the 1-based page over the total, e.g. "3/10", and shows nothing while the list is
        // empty.
        indexTv.setText(urls.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public void MorePicture(List<String> list, int offset) {
        this.offset = offset;
        urls.addAll(list);
        // The adapter's count is read from urls, so it must be notified after every append.
        adapter.notifyDataSetChanged();
        showIndex();
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page view is built on demand and loads its URL through Glide; tapping any
            // picture closes the screen.
            Glide.with(InfinitePictureActivity.this).load(urls.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };
}
