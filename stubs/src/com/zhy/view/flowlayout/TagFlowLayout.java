// Stand-in for the FlowLayout library: a FlowLayout of tags from a TagAdapter; a tap toggles a
// tag's selection (View.setSelected plus the adapter's onSelected/unSelected).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View v = adapter.getView(this, i, adapter.getItem(i));
            addView(v);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here any number of tags can be selected, while the library caps this with
                    // its max_select attribute. Taps also reach no OnTagClickListener or
                    // OnSelectListener, which the library offers.
                    setChecked(position, v, !selected.contains(position));
                }
            });
            if (adapter.preSelected.contains(i)) setChecked(i, v, true);
        }
    }

    private void setChecked(int position, View v, boolean checked) {
        v.setSelected(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, v);
        } else {
            selected.remove(position);
            adapter.unSelected(position, v);
        }
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }
}
