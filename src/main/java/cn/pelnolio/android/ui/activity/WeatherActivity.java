/*
 * Shows WeatherFragment under the shared title bar, titled 气象信息, by replacing whatever weatherFl
 * holds.
 */
package cn.pelnolio.android.ui.activity;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.fragment.status.WeatherFragment;

/**
 * 气象信息：天气预报和气象站读数（WeatherFragment）
 */
public class WeatherActivity extends TitleActivity {
    @Override
    public int setLayout() {
        return R.layout.activity_weather;
    }

    @Override
    public void init() {
        setHead_title("气象信息");
        getSupportFragmentManager().beginTransaction().replace(R.id.weatherFl, new WeatherFragment()).commit();
    }
}
