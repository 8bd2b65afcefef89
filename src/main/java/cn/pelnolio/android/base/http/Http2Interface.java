package cn.pelnolio.android.base.http;
public abstract class Http2Interface {
    public abstract void ok(String msg, HttpBean bean);
    public void error(int code, String msg) {}
    public void wxLogError(HttpBean bean) {}
}
