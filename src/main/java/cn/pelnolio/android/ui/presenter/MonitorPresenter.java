/*
 * Drives a camera view. The constructor splits the id it is given into a camera id and an optional
 * preset id. loadData fetches the camera record and, on a first load, passes its key and token to
 * the view to start playback. It then moves the camera to the preset if one was given.
 */
package cn.pelnolio.android.ui.presenter;

import android.content.Context;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.MonitorBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.contract.MonitorView;

public class MonitorPresenter {
   public String appkey;
   public String access_token ;
    private Context context;
    private MonitorView view;
    Http2request http2request;
    private MonitorBean camerasBean;
   public String camera_id = "";
    public String preset_id = "";
    PageTools pageTools = new PageTools();
    public MonitorPresenter(String id, Context context, MonitorView monitorView) {
        this.context = context;
        view=monitorView;
        http2request=new Http2request(context);
        initId(id);
    }
    public void loadData(final boolean isMore){

        // isMore chooses the tracked offset, otherwise the first offset; the page size is fixed at
        // 30.
        int offset=isMore?pageTools.getOffset():pageTools.getFirstOffset();
        http2request.loadCameraData(""+camera_id, preset_id,offset, 30, new Http2Interface() {
            @Override
            public void ok(String response, HttpBean bean) {
                MonitorBean camerasBeanInfo = new HttpJsonBean<>(bean.data, MonitorBean.class).getBean();
                // Only a first load uses the response; for a further page it is parsed and then
                // left unused.
                if(!isMore){
                    appkey=camerasBeanInfo.app_key;
                    access_token=camerasBeanInfo.access_token;
                    view.playMonitor(camerasBeanInfo,appkey,access_token);
                    camerasBean=camerasBeanInfo;
                    // The move is requested only after the view has been told to play.
                    moveMonitor(camera_id, preset_id);
                }

            }
        });

    }
    private void moveMonitor(final String camera_id, String preset_id) {
        // A null or empty preset means no move is requested.
        if(preset_id==null||preset_id.equals(""))return;
        http2request.moveToCamera_preset(camera_id, preset_id, new Http2Interface() {
            @Override
            public void ok(String response, HttpBean bean) {

            }
        });

    }

    private void initId(String id) {
        // For "12:3", camera_id is "12" and preset_id is "3"; for "12" or "12:3:4", only camera_id
        // is set and preset_id stays empty.
        String[] split = id.split(":");
        if(split.length>0)
            camera_id = split[0];
        if(split.length==2)
            preset_id = split[1];
    }



}
