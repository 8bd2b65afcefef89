package cn.pelnolio.android.base.http;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON text into T. Text that is empty or does not parse gives null from getBean and an
 * empty list from getBeanList.
 */
public class HttpJsonBean<T> {
    private String json;
    private Class<T> tClass;

    public HttpJsonBean(String json, Class<T> tClass) {
        this.json = json;
        this.tClass = tClass;
    }

    public T getBean() {
        try {
            return JSON.parseObject(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    public List<T> getBeanList() {
        try {
            List<T> list = JSON.parseArray(json, tClass);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
