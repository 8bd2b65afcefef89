/*
 * Screen for adding a member. It fetches the user types from farmUserTypeList into userType. The
 * tag view opens a bottom dialog to pick one of those types. The header save button checks name,
 * phone and the chosen type, then posts them with farmUserAdd. subset_type is the only link
 * between the dialog pick and the save request, and it stays empty until a pick is made. A
 * successful add shows a toast and finishes the activity.
 */
package cn.pelnolio.android.ui.activity.user_management;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.user_manager.UserType;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.util.List;

public class AddUserActivity extends TitleActivity {
    TextView name;
    TextView phone;
    /**
     * These are the inputs for the add request: name and phone are reread from the text views on
     * every save tap, and subset_type is set only by the type dialog.
     */
    String user_phone="";
    String user_nickname="";
    String subset_type="";
    TextView tag;
    @Override
    public void init() {
        name=findViewById(R.id.name);
        phone=findViewById(R.id.phone);
        tag=findViewById(R.id.tag);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog myDialog = new MyDialog();
                // If the types are not loaded yet, a tap starts another fetch and shows nothing,
                // so the user has to tap again after the response arrives.
                if (userType==null){
                    load();
                    return;
                }
                myDialog.bottomDialog(AddUserActivity.this, userType, "选择权限", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The type is stored as a string so the save check can compare it with the
                        // empty string; for example, a type whose subset_type is 3 gives "3".
                        subset_type=""+userType.get(position).subset_type;
                        tag.setText(userType.get(position).subset_type_name);
                    }
                });
            }
        });
        setHead_title("添加成员");
        // The types are fetched up front so that a tap after the response arrives opens the dialog
        // directly.
        load();
    }

    /**
     * Null until the first farmUserTypeList response arrives; each load replaces the whole list.
     */
    private List<UserType> userType;
    public void load() {
        http2request.farmUserTypeList(new Http2Interface() {
            @Override
            public void ok(String jsonStr, HttpBean httpBean) {
                HttpJsonBean<UserType> stringHttpJsonBean1 = new HttpJsonBean<>(httpBean.data, UserType.class);
                userType=stringHttpJsonBean1.getBeanList();
            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.activity_add_user;
    }

    @Override
    public void setEdit(TextView edit) {
        edit.setText("保存");
        edit.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_nickname=name.getText().toString();
                user_phone=phone.getText().toString();
                if (user_nickname.equals("")){
                    Toast.makeText(AddUserActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a lower bound is enforced: 10 characters are rejected, 11 or more pass, and
                // the content is not checked for digits.
                if (user_phone.equals("")||user_phone.length()<11){
                    Toast.makeText(AddUserActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty means no type has been picked from the dialog yet.
                if (subset_type.equals("")){
                    Toast.makeText(AddUserActivity.this,"请选择用户权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checks run in the order name, phone, type; the first failure shows its toast
                // and stops, so only input that passes all three reaches the request.
                http2request.farmUserAdd(user_phone, user_nickname, subset_type, new Http2Interface() {
                    @Override
                    public void ok(String jsonStr, HttpBean httpBean) {
                        // On success the screen closes and returns to the activity that opened it.
                        Toast.makeText(AddUserActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
