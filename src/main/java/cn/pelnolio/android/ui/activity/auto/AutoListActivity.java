/*
 * Shows the automation rules loaded from the server and opens the editor for a new rule. loadData
 * replaces the contents of the shared data list and notifies the adapter. It runs on start, when
 * the adapter asks for a reload through its callback, and when the editor returns result code 200.
 */
package cn.pelnolio.android.ui.activity.auto;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.auto.AutoListBean;
import cn.pelnolio.android.my_view.MyNoDataListView;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.auto.AutoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoListActivity extends TitleActivity {
    MyNoDataListView listView;
    List<AutoListBean> data = new ArrayList<>();
    AutoListAdapter adapter;

    @Override
    public void init() {
        listView = findViewById(R.id.listView);
        // The adapter holds the data list itself, so loadData must change that list in place. The
        // load callback lets row actions refresh the whole list.
        adapter = new AutoListAdapter(this, data, new AutoListAdapter.CallBack() {
            @Override
            public void load() {
                loadData();
            }
        });
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        http2request.autoRuleList(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean data) {
                listView.setNodataView();
                HttpJsonBean<AutoListBean> json = new HttpJsonBean<AutoListBean>(data.data, AutoListBean.class);
                // Clears first so that a reload replaces the rows instead of appending duplicates.
                AutoListActivity.this.data.clear();
                AutoListActivity.this.data.addAll(json.getBeanList());
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void setTitle(TextView s) {
        s.setText("自动化");
    }

    @Override
    public void setEdit(TextView head_edit) {
        Drawable drawable = getResources().getDrawable(R.drawable.plus_iocn);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, width, height);
        head_edit.setCompoundDrawables(drawable,null,null,null);
        head_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No id or isAdd extra is passed, so the editor starts a blank rule.
                startActivityForResult(new Intent(AutoListActivity.this,AutoDetailActivity.class),1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save in the editor, which returns 200, triggers a reload.
        if(requestCode==1&&resultCode==200){
           loadData();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_auto_list;
    }
}
