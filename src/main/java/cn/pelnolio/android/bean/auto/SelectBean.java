/*
 * Builds the selectable item lists for a schedule picker and joins the selected values into one
 * cron-style field string. getMode lists the repeat modes. getBeans returns the items for the unit
 * below the chosen mode, and value2String turns the user's choices into text.
 */
package cn.pelnolio.android.bean.auto;

import java.util.ArrayList;
import java.util.List;

public class SelectBean {

    public String name;


    public boolean isSelect ;
    public int value;

    public String getShowName() {
        return name;
    }
    /**
     * Mode type constants: type n matches mode[n - 1], so the minute constant 1 lines up with
     * "实时".
     */
    public static final int minute = 1;
    public static final int hour = 2;
    public static final int day = 3;
    public static final int week = 4;
    public static final int month = 5;
    public static final int year = 6;


    public static final String[] mode = {"实时","每时","每日","每周","每月","每年"};

    /**
     * Six mode items, all with value 0; only the first one starts selected.
     */
    public static List<SelectBean> getMode(){
        List<SelectBean> list = new ArrayList<>();
        for (int i = 0; i < mode.length; i++) {
            list.add(createBean(mode[i],i==0,0));
        }
        return list;
    }
    public static SelectBean createBean(String name, boolean isSelect,int value){
        SelectBean selectBean = new SelectBean();
        selectBean.isSelect = isSelect;
        selectBean.name = name;
        selectBean.value = value;
        return selectBean;
    }

    /**
     * Returns the items for the next smaller unit: hour gives minutes 0 to 59, day gives hours 0
     * to 23, week gives weekdays, month gives days and year gives months. The minute type and
     * unknown types get an empty list.
     */
    public static List<SelectBean>  getBeans(int type){
        switch (type){

            case minute:
                return new ArrayList<>();
            case hour:
                return getMinute();
            case day:
                return getH();
            case week:
                return getW();
            case month:
                return getM();
            case year:
                return getY();
            default:
                return new ArrayList<>();
        }
    }
    public static List<SelectBean> getMinute(){
        List<SelectBean> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Minutes below 10 are zero-padded for display, for example "05分", while value keeps
            // 5.
            list.add(createBean((i < 10?"0":"")+i+"分",false,i));
        }
        return list;
    }
    public static List<SelectBean> getH(){
        List<SelectBean> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(createBean((i < 10?"0":"")+i+"时",false,i));
        }
        return list;
    }
    public static List<SelectBean> getM(){
        List<SelectBean> list = new ArrayList<>();
        // The bound 1 + 30 gives 31 items, valued 1 to 31.
        for (int i = 0; i < 1 + 30; i++) {
            list.add(createBean((i+1)+"日",false,i+1));
        }
        return list;
    }
    public static List<SelectBean> getY(){
        List<SelectBean> list = new ArrayList<>();
        // The bound 1 + 11 gives 12 items, valued 1 to 12.
        for (int i = 0; i < 1 + 11; i++) {
            list.add(createBean((i+1)+"月",false,i+1));
        }
        return list;
    }

    public static List<SelectBean> getW(){
        List<SelectBean> list = new ArrayList<>();
        String[] mode_w = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        for (int i = 0; i < mode_w.length; i++) {
            // Values run from 0 for Sunday to 6 for Saturday, the cron weekday numbering.
            list.add(createBean(mode_w[i],false,i));
        }
        return list;
    }
    /**
     * Joins the selected values with commas. For example, selecting 1 and 3 out of 7 weekdays
     * gives "1,3", selecting all 7 gives "*", and selecting none gives an empty string.
     */
    public static String value2String(List<SelectBean> list){
        StringBuffer str = new StringBuffer();
        int key = 0;
        for (int i = 0; i < list.size(); i++) {
            SelectBean selectBean = list.get(i);
            if(selectBean.isSelect){
                str.append(selectBean.value);
                str.append(",");
                key++;
            }
        }
        if(key > 0){
            if(key == list.size()){
                return "*";
            }else {
                // Drops the trailing comma added after the last selected value.
                str.deleteCharAt(str.length() - 1);
                return str.toString();
            }
        }else {
            return "";
        }
    }

}
