/*
 * Lists the serial ports fetched from the server and opens EditChuankouActivity to add a new one.
 * init binds the adapter to the data list before the first load. load refills that same list, and
 * the list is loaded again whenever the editor returns result code 200.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.SerialBean;
import cn.pelnolio.android.ui.adatper.ChuanKouAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChuanKouSetActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    @Override
    public int setLayout() {
        return R.layout.activity_chuan_kou_set;
    }
    ListView listView;
    ChuanKouAdapter adapter;
    List<SerialBean> data = new ArrayList<>();
    @Override
    public void init() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ChuanKouAdapter(this, data);
        listView.setAdapter(adapter);
        load();
    }
    @Override
    public void setEdit(TextView b) {
        super.setEdit(b);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
        // is set first.
        Drawable drawable = getResources().getDrawable(R.drawable.add_device_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        b.setCompoundDrawables(drawable, null, null, null);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChuanKouSetActivity.this,EditChuankouActivity.class);
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==200){
            load();
        }
    }

    private void load() {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same List instance.
        http2request.rtu_serial(0, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                HttpJsonBean<SerialBean> bean=new HttpJsonBean<>(httpBean.data,SerialBean.class);
                ChuanKouSetActivity.this.data.clear();
                ChuanKouSetActivity.this.data.addAll(bean.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
