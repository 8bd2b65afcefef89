/*
 * Shows and edits one device: its name, address, an 8-digit switch code derived from the address,
 * its serial port and a list of channels and relays, then uploads the edited bean. onCreate reads
 * an "id" or a serialized "data" bean from the intent, and loadCk fetches the serial port list
 * first. Only after that does it load or restore the device, so the port name can be resolved when
 * the views are filled. Edits from child editors come back through onActivityResult and change the
 * shared bean field in place. beanStr is the JSON snapshot taken at load, which mFinish compares
 * against to decide whether to offer saving.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.DeviceDetailBean;
import cn.pelnolio.android.bean.device_manage.SerialBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.device_manage.DeviceDetailAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsActivity extends TitleActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Device being edited; stays null until a load or restore completes, which is why the click
     * and save handlers check it first.
     */
    DeviceDetailBean bean;
    DeviceDetailAdapter adapter;
    TextView nameValue, addressValue, bmValue, ckValue;
    /**
     * Device id from the intent; 0 means none was passed, in which case the serialized "data" bean
     * must supply the device.
     */
    private long rtuId;
    /**
     * bean的json字符串
     */
    String beanStr;

    /**
     * Every serial port returned by rtu_serial; empty until that response arrives, and while empty
     * the port picker shows nothing.
     */
    List<SerialBean> rtus = new ArrayList<>();
    Http2request http2request;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        nameValue.setOnClickListener(this);
        addressValue.setOnClickListener(this);
        ckValue.setOnClickListener(this);
        rtuId = getIntent().getLongExtra("id", 0);
        DeviceDetailBean deviceBean = (DeviceDetailBean) getIntent().getSerializableExtra("data");

        // With neither an id nor a bean there is nothing to display, so the screen closes.
        if (rtuId == 0 && deviceBean == null) {
            finish();
        }

        http2request = new Http2request(this);
        loadCk(savedInstanceState);
    }

    /**
     * After the ports arrive, a fresh start loads the device. A recreated activity restores the
     * bean saved in onSaveInstanceState, if one was saved, instead of reloading it.
     */
    void loadCk(final Bundle savedInstanceState) {
        http2request.rtu_serial(0, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<SerialBean> json = new HttpJsonBean<>(bean.data, SerialBean.class);
                rtus = json.getBeanList();
                // A saved "bean" in the bundle means the activity was recreated, so unsaved edits
                // are restored instead of being overwritten by a reload.
                if (savedInstanceState == null || savedInstanceState.getSerializable("bean") == null) {
                    loadData();
                } else {
                    DeviceDetailsActivity.this.bean = (DeviceDetailBean) savedInstanceState.getSerializable("bean");
                    beanStr = savedInstanceState.getString("beanStr");
                    setViewData(DeviceDetailsActivity.this.bean);
                }
            }
        });
    }

    @Override
    public void mFinish() {
        // Any field change alters the serialized JSON, e.g. renaming the device changes rtu_name
        // so the strings differ and the save prompt appears; if nothing has loaded yet, bean is
        // null and the screen just closes.
        if (bean != null && !JSON.toJSONString(bean).equals(beanStr)) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您修改了数据，是否对数据进行保存")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Upload the edited bean; the device list is opened and this screen closed
                    // only from the success callback.
                    http2request.upDateRru(bean, new Http2Interface() {
                        @Override
                        public void ok(String msg, HttpBean bean) {
                            startActivity(new Intent(DeviceDetailsActivity.this, DeviceManageMainActivity.class));
                            finish();
                        }
                    });
                }
            })
                    .create().show();
        } else {
            finish();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not stack dialogs; returning
        // true stops the default close from skipping the unsaved-changes check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadData() {//获取通道列表的详细数据
        try {
            // A bean passed in the intent takes precedence over fetching by id and also becomes
            // the baseline snapshot for change detection.
            DeviceDetailBean deviceBean = (DeviceDetailBean) getIntent().getSerializableExtra("data");
            if (deviceBean != null) {
                bean = deviceBean;
                beanStr = JSON.toJSONString(bean);
                setViewData(deviceBean);
            } else {
                http2request.loadRtu(rtuId, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        HttpJsonBean<DeviceDetailBean> json = new HttpJsonBean<>(bean.data, DeviceDetailBean.class);
                        DeviceDetailsActivity.this.bean = json.getBean();
                        beanStr = JSON.toJSONString(DeviceDetailsActivity.this.bean);
                        setViewData(DeviceDetailsActivity.this.bean);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("yjzzzzzz", e.getLocalizedMessage());
        }
    }


    private void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nameValue = (TextView) findViewById(R.id.nameValue);
        addressValue = (TextView) findViewById(R.id.addressValue);
        bmValue = (TextView) findViewById(R.id.bmValue);
        ckValue = (TextView) findViewById(R.id.ckValue);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_details;
    }

    @Override
    public void init() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 3 and 4 match those used in onClick; 1 and 2 come back from the channel
        // and relay editors with result code 200.
        switch (requestCode) {
            case 1://修改通道
                if (resultCode == 200) {//修改通道跳转回来的
                    DeviceDetailBean.InstrumentsBean bean = (DeviceDetailBean.InstrumentsBean) data.getSerializableExtra("bean");
                    //寻找原先的数据并替换
                    for (int i = 0; i < this.bean.getInstruments().size(); i++) {
                        DeviceDetailBean.InstrumentsBean oldBean = this.bean.getInstruments().get(i);
                        if (bean.getChannel_id() == oldBean.getChannel_id()) {
                            this.bean.getInstruments().remove(oldBean);
                            this.bean.getInstruments().add(i, bean);
                            adapter.initData(this.bean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 2://修改继电器

                if (resultCode == 200) {
                    DeviceDetailBean.RelaysBean bean = (DeviceDetailBean.RelaysBean) data.getSerializableExtra("bean");

                    for (int i = 0; i < this.bean.getRelays().size(); i++) {
                        DeviceDetailBean.RelaysBean oldBean = this.bean.getRelays().get(i);
                        if (bean.getChannel_id() == oldBean.getChannel_id()) {
                            this.bean.getRelays().remove(oldBean);
                            this.bean.getRelays().add(i, bean);
                            adapter.initData(this.bean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (resultCode == EditTextActivity.COMMIT) {
                    String name = data.getStringExtra(EditTextActivity.VALUE);
                    nameValue.setText(name);
                    bean.getRtu().setRtu_name(name);
                }
                break;
            case 4:
                if (resultCode == EditIntTextActivity.COMMIT) {
                    String value = data.getStringExtra(EditIntTextActivity.VALUE);

                    try {
                        // The typed address is stored shifted up by 65536 plus a fixed offset,
                        // e.g. input 5 gives 5*65536+23122 = 350802, which setViewData turns back
                        // into 5 and showBmCode shows as "10100000".
                        int add = Integer.parseInt(value) * 256 * 256 + 23122;
                        bean.getRtu().setRtu_addr(add);
                        addressValue.setText(value);
                        showBmCode(bean.getRtu().getRtu_addr());
                    } catch (Exception e) {
                        Toast.makeText(this, "请填写正确的值", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setEdit(TextView textView) {
        super.setEdit(textView);
        textView.setText("保存");
        textView.setVisibility(View.VISIBLE);
        // The save button uploads whether or not anything changed, unlike the back path, which
        // only asks when the snapshot differs.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) return;
                // 上传修改的数据
                http2request.upDateRru(bean, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        startActivity(new Intent(DeviceDetailsActivity.this, DeviceManageMainActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void setTitle(TextView textView) {
        super.setTitle(textView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the bean and its load-time snapshot are kept, so after recreation loadCk restores
        // the edits and mFinish still detects them.
        outState.putSerializable("bean", bean);
        outState.putString("beanStr", beanStr);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.nameValue://修改名称
                intent = new Intent(this, EditTextActivity.class);
                intent.putExtra(EditTextActivity.NAME, "名称");
                intent.putExtra(EditTextActivity.VALUE, nameValue.getText().toString());
                startActivityForResult(intent, 3);
                break;
            case R.id.addressValue:
                intent = new Intent(this, EditIntTextActivity.class);
                intent.putExtra(EditIntTextActivity.NAME, "地址");
                intent.putExtra(EditIntTextActivity.VALUE, addressValue.getText().toString());
                startActivityForResult(intent, 4);
                break;
            case R.id.ckValue:
                MyDialog dialog = new MyDialog();
                // The picker needs the port list and the device's protocol, and offers only ports
                // whose serial_protocol equals the device's.
                if (rtus.size() != 0) {
                    if (bean == null || bean.getRtu() == null) {
                        return;
                    }
                    final List<SerialBean> selectList = new ArrayList<>();
                    int protocol = bean.getRtu().getSerial_protocol();
                    for (int i = 0; i < rtus.size(); i++) {
                        if (rtus.get(i).getSerial_protocol() == protocol) {
                            selectList.add(rtus.get(i));
                        }
                    }
                    dialog.bottomDialog(this, selectList, "串口", new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //保存该串口
                            bean.getRtu().setRtu_serial(selectList.get(position).getSerial_id());
                            setViewData(bean);
                        }
                    });
                }
                break;
        }

    }

    /**
     * 填充数据
     */
    public void setViewData(DeviceDetailBean bean) {
        head_title.setText(bean.getRtu().getRtu_name());
        nameValue.setText(bean.getRtu().getRtu_name());
        // Addresses up to 256 are shown as they are; larger stored values are divided by 65536,
        // e.g. 350802 / 65536 = 5.
        int rtu_address = bean.getRtu().getRtu_addr() <= 256 ? bean.getRtu().getRtu_addr() : bean.getRtu().getRtu_addr() / 256 / 256;
        addressValue.setText(rtu_address + "");
        // A new adapter is built on every render, so the adapter field always refers to the
        // current bean's list.
        adapter = new DeviceDetailAdapter(bean, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ckValue.setText(getCkName());
        showBmCode(bean.getRtu().getRtu_addr());
    }

    /**
     * 获取串口名字
     */
    String getCkName() {
        // Falls back to the default-port label when no loaded port has an id matching the device's
        // rtu_serial, including while rtus is still empty.
        String name = "默认串口";
        for (int i = 0; i < rtus.size(); i++) {
            if (rtus.get(i).getSerial_id() == (bean.getRtu().getRtu_serial())) {
                name = rtus.get(i).getSerial_name();
                break;
            }
        }
        return name;
    }

    /**
     * 显示拨码
     */
    private void showBmCode(int i) {
        // Drop the low 16 bits, then write 8 bits least significant first, e.g. 350802 becomes 5,
        // which gives "10100000".
        i /= 256;
        i /= 256;

        int time = 8;
        String value = "";
        for (int j = 0; j < time; j++) {
            if (i % 2 == 1) {
                value += "1";
            } else {
                value += "0";
            }
            i /= 2;
        }
        bmValue.setText(value);
    }

}
