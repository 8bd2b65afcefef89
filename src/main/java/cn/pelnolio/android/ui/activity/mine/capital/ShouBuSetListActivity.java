/*
 * Shows the list of 首部 records fetched by capitalList and puts an add button in the title bar that
 * opens CapitalDetailsActivity. Any result of 200 from a screen started here triggers a full
 * reload, so a successful save appears without a manual refresh.
 */
package cn.pelnolio.android.ui.activity.mine.capital;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.capital.CapitalListBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.capital.CapitalListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首部列表
 */
public class ShouBuSetListActivity extends TitleActivity {
    ListView listView;
    CapitalListAdapter adapter;
    /**
     * Shared with the adapter; load clears and refills this same list so the adapter keeps its
     * reference.
     */
    List<CapitalListBean> data = new ArrayList<>();

    @Override
    public void init() {
        setHead_title("首部系统设置");
        listView = findViewById(R.id.listView);
        // The adapter starts empty and fills when the first load answers.
        adapter = new CapitalListAdapter(this, data);
        listView.setAdapter(adapter);
        load();
    }

    @Override
    public void setEdit(TextView tv_edit) {
        Drawable drawable = getResources().getDrawable(
                R.drawable.capital_add_iocn);
        // 调整图片大小
        int w = drawable.getIntrinsicHeight();
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its intrinsic
        // width and height; w holds the height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), w);
        tv_edit.setCompoundDrawables(drawable, null, null, null);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ShouBuSetListActivity.this, CapitalDetailsActivity.class), 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any 200 reloads.
        if (resultCode == 200) load();
    }

    private void load() {
        http2request.capitalList(new Http2Interface() {
            @Override
            public void ok(String data, HttpBean bean) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(bean.data, CapitalListBean.class);
                // Clearing first means an empty response leaves an empty list.
                ShouBuSetListActivity.this.data.clear();
                ShouBuSetListActivity.this.data.addAll(httpJsonBean.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_shou_bu_set_list;
    }
}
