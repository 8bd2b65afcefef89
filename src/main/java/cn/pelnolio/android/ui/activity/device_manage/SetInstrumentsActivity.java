/*
 * Lets the user edit one instrument of a device channel and hands the edited bean back to the
 * caller. The bean comes from the intent or from saved state, the channel's instrument types are
 * fetched, and setViewData fills the name, order, type and stop switch only after that reply
 * arrives. Tapping a row opens a text editor or a type picker, and each result is written into the
 * bean as it returns. The confirm button copies the visible fields into the bean and finishes with
 * result code 200 and the bean under the "bean" extra.
 */
package cn.pelnolio.android.ui.activity.device_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.DeviceDetailBean;
import cn.pelnolio.android.bean.device_manage.InstrumentTypeBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class SetInstrumentsActivity extends TitleActivity {
    DeviceDetailBean.InstrumentsBean bean;
    TextView nameValue;
    TextView xuhaoValue;
    TextView typeValue;
    Switch switch1;
    /**
     * Set once the type list has arrived; until then setViewData and the type picker do nothing.
     */
    boolean isLoadTypeData = false;
    /**
     * After loading this holds the types for the bean's channel, with the "none" entry (id 0) at
     * index 0.
     */
    List<InstrumentTypeBean> types=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        // A fresh start reads the bean from the intent and fills the views once types arrive. A
        // restored instance reads the saved bean and fills the views the same way.
        if (savedInstanceState==null){
            bean= (DeviceDetailBean.InstrumentsBean) getIntent().getSerializableExtra("bean");
            loadType(bean,true);
        }else {
            bean= (DeviceDetailBean.InstrumentsBean) savedInstanceState.getSerializable("bean");
            loadType(bean,true);
        }
        // The title shows the channel name and is set right away, before the types arrive.
        head_title.setText(bean.getChannel_name());

    }

    @Override
    public void setEdit(TextView edit) {
        super.setEdit(edit);
        edit.setVisibility(View.VISIBLE);
        edit.setText("确定");
        edit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // A blank or non-numeric order field falls back to 0 instead of failing the
                // confirm.
                try{
                    bean.setInstrument_order(Integer.parseInt(xuhaoValue.getText().toString()));
                }catch (Exception e){
                    bean.setInstrument_order(0);
                }
                bean.setInstrument_name(nameValue.getText().toString());

                // Type id 0 is the "none" choice, so the instrument name is cleared and not
                // returned with it.
                if (bean.getInstrument_type_id()==0){
                    bean.setInstrument_type_id(0);
                    bean.setInstrument_name("");
                }
                // switch on means stopped (2), off means running (1)
                bean.setIs_stop(switch1.isChecked()?2:1);
                intent.putExtra("bean",bean);
                // 200 is the same success code this screen expects back from its own editors in
                // onActivityResult.
                setResult(200,intent);
                finish();
            }
        });
    }
    @Override
    public void init() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_set_instrument;
    }

    /**
     * Fetches the type list for the bean's channel while the progress dialog shows; isNeedSedView
     * decides whether the views are filled on success. On error only the dialog is dismissed, so
     * isLoadTypeData stays false and the type row stays inert.
     */
    private void loadType(DeviceDetailBean.InstrumentsBean bean, final boolean isNeedSedView) {
        progressDialog.show();
        new Http2request(this).loadInstrument_nameType(bean.getChannel_id(), new Http2Interface() {
            @Override
            public void ok(String url, HttpBean body) {
                progressDialog.dismiss();
                HttpJsonBean<InstrumentTypeBean> page=new HttpJsonBean<>(body.data,InstrumentTypeBean.class);
                isLoadTypeData=true;
                types=page.getBeanList();
                // first entry is the "none" option with type id 0
                InstrumentTypeBean inb=new InstrumentTypeBean();
                inb.setInstrument_type_name("无");
                inb.setInstrument_type_id(0);
                types.add(0,inb);
                if (isNeedSedView){
                    setViewData();
                }
            }
            @Override
            public void error(int code, String error) {
                super.error(code, error);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The fields are cleared first so an old value does not linger when the bean lacks one. The
     * switch is on for any is_stop other than 1. The type label is looked up by id, and the last
     * match wins; with no match it stays blank, while id 0 shows "无".
     */
    private void setViewData() {
        if (!isLoadTypeData)return;
        nameValue.setText("");
        xuhaoValue.setText("");
        typeValue.setText("");
        switch1.setChecked(bean.getIs_stop()==1?false:true);
        nameValue.setText(bean.getInstrument_name());
        xuhaoValue.setText(bean.getInstrument_order()+"");
        for (int i=0;i<types.size();i++){
            InstrumentTypeBean in=types.get(i);
            if (in.getInstrument_type_id()==bean.getInstrument_type_id()){
                typeValue.setText(in.getInstrument_type_name());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The switch state is copied into the bean only here and on confirm, so it must be stored
        // before the bean is saved for restoration.
        bean.setIs_stop(switch1.isChecked()?2:1);
        outState.putSerializable("bean",bean);
    }

    private void findView() {
        nameValue = (TextView) findViewById(R.id.nameValue);
        xuhaoValue = (TextView) findViewById(R.id.xuhaoValue);
        typeValue = (TextView)findViewById(R.id.typeValue);
        switch1 = (Switch)findViewById(R.id.switch1);
    }
    /**
     * Click handler for the name, order and type rows; request codes 1 and 2 are matched in
     * onActivityResult.
     */
    public void select(View view){
        int id = view.getId();
        if (id == R.id.nameRl) {
            Intent intent=new Intent(this,EditTextActivity.class);
            intent.putExtra("name","名称");
            intent.putExtra("value",nameValue.getText().toString());
            startActivityForResult(intent,1);
        } else if (id == R.id.xuhaoRl) {
            Intent xuintent=new Intent(this,EditIntTextActivity.class);
            xuintent.putExtra("name","序号");
            xuintent.putExtra("value",xuhaoValue.getText().toString());
            startActivityForResult(xuintent,2);
        } else if (id == R.id.typeRl) {
            if (!isLoadTypeData)return;
            new MyDialog().bottomDialog(this,types, "类型", new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    bean.setInstrument_type_id (types.get(position).getInstrument_type_id());
                    typeValue.setText(types.get(position).getInstrument_type_name());
                    // Choosing "none" (id 0) also resets name and order and then re-renders, so
                    // the name shows empty and the order shows 0.
                    if (bean.getInstrument_type_id()==0){
                        bean.setInstrument_name("");
                        bean.setInstrument_order(0);
                        bean.setInstrument_type_id(0);
                        setViewData();
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is applied; any other code leaves the view and the bean unchanged.
        // For request 2 the order text is parsed as an int before it goes into the bean.
        switch(requestCode){
            case 1:
                if (resultCode==200){
                    nameValue.setText(data.getStringExtra("value"));
                    bean.setInstrument_name(nameValue.getText().toString());
                }
                break;
            case 2:
                if (resultCode==200){
                    xuhaoValue.setText(data.getStringExtra("value"));
                    bean.setInstrument_order(Integer.parseInt(xuhaoValue.getText().toString()));
                }
                break;
        }
    }
}
