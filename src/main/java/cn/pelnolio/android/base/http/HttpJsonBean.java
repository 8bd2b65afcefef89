package cn.pelnolio.android.base.http;
import java.util.List;
public class HttpJsonBean<T> {
    public HttpJsonBean(String json, Class<T> c) {}
    public T getBean() { return null; }
    public List<T> getBeanList() { return null; }
}
