/*
 * Registers a scanned device. The DeviceSnBean passed as "bean" lists gateways (rtus) with
 * selectable serials, which AddDeviceAdapter displays. The header button turns the picks into an
 * AddDeviceBean and sends it to the server. The device's sn comes from the "code" extra and its
 * name from the bean. On a successful reply the screen shows a toast and closes.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.device_manage.AddDeviceBean;
import cn.pelnolio.android.bean.device_manage.DeviceSnBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.device_manage.AddDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends TitleActivity {
    DeviceSnBean bean;
    AddDeviceAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public void init() {
        bean = (DeviceSnBean) getIntent().getSerializableExtra("bean");
        // Without the bean the adapter would have nothing to list, so the screen closes before any
        // view is built.
        if (bean == null) {
            finish();
            return;
        }
        // The adapter receives the same bean whose isSelect flags the click handler later reads.
        adapter = new AddDeviceAdapter(this, bean);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setHead_title("添加设备");
    }

    @Override
    public void setEdit(TextView edit) {
        edit.setText("添加");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one entry per picked serial (gateway), carrying its rtu's addr. An rtu
                // whose serials are all unpicked, or an addr above 255, aborts with a toast, so
                // nothing is sent unless every rtu passes. An rtu with no serials adds nothing.
                List<DeviceSnBean.RtusBean> rtus = bean.rtus;
                List<AddDeviceBean.DataBean> datas = new ArrayList<>();

                for (int i = 0; i < rtus.size(); i++) {
                    DeviceSnBean.RtusBean rtusBean = rtus.get(i);
                    // picked records the count before this rtu's loop, so an unchanged count
                    // afterwards means none of its serials were chosen. For example, with two
                    // entries already collected and nothing picked here, datas.size() stays 2 and
                    // the check below fires.
                    int picked = datas.size();
                    for (int j = 0; j < rtusBean.serial.size(); j++) {
                        if (!rtusBean.serial.get(j).isSelect) continue;
                        // The addr check sits inside the picked branch. An oversized addr on an
                        // rtu with no picked serial therefore hits the missing-pick toast instead.
                        if (rtusBean.addr>255){
                            Toast.makeText(AddDeviceActivity.this, "网关地址不能大于255", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AddDeviceBean.DataBean data = new AddDeviceBean.DataBean();
                        data.addr = rtusBean.addr;
                        data.serial = rtusBean.serial.get(j).serial_id;
                        datas.add(data);
                    }
                    if (!rtusBean.serial.isEmpty() && datas.size() == picked) {
                        Toast.makeText(AddDeviceActivity.this, "请选择网关名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                AddDeviceBean addDeviceBean = new AddDeviceBean();
                addDeviceBean.data = datas;
                addDeviceBean.name = bean.device_name;
                // The sn is read from the launching intent's "code" extra rather than from the
                // bean.
                addDeviceBean.sn = getIntent().getStringExtra("code");
                http2request.deviceRegistered(addDeviceBean, new Http2Interface() {
                    @Override
                    public void ok(String json, HttpBean httpBean) {
                        Toast.makeText(AddDeviceActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_device;
    }
}
