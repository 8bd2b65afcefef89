/*
 * Login by phone and SMS code on its own titled screen. forget requests the login SMS through
 * smsLogin and keeps the reply's access_token. commit sends phone, code and that token to
 * codeLogin, stores the returned user, and starts the main screen before finishing. timeCount,
 * built in init around codeTv, starts when the SMS request succeeds.
 */
package cn.pelnolio.android.ui.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.jush.JPushTool;
import cn.pelnolio.android.tools.TimeCount;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.TitleActivity;

public class VerificationCodeLoginActivity extends TitleActivity {

    EditText phoneTv;
    EditText codeValueTv;

    TextView codeTv;

    private TimeCount timeCount;


    /**
     * Null until forget succeeds; commit sends it whether or not an SMS was requested.
     */
    String access_token;

    /**
     * Despite the name, this asks for a login code, not a password reset.
     */
    public void forget(View view) {
        String phone = phoneTv.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.smsLogin(phone, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                // The 60 000 ms timer starts only after a successful SMS request.
                timeCount.start();
                access_token = bean.access_token;
            }
        });
    }

    @Override
    public void setTitle(TextView titleTv) {
        super.setTitle(titleTv);
        titleTv.setText("验证码登录");
    }

    @Override
    public void init() {
        phoneTv = findViewById(R.id.phoneTv);
        codeValueTv = findViewById(R.id.codeValueTv);
        codeTv = findViewById(R.id.codeTv);
        timeCount = new TimeCount(1000 * 60, 1000, codeTv);
    }

    public void commit(View view) {
        String phone = phoneTv.getText().toString();
        String code = codeValueTv.getText().toString();
        // The phone must be exactly 11 characters; the code itself is not checked here.
        if (phone.length() != 11) {
            Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.codeLogin(phone, code, access_token, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                UserBean.getUser().setUser(bean);
                startMainActivity();
                // The phone is saved as the user name after startMainActivity, the same order
                // LoginActivity's msgLog uses.
                UserBean.getUser().setName(phone);
                finish();
            }
        });
    }

    /**
     * Reads user_id and farm_id from UserBean, so it must follow setUser; it matches
     * LoginActivity's version step for step.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        ApplicationI.getInstance().webSocketManage.connect();
        JPushTool.setUser(UserBean.getUser().user_id + "", UserBean.getUser().farm_id + "");

    }

    @Override
    public int setLayout() {
        return R.layout.activity_verification_code_login;
    }
}
