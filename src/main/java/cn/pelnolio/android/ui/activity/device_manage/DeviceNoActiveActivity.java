/*
 * Lists the devices returned by loadNoActiveRtu and opens ActiveActivity for the item that is
 * tapped. Each load clears the adapter's shared list and refills it from the response's rtus
 * field. addRtu opens AddOldRtuActivity from a view click.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.DeviceListBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.device_manage.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceNoActiveActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * List owned here and handed to the adapter in findView; loadData changes it in place, so the
     * adapter sees each update.
     */
    private List<DeviceListBean.DeviceBean> data = new ArrayList<>();
    DeviceAdapter adapter;
    Http2request http2request;

    @Override
    public int setLayout() {
        return R.layout.activity_no_device;
    }


    @Override
    public void init() {
        http2request = new Http2request(this);
        findView();
        // findView must run first, because the response callback calls notifyDataSetChanged on the
        // adapter it creates.
        loadData();
    }

    private void loadData() {
        http2request.loadNoActiveRtu(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<DeviceListBean> json = new HttpJsonBean<>(bean.data, DeviceListBean.class);
                data.clear();
                data.addAll(json.getBean().rtus);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void addRtu(View view){
        startActivity(new Intent(this,AddOldRtuActivity.class));
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
        // true is passed to DeviceAdapter here, whereas the main device list passes false.
        adapter = new DeviceAdapter(this, data, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActiveActivity.class);
        // The tapped device goes through the intent as a serializable extra, so the target screen
        // gets its own copy.
        intent.putExtra("bean",data.get(position));
        startActivity(intent);
    }

}
