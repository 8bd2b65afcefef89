/*
 * Shows one device passed in as the "bean" extra and lets the user edit its name and address
 * through editor screens. The user can also pick a type from a list loaded from the server, then
 * activate the device by rtu id and open its detail screen. The type list arrives asynchronously,
 * and isLoadOk keeps the type picker closed until it has. The Http2request created in loadType is
 * reused for activation. Edited values come back through onActivityResult, with request code 1 for
 * the name and 2 for the address.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.DeviceListBean;
import cn.pelnolio.android.bean.device_manage.OldRtuType;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends TitleActivity {
    DeviceListBean.DeviceBean bean;
    Http2request http2request;
    TextView nameValue, xuhaoValue, typeValue;
    boolean isLoadOk = false;
    public static class ResultBean {
        public long rtu_id;
    }
    private List<OldRtuType> types = new ArrayList<>();
    /**
     * typeId holds the type chosen in the picker; it starts at 0 and only a dialog pick changes
     * it.
     */
    int typeId = 0;

    @Override
    public void init() {
        // Without the serialized bean there is nothing to show, so the screen closes before any
        // view is looked up.
        bean = (DeviceListBean.DeviceBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            finish();
            return;
        }
        Logger.e(JSON.toJSONString(bean));
        findView();
        // The serial number is shown as four upper-case hex digits, zero-padded: an sn of 300
        // shows as 012C.
        xuhaoValue.setText(String.format("%04X",Integer.valueOf(bean.getRtu_sn())));
        loadType();
    }
    /**
     * Creates the shared Http2request. On success it marks the list as loaded and keeps it for the
     * picker. It then labels the current type by matching the device's rtu type id, and leaves the
     * label unchanged when no entry matches.
     */
    private void loadType() {
        http2request = new Http2request(this);
        http2request.loadRtuType(new Http2Interface() {
            @Override
            public void ok(String json, HttpBean httpBean) {
                isLoadOk = true;
                HttpJsonBean<OldRtuType> httpJsonBean = new HttpJsonBean<OldRtuType>(httpBean.data, OldRtuType.class);
                types = httpJsonBean.getBeanList();
                for (int i = 0; i < types.size(); i++) {
                    OldRtuType rtuType = types.get(i);
                    if (bean.getRtu_type_id() == rtuType.getRtu_type_id()) {
                        typeValue.setText(rtuType.getType_name());
                        break;
                    }
                }
            }
        });
    }

    private void findView() {
        nameValue = findViewById(R.id.nameValue);
        xuhaoValue = findViewById(R.id.xuhaoValue);
        typeValue = findViewById(R.id.typeValue);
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
                addressIntent.putExtra("value", xuhaoValue.getText().toString());
                startActivityForResult(addressIntent, 2);
                break;
            case R.id.typeRl:
                // Before the type list has arrived the tap does nothing, since the picker would
                // have no entries.
                if (!isLoadOk) {
                    return;
                }
                MyDialog dialog = new MyDialog();
                dialog.bottomDialog(this, types, "灌溉组", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        typeId = types.get(position).getRtu_type_id();
                        typeValue.setText(types.get(position).getType_name());
                    }
                });
                break;
        }
    }

    @Override
    public void setEdit(TextView edit) {
        super.setEdit(edit);
        edit.setVisibility(View.VISIBLE);
        edit.setText("激活");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before the emptiness check, so a name made only of spaces
                // counts as missing.
                String name = nameValue.getText().toString().replace(" ", "");
                if (name.equals("")) {
                    Toast.makeText(ActiveActivity.this, "请填写名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Activation is sent by rtu id alone; on success the detail screen opens for the
                // same id.
                http2request.active(bean.getRtu_id(), new Http2Interface() {
                    @Override
                    public void ok(String json, HttpBean httpBean) {
                        Logger.e(httpBean.data);

                        Intent intent = new Intent(ActiveActivity.this, DeviceDetailsActivity.class);
                        intent.putExtra("id", bean.getRtu_id());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 200 counts as a saved edit; any other code, including a cancel,
                // leaves the field as it was.
                if (resultCode == 200) {
                    nameValue.setText(data.getStringExtra("value"));
                }
                break;
            case 2:
                if (resultCode == 200) {
                    xuhaoValue.setText(data.getStringExtra("value"));
                }
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_active;
    }
}
