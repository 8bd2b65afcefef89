/*
 * Pages through a camera's pictures instead of its videos, using the id of the last picture
 * received as the cursor for the next request; the camera, preset and time range come from the
 * parent presenter.
 */
package cn.pelnolio.android.ui.presenter.monitor;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.monitor.ImgListBean;
import cn.pelnolio.android.ui.contract.monitor.MonitorListView;

public class ImgListPresenter extends MonitorListPresenter {
    /**
     * Cursor for the next page; -1 means start from the first picture.
     */
    int pic_id = -1;
    public ImgListPresenter(MonitorListView view) {
        super(view);
    }

    @Override
    public void loadMovie(final boolean isMore) {
        if(!isMore){
            pic_id = -1;
        }
        http2request.cameraImages(camera_id, preset_id, startTime, endTime, pic_id, pageTools.pageSize, new Http2Interface() {
                    @Override
                    public void ok(String method, HttpBean data) {
                        HttpJsonBean<ImgListBean> jsonBean = new HttpJsonBean<>(data.data,ImgListBean.class);
                        ImgListBean listBean = jsonBean.getBean();
                        // More pages are assumed whenever this page returned at least one picture.
                        view.setData(isMore, listBean.pics,listBean.pics != null && listBean.pics.size()!=0);
                        pageTools.loadOk(listBean.offset+pageTools.pageSize);
                        if(listBean.pics != null && listBean.pics.size() != 0) {
                            // Keeping the last pic_id lets a later isMore call continue after it;
                            // an empty page leaves the cursor unchanged.
                            pic_id = listBean.pics.get(listBean.pics.size() - 1).pic_id;
                        }
                    }

                    @Override
                    public void error(int responseCode, String responseMsg) {
                        super.error(responseCode, responseMsg);
                        view.loadError();
                    }
                }
        );
    }
}
