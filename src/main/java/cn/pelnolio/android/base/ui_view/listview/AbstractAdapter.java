/*
 * Base class for ListView adapters that keep a Context and a list of items of type T. It answers
 * count, item and id from that list. Subclasses write getView and can build rows with inflate.
 */
package cn.pelnolio.android.base.ui_view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView适配器基类：持有上下文和数据列表
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> listData;

    public AbstractAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        // position must be in 0..getCount()-1; a null list throws here.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id, so ids change whenever items are inserted or removed.
        return position;
    }

    protected View inflate(int layoutId) {
        // With no parent, the root layout params of the row layout are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
