/*
 * Collects a name, address and type, plus a serial port for types that need one, then registers an
 * older rtu and opens its detail screen with the returned id. Two lists load from the server in
 * the background. The rtu types gate the type picker through isLoadOk, and the serial ports (rtus)
 * are filtered by the chosen type's serial protocol in the port picker. Picking a type sets typeId
 * and type_protocol, shows or hides the port row and resets the chosen port. Name and address come
 * back from editor screens through onActivityResult, and only typeId is kept across recreation in
 * the saved-instance bundle.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.OldRtuType;
import cn.pelnolio.android.bean.device_manage.SerialBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加老串口
 */
public class AddOldRtuActivity extends TitleActivity {
    TextView nameValue, addressValue, typeValue,ckValue;
    Http2request http2request;
    boolean isLoadOk = false;
    private List<OldRtuType> types = new ArrayList<>();
    /**
     * typeId 0 means no type has been picked, and submit refuses it; type_protocol and serial_id
     * also start at 0, and serial_id 0 means no port has been picked.
     */
    int typeId = 0;
    int type_protocol = 0;
    List<SerialBean> rtus = new ArrayList<>();
    int serial_id = 0;
    RelativeLayout ckRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the picked type id is restored; its protocol and port choice start over at 0.
        if (savedInstanceState != null) {
            typeId = savedInstanceState.getInt("typeId");
        }
        loadCk();
    }

    /**
     * Fills rtus with the serial ports from the reply, using the request object that loadType
     * assigns; until the reply arrives the list is empty and the port picker ignores taps.
     */
    void loadCk() {
        http2request.rtu_serial(0, new Http2Interface() {
            @Override
            public void ok(String json, HttpBean httpBean) {
                HttpJsonBean<SerialBean> httpJsonBean = new HttpJsonBean<SerialBean>(httpBean.data, SerialBean.class);
                rtus = httpJsonBean.getBeanList();
            }
        });
    }

    @Override
    public void init() {
        findView();
        loadType();
    }

    private void loadType() {
        http2request = new Http2request(this);
        http2request.loadOldRtuType(new Http2Interface() {
            @Override
            public void ok(String json, HttpBean httpBean) {
                isLoadOk = true;
                HttpJsonBean<OldRtuType> httpJsonBean = new HttpJsonBean<OldRtuType>(httpBean.data, OldRtuType.class);
                types = httpJsonBean.getBeanList();
            }
        });
    }

    private void findView() {
        nameValue = findViewById(R.id.nameValue);
        addressValue = findViewById(R.id.addressValue);
        typeValue = findViewById(R.id.typeValue);
        ckValue = findViewById(R.id.ckValue);
        findViewById(R.id.ckRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog dialog = new MyDialog();

                if (rtus.size() == 0) {
                    return;
                }
                // Only ports whose protocol equals the chosen type's protocol are offered, so with
                // type_protocol 2 a port of protocol 1 is left out. The callback's position
                // indexes this filtered list, not rtus.
                List<SerialBean> showList=new ArrayList<>();
                for (int i = 0; i < rtus.size(); i++) {
                    if(rtus.get(i).getSerial_protocol()==type_protocol){
                        showList.add(rtus.get(i));
                    }
                }
                dialog.bottomDialog(AddOldRtuActivity.this, showList, "串口", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        serial_id = showList.get(position).getSerial_id();
                        ckValue.setText(getCkName());
                    }
                });
            }
        });
        // The port row starts hidden and only appears once a type with a non-zero id is picked.
        ckRl = findViewById(R.id.ckRl);
        ckRl.setVisibility(View.GONE);

    }

    public void select(View v) {
        switch (v.getId()) {
            case R.id.nameRl:
                Intent nameIntent = new Intent(this, EditTextActivity.class);
                nameIntent.putExtra("name", "名称");
                nameIntent.putExtra("value", nameValue.getText().toString());
                startActivityForResult(nameIntent, 1);
                break;
            case R.id.addressRl:
                Intent addressIntent = new Intent(this, EditIntTextActivity.class);
                addressIntent.putExtra("name", "地址");
                addressIntent.putExtra("value", addressValue.getText().toString());
                startActivityForResult(addressIntent, 2);
                break;
            case R.id.typeRl:
                if (!isLoadOk) {
                    return;
                }
                MyDialog dialog = new MyDialog();
                dialog.bottomDialog(this, types, "串口类型", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        typeId = types.get(position).getRtu_type_id();
                        type_protocol = types.get(position).getSerial_protocol();
                        typeValue.setText(types.get(position).getType_name());
                        showTypeIdView(typeId);
                    }
                });
                break;
        }
    }

    /**
     * Resetting serial_id to 0 drops any port chosen under a previous type, whose protocol may
     * differ.
     */
    private void showTypeIdView(int typeId) {

        if (typeId == 0) {
            ckRl.setVisibility(View.GONE);
        } else {
            ckRl.setVisibility(View.VISIBLE);
            serial_id = 0;
            ckValue.setText(getCkName());
        }
    }

    /**
     * The label starts as the default-port text for protocol 1 and as empty otherwise, then takes
     * the name of the port whose id equals serial_id. For protocol 1 with serial_id 0 and no port
     * of id 0, the default text stays. For any other protocol, serial_id 0 yields an empty string
     * even if a port with id 0 exists.
     */
    String getCkName() {
        //需要去寻找该串口的名字
        String name = type_protocol == 1 ? "默认串口" : "";

        for (int i = 0; i < rtus.size(); i++) {
            if (rtus.get(i).getSerial_id() == serial_id) {
                if(type_protocol != 1){
                    if(serial_id==0){
                        return "";
                    }
                }
                name = rtus.get(i).getSerial_name();
                break;
            }
        }
        return name;
    }

    @Override
    public void setEdit(TextView edit) {
        super.setEdit(edit);
        edit.setVisibility(View.VISIBLE);
        edit.setText("添加");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the empty check, so a blank name is rejected.
                String name = nameValue.getText().toString().replace(" ", "");
                if (name.equals("")) {
                    Toast.makeText(AddOldRtuActivity.this, "请填写名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty or non-numeric address text makes parseInt throw, which is reported as a
                // missing address.
                int address = 0;
                try {
                    address = Integer.parseInt(addressValue.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(AddOldRtuActivity.this, "请填写地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (typeId == 0) {
                    Toast.makeText(AddOldRtuActivity.this, "请现在类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // serial_id may still be 0 here when no port was picked, and it is sent as is.
                http2request.addOldRtuType(address, typeId, name,serial_id, new Http2Interface() {
                    @Override
                    public void ok(String json, HttpBean httpBean) {
                        // The reply data is parsed as a single ResultBean whose rtu_id selects the
                        // detail screen.
                        HttpJsonBean<ResultBean> httpJsonBean = new HttpJsonBean<ResultBean>(httpBean.data, ResultBean.class);
                        Intent intent = new Intent(AddOldRtuActivity.this, DeviceDetailsActivity.class);
                        intent.putExtra("id", httpJsonBean.getBean().rtu_id);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    public static class ResultBean {
        public long rtu_id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only code 200 from the editor screens updates a field; other codes leave it
                // unchanged.
                if (resultCode == 200) {
                    nameValue.setText(data.getStringExtra("value"));
                }
                break;
            case 2:
                if (resultCode == 200) {
                    addressValue.setText(data.getStringExtra("value"));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved for the restore in onCreate.
        outState.putInt("typeId", typeId);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_old_rtu;
    }
}
