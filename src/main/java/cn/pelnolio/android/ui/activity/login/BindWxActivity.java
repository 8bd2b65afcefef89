/*
 * Second step of WeChat login, used when the WeChat account still has to be tied to an existing
 * user. It reads the WxLoginBean passed as extra "bean", takes a user name and password, and sends
 * them to wxBandLogin with the bean's openid and access token. On success it stores the returned
 * user in UserBean, has the web socket manager change its token, and finishes with result code
 * 200, which LoginActivity's onActivityResult checks for under request code 1.
 */
package cn.pelnolio.android.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.login.WxLoginBean;
import cn.pelnolio.android.ui.activity.BaseActivity;

public class BindWxActivity extends BaseActivity {

    WxLoginBean bean;
    Http2request http2request;

    TextView userNameTv;
    TextView pwdTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);
        http2request = new Http2request(this);
        bean = (WxLoginBean) getIntent().getSerializableExtra("bean");
        // finish() only schedules the close, so onCreate still goes on to look up both fields.
        if (bean == null) {
            finish();
        }

        userNameTv = findViewById(R.id.userNameTv);
        pwdTv = findViewById(R.id.pwdTv);

    }

    public void login(View view) {
        // Every space is removed, not just those at the ends, so a typed "ab c" is sent as "abc";
        // the password gets the same treatment.
        String user_name = userNameTv.getText().toString().replace(" ", "");
        String pwd = pwdTv.getText().toString().replace(" ", "");
        if (user_name.equals("")) {
            Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback's bean parameter hides the WxLoginBean field, so inside ok() "bean" means
        // the HTTP reply.
        http2request.wxBandLogin(bean.getOpenid(), bean.getAccess_token(), user_name, pwd, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                UserBean.getUser().setUser(bean);
                ApplicationI.getInstance().webSocketManage.changeToKen();

                setResult(200);
                finish();
            }
        });
    }

}
