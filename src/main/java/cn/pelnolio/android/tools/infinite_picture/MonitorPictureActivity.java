/*
 * Screen that loads camera pictures page by page into the infinite picture list. initPresenter
 * installs an anonymous presenter whose loadMorePicture requests 30 pictures at the given offset.
 * The request uses the camera id and preset id taken from the launching intent. The response's
 * picture URLs and returned offset go to the view.
 */
package cn.pelnolio.android.tools.infinite_picture;

import android.os.Bundle;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraBean;

import java.util.ArrayList;
import java.util.List;

public class MonitorPictureActivity extends InfinitePictureActivity {

    Http2request http2request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reads this field only inside loadMorePicture, so it must be set before the
        // first load call reaches it.
        http2request = new Http2request(this);
    }

    @Override
    protected void initPresenter() {
        // This activity serves both as the view that receives pictures and as the context.
        presenter = new PictureBasePresenter(this,this) {
            @Override
            protected void loadMorePicture(int page) {
               http2request.loadCameraData(getIntent().getStringExtra("id"), getIntent().getStringExtra("preset_id"), page, 30, new Http2Interface() {
                   @Override
                   public void ok(String msg, HttpBean bean) {
                       HttpJsonBean<CameraBean> httpJsonBean = new HttpJsonBean<>(bean.data,CameraBean.class);
                       CameraBean cameraBeans = httpJsonBean.getBean();
                       List<String> strings = new ArrayList<>();
                       for(int i = 0 ; i<cameraBeans.pics.size(); i++){
                           strings.add(cameraBeans.pics.get(i).getPic_url());
                       }
                        view.MorePicture(strings,cameraBeans.offset);
                       // Clearing the flag after the view update lets the next load call start a
                       // request.
                       isLoading = false;
                   }

                   @Override
                   public void error(int res, String msg) {
                       super.error(res, msg);
                       // The flag is also cleared on failure; otherwise load would ignore every
                       // later call.
                       isLoading = false;
                   }
               });

            }
        };
    }
}
