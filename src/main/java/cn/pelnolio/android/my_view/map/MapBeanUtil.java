/*
 * Wraps one FarmMapBean and parses its stored JSON text fields into typed map beans when asked.
 * The line field goes straight through fastjson. The areas and points fields become lists through
 * HttpJsonBean, and the map field becomes a single bean. Each getter parses again on every call,
 * and the list getters hand back an empty list when parsing yields null.
 */
package cn.pelnolio.android.my_view.map;

import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.AreasBean;
import cn.pelnolio.android.bean.map.FarmMapBean;
import cn.pelnolio.android.bean.map.LineBean;
import cn.pelnolio.android.bean.map.MapBean;
import cn.pelnolio.android.bean.map.MapPoints;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：获取数据
 */
public class MapBeanUtil {
    private FarmMapBean farmMapBean;

    public MapBeanUtil(FarmMapBean farmMapBean) {
        this.farmMapBean = farmMapBean;
        String line = farmMapBean.getLine();
    }

    public LineBean getLineData() {
        return JSON.parseObject(farmMapBean.line, LineBean.class);
    }

    public List<AreasBean> getMapAreasBean() {
        HttpJsonBean<AreasBean> httpJsonBean = new HttpJsonBean<>(farmMapBean.areas, AreasBean.class);
        List<AreasBean> beanList = httpJsonBean.getBeanList();

        // A null list from HttpJsonBean becomes a fresh empty list, so callers can iterate without
        // a null check.
        if (beanList == null)
            return new ArrayList<>();
        return beanList;
    }

    public MapBean getMapBean() {
        return new HttpJsonBean<MapBean>(farmMapBean.map, MapBean.class).getBean();
    }

    public List<MapPoints> getMapPointsBean() {
        HttpJsonBean<MapPoints> httpJsonBean = new HttpJsonBean<>(farmMapBean.points, MapPoints.class);
        List<MapPoints> beanList = httpJsonBean.getBeanList();
        if (beanList == null)
            return new ArrayList<>();
        return beanList;
    }
}
