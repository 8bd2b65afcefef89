/*
 * Shows the general settings list loaded from the server and reloads it whenever a child screen
 * returns result 200. The list field is shared with the adapter, so load only changes it in place
 * and then calls notifyDataSetChanged rather than replacing it.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.auto.GeneralSetBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.GeneralSetAdapter;

import java.util.ArrayList;
import java.util.List;

public class GeneralSetActivity extends TitleActivity {

    ListView listview;
    /**
     * Created here so the adapter receives a non-null list before the first load finishes.
     */
    List<GeneralSetBean> data = new ArrayList<>();

    GeneralSetAdapter adapter;

    @Override
    public int setLayout() {
        return R.layout.activity_general_set;
    }

    @Override
    public void init() {

        listview = findViewById(R.id.listview);
        adapter = new GeneralSetAdapter(this, data);
        listview.setAdapter(adapter);
        load();
    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("通用设置");
    }

    private void load() {
        // Clearing first keeps old rows from showing while the request is pending.
        this.data.clear();
        this.adapter.notifyDataSetChanged();
        http2request.loadGeneralSetList(new Http2Interface() {
            @Override
            public void ok(String url, HttpBean httpBean) {
                // The response data is parsed into GeneralSetBean items that replace the whole
                // list.
                HttpJsonBean<GeneralSetBean> bean = new HttpJsonBean(httpBean.data, GeneralSetBean.class);
                GeneralSetActivity.this.data.clear();
                GeneralSetActivity.this.data.addAll(bean.getBeanList());
                GeneralSetActivity.this.adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here; GeneralSetItemActivity sets 200 after a successful save.
        if (resultCode == 200) {
            load();
        }
    }
}
