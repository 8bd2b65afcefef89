/*
 * Form for adding or editing one serial port. Without an "id" extra the form starts in add mode
 * with empty fields. Otherwise it loads the port and fills the TextViews. Row taps open editor
 * activities or bottom dialogs, and their results are written straight into the TextViews. Those
 * TextViews, plus xieyiId, are the only form state. Save validates the fields, maps the status
 * label to 1 or 2, sends an add or update request, and on success returns result 200 and finishes.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.device_manage.SerialBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.device_manage.EditIntTextActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;

import java.util.ArrayList;
import java.util.List;

public class EditChuankouActivity extends TitleActivity {
    @Override
    public int setLayout() {
        return R.layout.activity_edit_chuankou;
    }

    TextView nameValue;
    TextView duankouValue;
    TextView boteValue;
    TextView statusValue;
    TextView timeValue;
    TextView xieyiValue;
    /**
     * -1 means no id was passed, which puts the screen in add mode.
     */
    int id=-1;
    boolean  isAdd=false;
    MyDialog  myDialog=new MyDialog();
    @Override
    public void init() {
        // The list order defines the protocol ids: index + 1 is the id, so MQTT-Modbus at index 2
        // is protocol 3. Clearing first stops a repeated init from duplicating entries.
        xieyi.clear();
        xieyi.add("串口-私有协议");
        xieyi.add("串口-Modbus");
        xieyi.add("MQTT-Modbus");

        id=getIntent().getIntExtra("id",-1);
        if (id==-1){
            isAdd=true;
        }
        // findView must run before load so the views exist when the response is written into them.
        findView();
        if (!isAdd){
            load();
        }
    }
    List<String> xieyi=new ArrayList<>();
    private void load(){
        http2request.getSerial(id,new Http2Interface(){
            @Override
            public void ok(String msg, HttpBean httpBean) {
                HttpJsonBean<SerialBean> bean=new HttpJsonBean<SerialBean>(httpBean.data,SerialBean.class);
                SerialBean serialBean=bean.getBean();
                setView(serialBean);

            }
        });
    }
    /**
     * Status 1 shows 启用, and any other value shows 禁用. The protocol id selects the label at index
     * id - 1. An id outside 1–3, such as 0 giving index -1, throws inside the try and leaves the
     * label unchanged, while xieyiId still takes the loaded value.
     */
    private void setView(SerialBean bean){
        nameValue.setText(bean.getSerial_name());
        duankouValue.setText(bean.getSerial_str());
        boteValue.setText(""+bean.getSerial_speed());
        statusValue.setText(bean.getStatus()==1?"启用":"禁用");
        timeValue.setText(""+bean.getTime_out());
        xieyiId=bean.getSerial_protocol();
        try{
            xieyiValue.setText(xieyi.get(bean.getSerial_protocol()-1));
        }catch (Exception ex){

        }

    }


    @Override
    public void setEdit(TextView b) {
        b.setText("保存");
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field has its spaces removed before the emptiness and range checks.
                String serialName =nameValue.getText().toString().replace(" ","");
                String serialStr =duankouValue.getText().toString().replace(" ","");
                String serialSpeed =boteValue.getText().toString().replace(" ","");
                String status =statusValue.getText().toString().replace(" ","");
                String timeOut =timeValue.getText().toString().replace(" ","");
                if (isEmpty(serialSpeed,status,serialName,timeOut)){
                    Toast.makeText(EditChuankouActivity.this,"有未填项",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new port must have a protocol chosen, and 0 means none was chosen. In edit
                // mode the loaded protocol is kept.
                if (isAdd&&xieyiId==0){
                    Toast.makeText(EditChuankouActivity.this,"有未填项",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The port string is required for every protocol except id 3, which is MQTT-Modbus
                // in the xieyi list.
                if (xieyiId!=3&&isEmpty(serialStr)){
                    Toast.makeText(EditChuankouActivity.this,"有未填项",Toast.LENGTH_SHORT).show();
                    return;
                }
                int time=Integer.parseInt(timeOut);
                // The timeout must be 3–60 inclusive: 3 and 60 pass, 2 and 61 are rejected.
                if (time>=3&&time<=60){

                }else{
                    Toast.makeText(EditChuankouActivity.this,"不符合超时范围（范围:3~60秒)",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any label other than 启用 is saved as 2, so a loaded status that was neither 1 nor
                // 2 is saved as 2.
                if(status.equals("启用")){
                    status="1";
                }else {
                    status="2";
                }
                if(isAdd){
                    http2request.serial_add(serialName, serialStr, serialSpeed,Integer.parseInt(status),time,xieyiId, new Http2Interface() {
                        @Override
                        public void ok(String msg, HttpBean httpBean) {
                            Toast.makeText(EditChuankouActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            // Result 200 tells ChuanKouSetActivity to reload its list.
                            setResult(200);
                            finish();
                        }
                    });
                }else{
                    http2request.updateSerial(id,serialName, serialStr, serialSpeed,Integer.parseInt(status),time,xieyiId, new Http2Interface() {
                        @Override
                        public void ok(String msg, HttpBean httpBean) {
                            Toast.makeText(EditChuankouActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            setResult(200);
                            finish();
                        }
                    });
                }

            }

        });

    }

    /**
     * Returns true at the first empty string and false when none is empty, including when no
     * arguments are given.
     */
    public boolean isEmpty(String ...strings){
        for (int i = 0; i < strings.length; i++) {
            String value=strings[i];
            if(value.equals("")){
             return  true;
            }
        }
        return false;
    }
    /**
     * 0 until a protocol is loaded or picked; 1–3 correspond to the xieyi labels.
     */
    private int xieyiId=0;
    /**
     * Routes row taps by view id. Text rows open editor activities with request codes 1–3, which
     * onActivityResult matches. The baud, status and protocol rows show bottom dialogs that write
     * the choice directly.
     */
    public void click(View v){
        switch (v.getId()){
            case R.id.nameRl:
                Intent intent=new Intent(this, EditTextActivity.class);
                intent.putExtra("name","串口名称");
                intent.putExtra("value",nameValue.getText().toString());
                startActivityForResult(intent,1);
                break;
            case R.id.duankouRl:
                Intent intent1=new Intent(this, EditTextActivity.class);
                intent1.putExtra("name","端口");
                intent1.putExtra("value",duankouValue.getText().toString());
                startActivityForResult(intent1,2);
                break;
            case R.id.boteRl:
                // The chosen baud string is sent unchanged as serialSpeed on save.
                final List<String> botes=new ArrayList<>();
                botes.add("1200");
                botes.add("2400");
                botes.add("4800");
                botes.add("9600");
                botes.add("14400");
                botes.add("19200");
                botes.add("38400");
                botes.add("56000");
                botes.add("57600");
                botes.add("115200");
                botes.add("128000");
                myDialog.bottomDialog(this, botes, "波特率", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        boteValue.setText(botes.get(position));
                    }
                });
                break;
            case R.id.statusRl:
                // These labels must match the 启用 check in the save handler.
                final List<String> status=new ArrayList<>();
                status.add("启用");
                status.add("禁用");
                myDialog.bottomDialog(this, status, "状态", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        statusValue.setText(status.get(position));
                    }
                });
                break;
            case R.id.timeRl:
                Intent intent2=new Intent(this, EditIntTextActivity.class);
                intent2.putExtra("name","超时时间");
                intent2.putExtra("value",timeValue.getText().toString());
                startActivityForResult(intent2,3);
                break;
            case R.id.xieyiRl:
                // The protocol can only be chosen when adding. In edit mode xieyiId keeps the
                // loaded port's protocol.
                if(!isAdd){
                    return;
                }
                myDialog.bottomDialog(this, xieyi, "协议", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        xieyiValue.setText(xieyi.get(position));
                        // For example, picking 串口-Modbus at position 1 stores protocol id 2.
                        xieyiId=position+1;
                    }
                });
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those used in click. The returned value is read only when the
        // editor reports 200.
        switch (requestCode){
            case 1:
                if (resultCode==200){
                    nameValue.setText(data.getStringExtra("value"));
                }
                break;
            case 2:
                if (resultCode==200){
                    duankouValue.setText(data.getStringExtra("value"));
                }
                break;
            case 3:
                if (resultCode==200){
                    // The timeout goes through the same 3–60 check as save. For example, 90 shows
                    // a toast and leaves the previous value in place.
                    String value=data.getStringExtra("value");
                    int intValue=Integer.parseInt(value);
                    if (intValue>=3&&intValue<=60){
                        timeValue.setText(intValue+"");
                    }else{
                        Toast.makeText(this,"不符合超时范围（范围:3~60秒)",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void findView(){
        nameValue=(TextView)findViewById(R.id.nameValue);
        duankouValue=(TextView)findViewById(R.id.duankouValue);
        boteValue=(TextView)findViewById(R.id.boteValue);
        statusValue=(TextView)findViewById(R.id.statusValue);
        timeValue=(TextView)findViewById(R.id.timeValue);
        xieyiValue=(TextView)findViewById(R.id.xieyiValue);
    }
}
