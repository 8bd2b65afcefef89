/*
 * Loads the device list page by page for a device view, keeping offsets in a PageTools instance
 * and using a page size of 30. It reports both the rows and whether the request succeeded to the
 * view.
 */
package cn.pelnolio.android.ui.presenter.device_manage;

import android.app.Activity;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.DeviceListBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.contract.device_manege.DeviceView;

import java.util.List;

public class DeviceMainPresenter {


    private DeviceView view;
    private Activity activity;

    public DeviceMainPresenter(DeviceView view, Activity activity) {
        this.view=view;
        this.activity=activity;
        http2request=new Http2request(activity);
    }

    Http2request http2request;
    PageTools pageTools = new PageTools();

    public void loadDevice(final boolean isMore){

        // A first load takes the first offset, and a further one takes the tracked offset.
        int offset=isMore?pageTools.getOffset():pageTools.getFirstOffset();
        http2request.loadRtu( offset, 30, new Http2Interface() {
            @Override
            public void ok(String response, HttpBean bean) {
                HttpJsonBean<DeviceListBean> deviceListBeanHttpJsonBean = new HttpJsonBean<>(bean.data, DeviceListBean.class);
                List<DeviceListBean.DeviceBean> rtus = deviceListBeanHttpJsonBean.getBean().rtus;
                // The next offset is the offset returned by the server plus 30, so a reply with
                // offset 0 makes the next page start at 30.
                pageTools.loadOk(deviceListBeanHttpJsonBean.getBean().offset+30);
                // isMore is passed through so the view knows which kind of load produced these
                // rows, and the status call that follows reports success.
                view.showDevice(rtus,isMore);
                view.loadDeviceStatus(isMore,true);
            }

            @Override
            public void error(int sate, String msg) {
                // The base handling runs first, then the view is told the load failed, with the
                // same isMore flag.
                super.error(sate, msg);
                view.loadDeviceStatus(isMore,false);
            }
        });

    }

}
