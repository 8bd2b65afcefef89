package cn.pelnolio.android.bean.status;

/**
 * A weather condition row; MyDialog only counts instances of it to size its list.
 */
public class WeatherConditionBean {
}
