/*
 * Picks the first screen at launch from the saved refresh token. Without a token it opens the
 * guide until "isGuide" is true, and the login screen after that. With a token it tries autoLogin.
 * On success it stores the returned user, connects the web socket and opens AdActivity. On failure
 * it opens login. The activity finishes on every path.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.ui.activity.login.LoginActivity;

import com.blankj.utilcode.util.SPUtils;
import com.ghnor.flora.common.Logger;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteMode();




        http2request = new Http2request(this);
        // A null or empty refresh token counts as logged out.
        if (UserBean.getUser().refresh_token == null || UserBean.getUser().refresh_token.equals(""))//未登录
        {
            //未打开的引导页，进入引导页
            if (!SPUtils.getInstance().getBoolean("isGuide", false)) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        } else//已登录
        {
            http2request.autoLogin(UserBean.getUser().refresh_token, new Http2Interface() {
                @Override
                public void ok(String data, HttpBean bean) {
                    // The returned login data replaces the stored user before the socket connects.
                    UserBean.getUser().setUser(bean);
                    ApplicationI.getInstance().webSocketManage.connect();//连接socket


                    try {
                        // The optional "test" extra is only logged; any exception is swallowed so
                        // startMain still runs.
                        String test = getIntent().getStringExtra("test");
                        Logger.e("Welcome:"+test);
                    }catch (Exception e){

                    }

                    startMain();
                }

                @Override
                public void error(int error_code, String error) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }

    }


    Http2request http2request;

    public void startMain() {
        startActivity(new Intent(this, AdActivity.class));
        // Finishing here keeps back from returning to this screen.
        finish();
    }
}
