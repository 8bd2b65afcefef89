package cn.pelnolio.android.my_view.picker;

import android.content.Context;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel adapter for a list of texts: each item is shown as its string.
 */
public class ArrayAdapter<T> extends BaseWheelAdapter<T> {
    protected final Context context;

    public ArrayAdapter(Context context) {
        this.context = context;
    }
}
