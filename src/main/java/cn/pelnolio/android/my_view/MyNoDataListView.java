/*
 * Adds a message view to the list's parent and registers it as the list's empty view, so ListView
 * shows the message instead of the list whenever the adapter has no items.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;

import com.blankj.utilcode.util.ScreenUtils;

public class MyNoDataListView extends ListView {

    public MyNoDataListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyNoDataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public MyNoDataListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //设置自定义无数据布局，添加到父布局中
    public void setNodataView(String noDataText) {
        // Returns early once an empty view is set, so repeated calls add no duplicate views.
        if(this.getEmptyView()!=null){
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.my_nodata_list_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        textView.setText(noDataText);
        ViewGroup customParent = (ViewGroup) this.getParent();
        // The list must already have a parent here. Adding the view first gives it layout params,
        // since it was inflated without a root.
        customParent.addView(view);
        ViewGroup.LayoutParams params= view.getLayoutParams();
        params.height=(int)(ScreenUtils.getScreenHeight()*0.8F);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        this.setEmptyView(view);
    }
    public void setNodataView(){
        setNodataView("暂无数据");
    }
}
