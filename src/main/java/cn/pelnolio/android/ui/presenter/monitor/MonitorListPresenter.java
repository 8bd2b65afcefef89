/*
 * Drives a camera's recording list. init stores the request helper and camera details and loads
 * the presets, then loadMovie fetches pages of videos filtered by preset and time range. Once
 * loaded, the preset list starts with a whole-camera entry with id -1, named after the camera. The
 * chosen preset is kept as text in preset_id, where an empty string means that entry. init must
 * run before setTime, loadMovie or setPresetId, because the request helper is only assigned there.
 */
package cn.pelnolio.android.ui.presenter.monitor;

import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.monitor.GrowthRecordListBean;
import cn.pelnolio.android.tools.PageTools;
import cn.pelnolio.android.ui.contract.monitor.MonitorListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 以视频为主
 */
public class MonitorListPresenter {
    public static final String PRESET_ID = "preset_id";
    public static final String CAMERA_ID = "camera_id";
    public static final String CAMERA_NAME = "cameraName";
    protected Http2request http2request;
    /**
     * Paging helper with 24 items per page, shared with subclasses.
     */
    protected PageTools pageTools = new PageTools(24);
    protected String camera_id;
    protected String preset_id="";
    protected String cameraName="";
    /**
     * Filled only by loadPreset and passed to the view's preset dialog.
     */
    private List<CameraPresetBean> presets = new ArrayList<>();
    protected final MonitorListView view;
    public MonitorListPresenter(MonitorListView view) {
        this.view = view;
    }
    public MonitorListPresenter init(Http2request http2request,String camera_id, String preset_str, String cameraName){
        this.http2request = http2request;
        this.camera_id = camera_id;
        this.preset_id = preset_str;
        this.cameraName = cameraName;
        loadPreset();
        return this;
    }
    private void loadPreset(){
        http2request.loadCamera_preset(camera_id, new Http2Interface() {
            @Override
            public void ok(String method, HttpBean data) {
                // Clearing first keeps repeated responses from duplicating entries.
                presets.clear();
                CameraPresetBean allPreset = new CameraPresetBean();
                allPreset.setPreset_name(cameraName);
                allPreset.setPreset_id(-1L);
                presets.add(allPreset);
                HttpJsonBean<CameraPresetBean> jsonBean = new HttpJsonBean<CameraPresetBean>(data.data, CameraPresetBean.class);
                presets.addAll(jsonBean.getBeanList());
                //设置选择的预置位
                for (int i = 0;i<presets.size();i++){
                    CameraPresetBean preset = presets.get(i);
                    // Ids are compared as text, so a preset_id of "5" selects the preset with id
                    // 5; an empty preset_id never matches here.
                    if((""+preset.getPreset_id()).equals(preset_id)){
                        preset.isSelect = true;
                    }
                    //在原名称后面加个 '视角'
                    if(preset.getPreset_id() != -1L){
                        // Only real presets get the suffix; the whole-camera entry keeps the plain
                        // camera name.
                        preset.setPreset_name(preset.getPreset_name()+"视角");
                    }
                }
                // Falls back to the whole-camera entry when the camera has no presets of its own
                // or none was chosen; the first selected entry then names the view.
                if(presets.size() == 1 || preset_id.equals("")){
                    presets.get(0).isSelect = true;
                }
                for (CameraPresetBean preset:presets){
                    if(preset.isSelect){
                        view.setPresetName(preset.getPreset_name());
                        break;
                    }
                }

            }
        });
    }
    /**
     * Time range sent with every video or picture request; both values stay 0 until setTime is
     * called.
     */
    public long startTime = 0;
    public long endTime = 0;
    public void setTime(long startTime,long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
        // Changing the range restarts paging from the first page.
        loadMovie(false);
    }
    /**
     * 获取视频信息
     *
     * @param isMore 是否更多
     */
    public void loadMovie(final boolean isMore) {
        http2request.farm_videoList("" + camera_id, preset_id,
                pageTools.getOffset(isMore), pageTools.pageSize,
                startTime, endTime, new Http2Interface() {
                    @Override
                    public void ok(String method, HttpBean data) {
                        HttpJsonBean<GrowthRecordListBean> jsonBean = new HttpJsonBean<GrowthRecordListBean>(data.data, GrowthRecordListBean.class);
                        GrowthRecordListBean growthRecordListBean = jsonBean.getBean();
                        // PageTools uses the size of the returned page to decide whether more
                        // pages exist.
                        view.setData(isMore, growthRecordListBean.farm_videos, pageTools.isHaveMore(growthRecordListBean.farm_videos.size()));
                        // Passes the server's offset plus one page size to PageTools after a
                        // successful load.
                        pageTools.loadOk(growthRecordListBean.offset + pageTools.pageSize);
                    }

                    @Override
                    public void error(int responseCode, String responseMsg) {
                        super.error(responseCode, responseMsg);
                        view.loadError();
                    }
                });
    }
    public void selectPreset(){
        view.showPresetDialog(presets);
    }
    public void setPresetId(long id){
        // -1 is stored as the empty string, the same value loadPreset treats as the whole-camera
        // entry; the view is then renamed and the list reloads from its first page.
        if(id == -1){
            preset_id = "";
        }else {
            preset_id = ""+id;
        }
        for (CameraPresetBean preset :presets){
            if(preset.getPreset_id() == id){
                view.setPresetName(preset.getPreset_name());
                break;
            }
        }
        loadMovie(false);
    }
}
