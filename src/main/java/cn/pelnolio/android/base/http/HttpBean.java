package cn.pelnolio.android.base.http;
public class HttpBean {
    public int code;
    public String msg;
    public String data;
}
