/*
 * Adapts weather station readings for a list view, one row per element showing its name and its
 * value with any unit. Only the first row shows a header with the station name and update time.
 * Callers set the public name and time fields, and time is formatted from epoch seconds.
 */
package cn.pelnolio.android.ui.adatper.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter;
import cn.pelnolio.android.bean.status.Meteorological;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 气象站读数：每行一个要素和它的值；第一行上方显示站名和更新时间
 */
public class WeatherAdapter extends AbstractAdapter<Meteorological.ElementsBean> {
    public String node_id;
    public String name;
    public String time;

    public WeatherAdapter(Context context, List<Meteorological.ElementsBean> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.weather_item);
        }
        TextView stationTv = convertView.findViewById(R.id.stationTv);
        // Visibility is set on every call because a recycled row view may have been the visible
        // first row.
        stationTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        stationTv.setText((name == null ? "" : name) + "  " + timeText());
        Meteorological.ElementsBean bean = listData.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.element_name);
        ((TextView) convertView.findViewById(R.id.value)).setText(bean.element_value + (bean.type_unit == null ? "" : bean.type_unit));
        return convertView;
    }

    /** time 为秒 */
    private String timeText() {
        try {
            // Seconds become milliseconds, so "60" becomes 60000 ms.
            return TimeUtils.millis2String(Long.parseLong(time) * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            // A null or non-numeric time makes parsing throw, giving "" or the raw text instead.
            return time == null ? "" : time;
        }
    }
}
