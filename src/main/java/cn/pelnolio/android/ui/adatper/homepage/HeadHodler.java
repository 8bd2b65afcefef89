/*
 * Looks up every view of a header row once, at construction, so binding code can reuse the
 * references without calling findViewById again. Most fields are public. weatherLl and weatherView
 * are package-private, so only code in this package can reach them.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.my_view.weather.WeatherView;

public class HeadHodler extends RecyclerView.ViewHolder {
    public ImageView img, img1;
    public ImageView weatherIv, xinhao;
    public TextView time;
    public TextView address;
    public TextView wd;
    public TextView noticeTv;
    public TextView sd;
    public TextView fs;
    public TextView fx;
    public TextView zwx;

    /**
     * This stays a plain View because the code needs no widget-specific methods on it.
     */
    View weatherLl;
    WeatherView weatherView;

    public HeadHodler(View view) {
        super(view);
        img = view.findViewById(R.id.img);
        img1 = view.findViewById(R.id.img1);
        weatherIv = view.findViewById(R.id.weatherIv);
        time = view.findViewById(R.id.time);
        address = view.findViewById(R.id.address);
        wd = view.findViewById(R.id.wd);
        noticeTv = view.findViewById(R.id.noticeTv);
        sd = view.findViewById(R.id.sd);
        fs = view.findViewById(R.id.fs);
        fx = view.findViewById(R.id.fx);
        zwx = view.findViewById(R.id.zwx);
        xinhao = view.findViewById(R.id.xinhao);
        weatherLl = view.findViewById(R.id.weatherLl);
        weatherView = view.findViewById(R.id.weatherView);
    }
}
