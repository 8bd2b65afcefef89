package cn.pelnolio.android.base.http;
import android.content.Context;
public class Http2request {
    public Http2request(Context context) {}
}
