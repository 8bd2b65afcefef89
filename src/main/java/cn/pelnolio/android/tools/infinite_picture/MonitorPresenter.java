/*
 * Presenter that pages through one camera's pictures, 30 per request, with an empty preset id. The
 * camera id comes from setId1. Each response becomes a list of picture URLs passed to the view
 * with the server's offset. isLoading is cleared on both success and error.
 */
package cn.pelnolio.android.tools.infinite_picture;

import android.content.Context;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限图片监控Presenter
 */

public class MonitorPresenter extends PictureBasePresenter  {

    Http2request http2request;
    public MonitorPresenter(MorePictureView view, Context context) {
        super(view, context);
        http2request = new Http2request(context);
    }

    /**
     * Stays empty until setId1 is called; loadMorePicture reads it when each request is made.
     */
    String idStr = "";
    public void setId1(String s){
        idStr = s;
    }

    @Override
    protected void loadMorePicture(int page) {

        http2request.loadCameraData(idStr, "", page, 30, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<CameraBean> httpJsonBean = new HttpJsonBean<>(bean.data,CameraBean.class);
                CameraBean cameraBeans = httpJsonBean.getBean();
                List<String> strings = new ArrayList<>();
                // Keeps the response order of the pictures in the URL list.
                for(int i = 0 ; i<cameraBeans.pics.size(); i++){
                    strings.add(cameraBeans.pics.get(i).getPic_url());
                }
                view.MorePicture(strings,cameraBeans.offset);
                isLoading = false;
            }

            @Override
            public void error(int res, String msg) {
                super.error(res, msg);
                // Resetting on error keeps later load calls from being dropped.
                isLoading = false;
            }
        });
    }
}
