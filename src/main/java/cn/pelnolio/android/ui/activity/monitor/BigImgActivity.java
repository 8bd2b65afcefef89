/*
 * Full-screen picture viewer built on InfinitePictureActivity. start() puts the whole URL list
 * under "PATH" and the tapped URL under "url" in the launch intent. initPresenter() supplies a
 * presenter whose loadMorePicture is empty, so this screen requests no further pages.
 */
package cn.pelnolio.android.ui.activity.monitor;

import android.content.Context;
import android.content.Intent;

import cn.pelnolio.android.tools.infinite_picture.InfinitePictureActivity;
import cn.pelnolio.android.tools.infinite_picture.PictureBasePresenter;

import java.util.ArrayList;

public class BigImgActivity extends InfinitePictureActivity {
    public static void start(Context context, ArrayList<String> imgUrls, int position) {
        Intent starter = new Intent(context, BigImgActivity.class);
        starter.putStringArrayListExtra("PATH", imgUrls);
        // position must be a valid index into imgUrls, or get throws IndexOutOfBoundsException
        // before the activity starts.
        starter.putExtra("url", imgUrls.get(position));
        context.startActivity(starter);
    }

    @Override
    protected void initPresenter() {
        presenter = new PictureBasePresenter(this, this) {
            @Override
            protected void loadMorePicture(int page) {
            }
        };
    }
}
