package cn.pelnolio.android.base.http;

import android.content.Context;
import android.widget.Toast;

/**
 * Reply of one Http2request call, always on the main thread. ok gets the raw reply text and the parsed reply.
 * By default an error shows its message, and a WeChat login without a bound account counts as an error.
 */
public abstract class Http2Interface {
    Context toastContext;

    public abstract void ok(String msg, HttpBean bean);

    public void error(int code, String msg) {
        if (toastContext != null) Toast.makeText(toastContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void wxLogError(HttpBean bean) {
        error(bean.code, bean.msg == null ? "" : bean.msg);
    }
}
