// Stand-in for the FlowLayout library: builds the tag views of a TagFlowLayout and holds the
// initially selected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    final Set<Integer> preSelected = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /**
     * The library also has an int varargs form of this method and a public notifyDataChanged; this
     * stub has neither.
     */
    public void setSelectedList(Set<Integer> set) {
        preSelected.clear();
        if (set != null) preSelected.addAll(set);
        if (layout != null) layout.changeAdapter();
    }
}
