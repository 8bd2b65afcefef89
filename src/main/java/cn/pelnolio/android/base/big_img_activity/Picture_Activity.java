/*
 * Shows a fixed set of pictures full screen. goActivity puts every URL in the intent, and the
 * presenter's loadMorePicture does nothing, so no further pictures are ever fetched.
 */
package cn.pelnolio.android.base.big_img_activity;

import android.content.Context;
import android.content.Intent;

import cn.pelnolio.android.tools.infinite_picture.InfinitePictureActivity;
import cn.pelnolio.android.tools.infinite_picture.PictureBasePresenter;

import java.util.ArrayList;

/**
 * 查看一组图片的大图，图片全部由intent传入
 */
public class Picture_Activity extends InfinitePictureActivity {

    public static void goActivity(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, Picture_Activity.class);
        intent.putStringArrayListExtra("PATH", urls);
        // position must be a valid index into urls. With three URLs and position 2, the third URL
        // is sent as the starting picture.
        intent.putExtra("url", urls.get(position));
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        presenter = new PictureBasePresenter(this, this) {
            @Override
            protected void loadMorePicture(int offset) {
            }
        };
    }
}
