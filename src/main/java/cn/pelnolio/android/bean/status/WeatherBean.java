/*
 * Holds a place's two names and its list of daily forecasts; each ForecastBean carries its date,
 * condition text, icon id and temperature as strings, plus an isSelect flag that only the UI uses.
 * Both ForecastBean helpers work on dates in the "yyyy-MM-dd" form. isToday compares the stored
 * predictDate with the device's current date, and getWeek turns any such date into a Chinese
 * weekday name.
 */
package cn.pelnolio.android.bean.status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Daily forecast for a place: pname is the province, name the city or county.
 */
public class WeatherBean {
    private String pname;
    private String name;
    private List<ForecastBean> forecast;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ForecastBean> getForecast() {
        return forecast;
    }

    public void setForecast(List<ForecastBean> forecast) {
        this.forecast = forecast;
    }

    /**
     * One day; predictDate is "yyyy-MM-dd", conditionIdDay names the icon file.
     */
    public static class ForecastBean {
        private String predictDate;
        private String conditionDay;
        private String conditionIdDay;
        private String tempDay;
        /**
         * Local selection in the week row.
         */
        public boolean isSelect = false;

        public boolean isToday() {
            // Builds a new formatter on each call, using the device's default time zone; a null
            // predictDate gives false because equals(null) is false.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(predictDate);
        }

        /**
         * "星期一" … "星期日" for a "yyyy-MM-dd" date, "" when it can't be read.
         */
        public String getWeek(String date) {
            String[] names = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday gives index 0,
                // 星期日, matching the order of names.
                return names[c.get(Calendar.DAY_OF_WEEK) - 1];
            } catch (ParseException | NullPointerException e) {
                // The NullPointerException branch covers a null date, so callers get "" instead of
                // an exception.
                return "";
            }
        }

        public String getPredictDate() {
            return predictDate;
        }

        public void setPredictDate(String predictDate) {
            this.predictDate = predictDate;
        }

        public String getConditionDay() {
            return conditionDay;
        }

        public void setConditionDay(String conditionDay) {
            this.conditionDay = conditionDay;
        }

        public String getConditionIdDay() {
            return conditionIdDay;
        }

        public void setConditionIdDay(String conditionIdDay) {
            this.conditionIdDay = conditionIdDay;
        }

        public String getTempDay() {
            return tempDay;
        }

        public void setTempDay(String tempDay) {
            this.tempDay = tempDay;
        }
    }
}
