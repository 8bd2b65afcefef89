/*
 * Member list screen. Each time it resumes, it fetches the user types and then, if any exist, the
 * member list. Members are shown through UserListAdapter, which is given the types for display.
 * The data list is created once and shared with the adapter, so a refresh refills it in place and
 * notifies the adapter instead of replacing it. The header button opens AddUserActivity, and
 * returning from it triggers onResume and so a fresh load.
 */
package cn.pelnolio.android.ui.activity.user_management;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.user_manager.UserBean;
import cn.pelnolio.android.bean.user_manager.UserType;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends TitleActivity {
    ListView listview;
    UserListAdapter adapter;
    List<UserType> userType;
    /**
     * This is the same list instance the adapter reads, so it is only ever changed in place.
     */
    List<UserBean> data=new ArrayList<>();
    @Override
    public void init() {
        listview=findViewById(R.id.listview);
        adapter=new UserListAdapter(this,data);
        listview.setAdapter(adapter);
        setHead_title("成员管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in init reloads after every return to the screen, for example
        // after adding a member.
        load();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_user_list;
    }
    @Override
    public void setEdit(TextView edit) {
        edit.setText("添加成员");
        edit.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UserListActivity.this,AddUserActivity.class);
                startActivityForResult(intent,1);
            }
        });
    }
    public void load() {
        http2request.farmUserTypeList(new Http2Interface() {
            @Override
            public void ok(String jsonStr, HttpBean httpBean) {
                HttpJsonBean<UserType> stringHttpJsonBean1 = new HttpJsonBean<>(httpBean.data, UserType.class);
                userType=stringHttpJsonBean1.getBeanList();
                // The member list is requested only after the types arrive and is skipped when the
                // type list is empty, so the adapter never gets members without types.
                if (userType.size()>0){
                    loadList();
                }
            }
        });
    }
    public void loadList() {
        http2request.farmUserList(new Http2Interface() {
            @Override
            public void ok(String jsonStr, HttpBean httpBean) {
                HttpJsonBean<UserBean> stringHttpJsonBean1 = new HttpJsonBean<>(httpBean.data, UserBean.class);
                // The types are assigned before the rows change so the notify below redraws the
                // rows with the current types.
                adapter.types=userType;
                // Clearing and then adding keeps the adapter's list reference; each refresh
                // replaces all rows rather than appending.
                data.clear();
                data.addAll(stringHttpJsonBean1.getBeanList());
                adapter.notifyDataSetChanged();

            }
        });
    }
}
