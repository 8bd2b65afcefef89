/*
 * Password reset screen in two steps. forget asks smsForget for an SMS code for the typed phone
 * and keeps the access_token from the reply. commit then sends phone, code, new password and that
 * token to forgetPasswd, and closes the screen on success. timeCount is built in init around the
 * code button, started only after the SMS request succeeds, and cancelled in onDestroy.
 */
package cn.pelnolio.android.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.tools.TimeCount;
import cn.pelnolio.android.ui.activity.TitleActivity;

public class ForgetActivity extends TitleActivity {

    EditText phoneTv;
    EditText codeValueTv;
    EditText pwdTv;
    TextView codeTv;
    private TimeCount timeCount;

    /**
     * Null until forget's request succeeds, and commit sends whatever value it holds at that
     * moment.
     */
    String access_token;

    public void forget(View view) {
        String phone = phoneTv.getText().toString();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.smsForget(phone, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                // The timer only starts on a successful reply; a failed request leaves the code
                // button as it was.
                timeCount.start();
                access_token = bean.access_token;
            }
        });
    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("找回密码");
    }

    @Override
    protected void onDestroy() {
        // timeCount is created in init, so this assumes init ran before the activity is destroyed.
        timeCount.cancel();
        timeCount = null;
        super.onDestroy();
    }

    @Override
    public void init() {
        phoneTv = findViewById(R.id.phoneTv);
        codeValueTv = findViewById(R.id.codeValueTv);
        pwdTv = findViewById(R.id.pwdTv);
        codeTv = findViewById(R.id.codeTv);
        // 60 000 ms total in steps of 1 000 ms, bound to the code button codeTv.
        timeCount = new TimeCount(1000 * 60, 1000, codeTv);
    }

    public void commit(View view) {
        String phone = phoneTv.getText().toString();
        String code = codeValueTv.getText().toString();
        String pwd = pwdTv.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new password needs at least 6 characters; the code is sent unchecked, even when
        // empty.
        if (pwd.length() < 6) {
            Toast.makeText(this, "密码小于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.forgetPasswd(phone,code,pwd,access_token, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                Toast.makeText(ForgetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_forget;
    }
}
