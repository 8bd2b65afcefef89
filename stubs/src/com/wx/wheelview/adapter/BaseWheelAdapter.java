// Stand-in for the WheelView library: the items a WheelView shows; a subclass may change how an
// item is written by overriding getItemText.
package com.wx.wheelview.adapter;

import java.util.ArrayList;
import java.util.List;

public class BaseWheelAdapter<T> {
    protected List<T> mList = new ArrayList<>();

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    public int getCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public String getItemText(int position) {
        return String.valueOf(getItem(position));
    }
}
