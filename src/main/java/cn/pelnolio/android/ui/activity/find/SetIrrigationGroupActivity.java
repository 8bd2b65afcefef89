/*
 * Lists the farmland groups returned by Http2request.loadFarmland in a ListView, and lets the user
 * add or rename a group. init binds the adapter to the shared group list before the first load, so
 * each later load only refills that list and notifies the adapter. Adding opens EditTextActivity
 * with request code 1. A result of 200 under request code 1 or 2 sends the entered text to
 * addFarmland or changeFarmlandName, and a successful call reloads the list. The progress dialog
 * shown before an add is dismissed by the reload that follows, or by the error callback.
 */
package cn.pelnolio.android.ui.activity.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;
import cn.pelnolio.android.ui.adatper.IrrigationGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetIrrigationGroupActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    Http2request http2request;
    ListView listView;
    IrrigationGroupAdapter adapter;
    /**
     * Shared by reference with the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter always reads the current groups.
     */
    private List<FarmGroupBean> group = new ArrayList<>();
    /**
     * Starts at -1 and is overwritten from adapter.getID() just before a rename request is sent.
     */
    long id=-1;
    @Override
    public void init() {
        // Must run before setAdapter, because listView stays null until findView assigns it.
        findView();
        adapter=new IrrigationGroupAdapter(this,group);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        http2request=new Http2request(this);
        load();
    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("灌溉组设置");
    }

    /**
     * On success the whole list is replaced by the server's groups, not merged with them. Both
     * success and error dismiss the inherited progress dialog, which is also how an add request's
     * dialog gets closed.
     */
    private void load() {
        http2request.loadFarmland(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<FarmGroupBean> httpJsonBean = new HttpJsonBean<>(bean.data,FarmGroupBean.class);
                group.clear();
                group.addAll(httpJsonBean.getBeanList());
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
            public void error(int errorNo, String strMsg) {
                super.error(errorNo, strMsg);
                progressDialog.dismiss();
            }
        });
    }

    private void findView() {
        listView=findViewById(R.id.listView);
    }
    @Override
    public void setEdit(TextView editTv) {
        super.setEdit(editTv);
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // intrinsic size first; without this the icon would have zero size.
        Drawable nav_up=getResources().getDrawable(R.drawable.add_device_icon);
        nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
        editTv.setCompoundDrawables(nav_up, null, null, null);
        editTv.setVisibility(View.VISIBLE);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SetIrrigationGroupActivity.this, EditTextActivity.class);
                intent.putExtra("name","名字");
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 200 checked here is a value returned by the edit screen, not
        // Activity.RESULT_OK.
        if(requestCode==1&&resultCode==200){
            progressDialog.show();
            http2request.addFarmland(data.getStringExtra("value"), new Http2Interface() {
                @Override
                public void ok(String msg, HttpBean bean) {
                    Toast.makeText(SetIrrigationGroupActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                    load();
                }
                public void error(int errorNo, String strMsg) {
                    super.error(errorNo, strMsg);
                    progressDialog.dismiss();
                }
            });
        }else if(requestCode==2&&resultCode==200){
            // value stays null if data or its "value" extra is missing, because the exception is
            // caught and ignored. Spaces are stripped, so input of only spaces counts as empty;
            // for example " a b " becomes "ab".
            String value = null;
            try {
                value=data.getStringExtra("value").replace(" ","");
            } catch (Exception e) {
            }
            if(value!=null&&!value.equals("")){
                id=adapter.getID();
                // Only success is handled here; an error falls through to Http2Interface's own
                // error(). Success shows a toast and reloads the list.
                http2request.changeFarmlandName(value,id, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        Toast.makeText(SetIrrigationGroupActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                        load();
                    }
                });
            }else{
                Toast.makeText(this,"请输入名称",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_set_irrigation_group;
    }
}
