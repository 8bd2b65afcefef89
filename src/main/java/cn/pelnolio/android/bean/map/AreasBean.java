/*
 * Wraps one map area's text fields and turns them into drawing objects lazily. getPath parses
 * area_data into a Path once. getCenter parses area_center, or derives a center from area_data
 * when that parse throws.
 */
package cn.pelnolio.android.bean.map;

import android.graphics.Path;
import android.graphics.PointF;

import cn.pelnolio.android.my_view.map.PathUtil;

public class AreasBean{

	public String area_data;
	public String area_name;
	public String area_center;
	public long farmland_id;
	public long area_id;
	public int show_name;
	public long relays_id;
	public String relays_name;
	private Path myPath = null;
	private PointF centerPoint = null;

	/**
	 * @return 是否显示名称
	 */
	public boolean isShowName() {
		if(show_name==1){
			return true;
		}
		return false;
	}

	/**
	 * @return 返回路线图对象
	 */
	public Path getPath() {
		if(myPath==null){
            myPath= PathUtil.stringToPath(area_data);
        }
		return myPath;
	}

	/**
	 * @return 返回中心点，解析失败时由区域数据计算
	 */
	public PointF getCenter(float DefaultOffset) {
        // The offset only matters on the first call that falls back; later calls return the cached
        // point whatever offset they pass.
        if(centerPoint==null){
            try {
                centerPoint = PathUtil.stringToPointF(area_center);
            }catch (Exception e){
                centerPoint=PathUtil.pathCenter(area_data,DefaultOffset);
            }
        }
		return centerPoint;
	}
}
