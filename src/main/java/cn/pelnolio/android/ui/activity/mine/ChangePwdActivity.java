/*
 * Changes the user's password. Each of the three fields has a text watcher that sets its own flag
 * while the field holds more than five characters. After every edit, setEditShow shows the header
 * "done" button when all three flags are true and hides it otherwise. Tapping that button checks
 * that the two new entries match, then sends the old and new password through
 * Http2request.changePwd. On success it shows a toast and closes the screen.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.ui.activity.TitleActivity;

public class ChangePwdActivity extends TitleActivity implements View.OnClickListener {
    EditText old;//旧密码
    EditText pwd1,pwd2;//新密码
    /**
     * Each flag is true while its field has six or more characters; the three watchers write them
     * and setEditShow reads them together.
     */
    boolean oldOk = false,pwd1Ok = false,pwd2Ok = false;
    @Override
    public void init() {
        findView();

    }

    private void findView() {
        old = findViewById(R.id.old);
        pwd1 = findViewById(R.id.pwd1);
        pwd2 = findViewById(R.id.pwd2);
        old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length above 5 means at least six characters: "abcde" (5) clears the flag and
                // "abcdef" (6) sets it. Deleting a character re-runs the check, so the flag can
                // drop back to false.
                if(s.length() > 5){
                    oldOk = true;
                }else{
                    oldOk = false;
                }
                setEditShow();
            }
        });
        pwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 5){
                    pwd1Ok = true;
                }else{
                    pwd1Ok = false;
                }
                setEditShow();
            }
        });
        pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 5){
                    pwd2Ok = true;
                }else{
                    pwd2Ok = false;
                }
                setEditShow();
            }
        });
    }

    /**
     * Runs after every edit in any field, so the button hides again as soon as any one field falls
     * to five characters or fewer.
     */
    private void setEditShow() {
        if(oldOk && pwd1Ok && pwd2Ok){
            head_btn_tv.setVisibility(View.VISIBLE);
        }else{
            head_btn_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void setTitle(TextView head_title_tv) {
        super.setTitle(head_title_tv);
        head_title_tv.setText("修改密码");
    }

    @Override
    public void setEdit(TextView head_btn_tv) {
        super.setEdit(head_btn_tv);
        head_btn_tv.setText("完成");
        // Sets the header button's label and colour and makes this activity its click handler; its
        // visibility is controlled by setEditShow.
        head_btn_tv.setTextColor(Color.parseColor("#1B97F7"));
        head_btn_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String oldPwd = old.getText().toString();
        String newPwd1 = pwd1.getText().toString();
        String newPwd2 = pwd2.getText().toString();
        // A mismatch stops before any request is made; the old password is not checked here and is
        // only sent to the server.
        if(!newPwd1.equals(newPwd2)){
            Toast.makeText(this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        Http2request http2request = new Http2request(this);
        // Only success is handled here; error is not overridden, so failures go to
        // Http2Interface's own error handling.
        http2request.changePwd(oldPwd, newPwd1, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean httpBean) {
                Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server accepts the change.
                finish();
            }
        });
    }
}
