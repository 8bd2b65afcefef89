/*
 * One general farm setting whose general_set and general_option values are stored as raw JSON
 * strings and parsed on demand.
 */
package cn.pelnolio.android.bean.auto;

import cn.pelnolio.android.base.http.HttpJsonBean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class GeneralSetBean implements Serializable {
    public int general_id;
    public int farm_id;
    public String general_name;
    public String general_description;
    public boolean general_value;
    public boolean general_defalut;
    public int general_order;
    public String general_set;
    public String general_option;
    public Map<String, Object> getSet(){
     // Parses general_set again on every call; fastjson's JSONObject implements Map, so the result
     // can be returned as a Map.
     return JSONObject.parseObject(general_set);
    }

    public ArrayList<GeneralOptionBean> getGeneralOptionBeans(){
        // Parses general_option into option beans on every call and casts the list to ArrayList.
        return (ArrayList) new HttpJsonBean<>(general_option, GeneralOptionBean.class).getBeanList();
    }

    public boolean isLoad = false;

    public boolean isHaveOption() {
        // True only when general_option is neither null nor empty.
        return general_option != null && !general_option.equals("");
    }
    public static class GeneralOptionBean implements Serializable {
        /**
         * Binds the JSON key "default", which is a Java keyword and so cannot be a field name.
         */
        @JSONField(name = "default")
        public String defaultValue;
        public String name;
        public String title;
        public String unit;
    }

}
