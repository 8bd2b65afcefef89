/*
 * Edits one irrigation program: it loads the program named by the "id" extra or, when that extra
 * is absent (-1), builds a new one with an advanced block, program type 1 and two starting command
 * groups. setData binds the command groups to the list, parses the comma-separated weekly string
 * and shows the name. The name editor (request 1), the equipment picker (100) and the advanced
 * settings screen (101) each write back into the shared bean through onActivityResult. The save
 * button validates the bean, then adds it when id is -1 or edits it otherwise, returning result
 * 200 and closing on success.
 */
package cn.pelnolio.android.ui.activity.irrigation;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;
import cn.pelnolio.android.ui.activity.irrigation.setting.AdvancedSetActivity;
import cn.pelnolio.android.ui.adatper.irrigation.SetDetailAdapter;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IrrigationSetDetailActivity extends TitleActivity implements AdapterView.OnItemClickListener,
        SetDetailAdapter.AddCallBack,View.OnClickListener{
    ListView listView;
    private SetDetailAdapter adapter;
    Http2request http2request;
    /**
     * -1 when the screen was opened without an "id" extra; this value decides both how the bean is
     * first built and whether saving adds or edits.
     */
    long id;
    /**
     * Weekday tokens from the bean's weekly string with empty tokens removed; refilled on every
     * setData call.
     */
    List<String> weeksList = new ArrayList<>();
    /**
     * The program being edited; null until the detail request answers, which is why the save and
     * settings handlers check it first.
     */
    SetDetailBean bean;
    TextView name;

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_set_detail;
    }

    @Override
    public void init() {
        http2request=new Http2request(this);
        listView=findViewById(R.id.listView);
        name=findViewById(R.id.name);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(IrrigationSetDetailActivity.this,EditTextActivity.class);
                intent.putExtra("name","名称");
                intent.putExtra("value",name.getText().toString());
                // Request code 1 comes back through onActivityResult, which updates both the label
                // and the bean only when the editor returns 200.
                startActivityForResult(intent,1);
            }
        });
        initData();
    }

    private void initData() {
        id=getIntent().getLongExtra("id",-1);
        if(id!=-1){
            http2request.wheelIrrigationDetail(id, new Http2Interface() {
                @Override
                public void ok(String message, HttpBean httpBean) {
                    HttpJsonBean jsonBean=new HttpJsonBean(httpBean.data,SetDetailBean.class);
                    bean= (SetDetailBean) jsonBean.getBean();
                    setData();
                }
            });
        }else{
            // The advanced block is created up front so the advanced settings screen receives a
            // non-null object for a new program.
            bean=new SetDetailBean();
            SetDetailBean.AdvancedBean advancedBean=new SetDetailBean.AdvancedBean();
            bean.advanced=advancedBean;
            bean.setProgram_type(1);
            // Two groups are seeded; the first sits at index 0, so addSb opens it with the "sb"
            // flag set.
            List<CommandBean> commandBeans=new ArrayList<>();
            CommandBean commandBean=new CommandBean();
            commandBean.setName("水泵组");
            commandBeans.add(commandBean);
            CommandBean commandBean1=new CommandBean();
            commandBean1.setName("分区1组");
            commandBeans.add(commandBean1);
            bean.setCommand(commandBeans);
            setData();
        }
    }

    private void setData() {
        // A fresh adapter is bound on each call, so setData can be rerun after the command list is
        // refilled from the equipment screen.
        adapter=new SetDetailAdapter(this,bean.getCommand());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.addCallBack=this;
        String[] weekstr;
        // A null weekly string throws here, and the catch turns that into an empty token array.
        try {
            weekstr = bean.getWeekly().split(",");
        }catch (Exception e){
            weekstr=new String[0];
        }
        weeksList.clear();
        weeksList.addAll(new ArrayList<String>(Arrays.asList(weekstr)));
        // Stepping i back after a removal stops the token that shifts into slot i from being
        // skipped: for "1,,3" the empty token at 1 is removed, i returns to 0, and "3" is then
        // checked at 1.
        for(int i=0;i<weeksList.size();i++){
            if(weeksList.get(i).equals("")){
                weeksList.remove(i--);
            }
        }
        name.setText(bean.getProgram_name());
    }

    @Override
    public void setTitle(TextView title_tv) {
        super.setTitle(title_tv);
        title_tv.setText("灌溉详情");
    }

    @Override
    public void setEdit(TextView edit) {
        edit.setText("保存");
        edit.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved while the detail request is still pending.
                if(bean==null)return;
                Logger.e(JSON.toJSONString(bean));
                // testBean shows its own toast, so a failed check simply stops here.
                if(!testBean())return;
                if(id==-1)
                    addGruop();
                else editGruop();
            }
        });
    }

    private boolean testBean(){
        // Spaces are stripped before the empty test, so a name made only of spaces is rejected.
        if(bean.getProgram_name()==null||bean.getProgram_name().replace(" ","").equals("")){
            Toast.makeText(this,"请填写名称",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Stops at the first group whose relay list is empty and names that group in the toast.
        for(int i=0;i<bean.getCommand().size();i++){
            if(bean.getCommand().get(i).getRelays().size()==0){
                Toast.makeText(this,bean.getCommand().get(i).getName()+"未添加设备",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void editGruop() {
        http2request.IrrigationEdit(bean, new Http2Interface() {
            @Override
            public void ok(String message, HttpBean httpBean) {
                Toast.makeText(IrrigationSetDetailActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                // Result 200 tells the caller the program was saved.
                setResult(200);
                finish();
            }
        });
    }

    private void addGruop() {
        http2request.IrrigationAdd(bean, new Http2Interface() {
            @Override
            public void ok(String message, HttpBean httpBean) {
                Toast.makeText(IrrigationSetDetailActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                setResult(200);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                // The list is cleared and refilled in place, so the bean keeps the same list
                // object.
                List<CommandBean> commandBeanList=bean.getCommand();
                commandBeanList.clear();
                commandBeanList.addAll((List<CommandBean>) data.getSerializableExtra("bean"));
                setData();
                break;
            case 101:
                if(resultCode!=200)return;
                // The returned advanced block replaces the old one only when the settings screen
                // answers 200.
                bean.advanced=(SetDetailBean.AdvancedBean) data.getSerializableExtra("bean");
                break;
            case 1:
                if(resultCode!=200)return;
                String value=data.getStringExtra("value");
                name.setText(value);
                bean.setProgram_name(value);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a position at or past the group count adds a group; the new name uses the current
        // size, so with two groups the new one is named with 2.
        if(position>=bean.getCommand().size()){
            CommandBean commandBean=new CommandBean();
            commandBean.setName("分区"+bean.getCommand().size()+"组");
            bean.getCommand().add(commandBean);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void add(int index) {
        // Same rule as onItemClick, reached through the adapter's add callback.
        if(index>=bean.getCommand().size()){
            CommandBean commandBean=new CommandBean();
            commandBean.setName("分区"+bean.getCommand().size()+"组");
            bean.getCommand().add(commandBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addSb(int index) {
        Intent i=new Intent(this, IrrigationAddEquipmentActivity.class);
        // Sends the whole command list plus the tapped index; "sb" is true only for index 0, and
        // the edited list returns under request code 100.
        i.putExtra("bean", (Serializable) bean.getCommand());
        i.putExtra("index",index);
        i.putExtra("sb",index==0);
        startActivityForResult(i,100);
    }

    public void setting(View view) {
        // Ignored until the program is loaded, since the advanced block comes from the bean.
        if(bean==null)return;
        startActivityForResult(new Intent(this,AdvancedSetActivity.class)
                .putExtra("bean",bean.advanced),101);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.name:
                break;
        }
    }
}
