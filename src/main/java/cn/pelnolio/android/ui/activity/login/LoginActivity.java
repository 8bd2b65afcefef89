/*
 * Entry login screen with four routes: user name and password, phone plus SMS code (switched by
 * loginType and reusing the user name field as the phone), WeChat authorization, and a visitor
 * screen. Password and code logins store the returned user in UserBean. startMainActivity then
 * opens the main screen and sets up the socket and push identity, and the activity finishes.
 * WeChat login waits for a local broadcast that carries an authorization code. If the server
 * answers through wxLogError, BindWxActivity binds the account and reports back through
 * onActivityResult.
 */
package cn.pelnolio.android.ui.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.login.WxLoginBean;
import cn.pelnolio.android.jush.JPushTool;
import cn.pelnolio.android.my_view.GnEditText;
import cn.pelnolio.android.tools.PermissionTool;
import cn.pelnolio.android.tools.TimeCount;
import cn.pelnolio.android.ui.activity.BaseActivity;
import cn.pelnolio.android.ui.activity.MainActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.debug.TestActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class LoginActivity extends BaseActivity {

    /**
     * Created together with the activity, so every handler below can use it.
     */
    Http2request http2request = new Http2request(this);

    GnEditText userNameTv;
    GnEditText pwdTv;

    EditText codeValueTv;
    TextView codeTv;
    View codeRl;
    private TimeCount timeCount;

    /**
     * Set by sendMsg's successful smsLogin and sent back by msgLog with the typed code; it stays
     * null until an SMS has been requested.
     */
    String access_token;

    private IWXAPI iwxapi;

    /**
     * wxLogin relies on iwxapi, so onCreate calls this before any button can be tapped.
     */
    private void regToWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    public void sendMsg(View view) {
        String phone = userNameTv.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.smsLogin(phone, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                timeCount.start();
                access_token = bean.access_token;
            }
        });
    }

    public void xieyi(View view) {
        WebActivity.start(this, "https://www.agri-app.example/privacy.htm");
    }

    /**
     * Only sends the authorization request. This activity picks up the outcome only through the
     * receiver registered in initLocalBroadcast, which reads a "code" extra.
     */
    public void wxLogin(View view) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);

    }

    public void visitor(View view) {
        startActivity(new Intent(this, VisitorLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteMode();
        setContentView(R.layout.activity_login);
        codeRl = findViewById(R.id.codeRl);
        userNameTv = findViewById(R.id.userNameTv);
        pwdTv = findViewById(R.id.pwdTv);

        // Pre-fills the name last saved through setName after a login and puts the cursor at its
        // end.
        userNameTv.setText(UserBean.getUser().username);
        userNameTv.setSelection(userNameTv.getText().toString().length());

        codeValueTv = findViewById(R.id.codeValueTv);
        codeTv = findViewById(R.id.codeTv);
        // The same 60 000 ms / 1 000 ms timer as the other code screens, started by sendMsg on
        // success.
        timeCount = new TimeCount(1000 * 60, 1000, codeTv);

        regToWx();
        initTest();
        initLocalBroadcast();

        //开启权限
        new PermissionTool().testPermissions(this, PermissionTool.getCameraFilePermissions());

    }

    public void forget(View view) {
        startActivity(new Intent(this, ForgetActivity.class));
    }

    /**
     * Starts true, so the first loginType tap switches to code mode; login reads it to choose
     * between the password request and msgLog.
     */
    boolean isPwdLogin = true;

    public void loginType(View view) {
        isPwdLogin = !isPwdLogin;
        if (isPwdLogin) {
            codeRl.setVisibility(View.GONE);
            pwdTv.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.changeLoginBtn)).setText("验证码登录");
        } else {
            codeRl.setVisibility(View.VISIBLE);
            pwdTv.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.changeLoginBtn)).setText("密码登录");
        }
    }

    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;

    /**
     * Listens for the WeChat login action on the app-local bus. The single ProgressDialog is
     * reused for every broadcast and dismissed on each of the three outcomes.
     */
    private void initLocalBroadcast() {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.app.pelnolio.wxLogin");

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("登录中...");
        progressDialog.setCancelable(true);
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressDialog.show();
                http2request.wxLogin(intent.getStringExtra("code"), new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        progressDialog.dismiss();
                        UserBean.getUser().setUser(bean);
                        startMainActivity();
                        finish();
                    }

                    @Override
                    public void error(int code, String msg) {
                        super.error(code, msg);
                        progressDialog.dismiss();
                    }

                    // Used for this WeChat outcome instead of ok. The reply's data is parsed into
                    // a WxLoginBean and passed to BindWxActivity under request code 1, so its
                    // result lands in onActivityResult.
                    @Override
                    public void wxLogError(HttpBean bean) {
                        progressDialog.dismiss();
                        HttpJsonBean bean1 = new HttpJsonBean<>(bean.data, WxLoginBean.class);
                        Intent intent = new Intent(LoginActivity.this, BindWxActivity.class);
                        intent.putExtra("bean", (WxLoginBean) bean1.getBean());
                        startActivityForResult(intent, 1);
                    }
                });

            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    /**
     * The push alias reads user_id and farm_id from UserBean, so this must run after setUser. Each
     * id becomes a string by concatenation, e.g. 42 becomes "42".
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));

        ApplicationI.getInstance().webSocketManage.connect();
        JPushTool.setUser(UserBean.getUser().user_id + "", UserBean.getUser().farm_id + "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver has to be unregistered, or LocalBroadcastManager keeps a reference to this
        // finished activity.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
    }

    private void initTest() {
        // Eighteen taps on the icon, each within 200 ms of the previous one, open TestActivity.
        findViewById(R.id.icon).setOnClickListener(new CountClick(18, 200, new CountClick.ClickCallBack() {
            @Override
            public void ok() {
                startActivity(new Intent(LoginActivity.this, TestActivity.class));
            }
        }));
    }

    /**
     * Shares a web link with a title, thumbnail and description in a panel limited to WeChat chat
     * and Moments; of the listener methods, only onError does anything, logging the error text.
     */
    public void share(String url, String title, String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, "http://www.umeng.com/images/pic/social/chart_1.png"));  //缩略图
        web.setDescription(desc);//描述

        new ShareAction(LoginActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.e("yjz", String.valueOf(throwable.getLocalizedMessage()));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }

    /**
     * Code mode goes to msgLog. In password mode both fields are sent as typed, without the space
     * stripping BindWxActivity does.
     */
    public void login(View view) {
        if (!isPwdLogin) {
            msgLog();
            return;
        }
        if (userNameTv.getText().toString().equals("")) {
            Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwdTv.getText().toString().equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.login(userNameTv.getText().toString(), pwdTv.getText().toString(), new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                UserBean.getUser().setUser(bean);
                startMainActivity();
                // The name is saved after startMainActivity but before finish, and onCreate
                // pre-fills it next time.
                UserBean.getUser().setName(userNameTv.getText().toString());
                finish();
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
            }
        });
    }

    /**
     * Only the phone length is checked; the code may be empty and is sent with the access_token
     * from sendMsg.
     */
    private void msgLog() {
        String phone = userNameTv.getText().toString();
        String code = codeValueTv.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        http2request.codeLogin(phone, code, access_token, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                UserBean.getUser().setUser(bean);
                startMainActivity();
                UserBean.getUser().setName(phone);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is BindWxActivity and 200 is its success result; it has already stored the
        // user, so only the main screen and services remain to start.
        if (requestCode == 1) {
            if (resultCode == 200) {
                startMainActivity();
                finish();
            }
        }
    }


}
