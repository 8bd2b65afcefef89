/*
 * Confirms a login that another device (a local control box or a big screen) offers through a
 * scanned QR code. initIntent takes the platform and token from the "url" extra's query. For
 * either known platform, init shows the matching picture and calls scanQrOk, which fills in the
 * farm name and farm_id and reveals the confirm and cancel controls. Cancel and confirm both call
 * qrQuerendenglu with the token and differ only in the flag. After confirming, the app switches to
 * the returned farm with changeFarm.
 */
package cn.pelnolio.android.ui.activity.login;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.alibaba.fastjson.JSONObject;

/**
 * 二维码登录
 */
public class QrCodeLoginActivity extends TitleActivity {

    @Override
    public void init() {
        initIntent();
        findView();

        // Any other platform value leaves the screen without the picture, the name or a request.
        if (platform.equals("local")||platform.equals("bigdata")) {
            img.setVisibility(View.VISIBLE);
            boolean isGKJ = platform.equals("local");
            // "local" selects the gongkongji picture and the control-box suffix; "bigdata" selects
            // dapingmu and the tv suffix.
            if (isGKJ) {
                img.setImageResource(R.drawable.gongkongji);
            } else {
                img.setImageResource(R.drawable.dapingmu);
            }
            name.setVisibility(View.VISIBLE);
            http2request.scanQrOk(token, new Http2Interface() {
                @Override
                public void ok(String msg, HttpBean bean) {
                    Log.e("yj",msg);
                    loginBtn.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = JSONObject.parseObject(bean.data);
                    // The label is farm_name followed by one of two fixed suffixes picked by
                    // isGKJ, so farm "A" from a "local" scan reads "A工控机登录确认".
                    name.setText(jsonObject.getString("farm_name") + (isGKJ ? "工控机登录确认" : "tv确认登录"));
                    farm_id = jsonObject.getLong("farm_id");
                }

                @Override
                public void error(int code, String msg) {
                    super.error(code, msg);
                    Log.e("yj", "error:" + msg);
                }
            });
        }
    }

    /**
     * Query keys: "p" gives the platform and "t" the QR token; "i" is read but its value is not
     * kept.
     */
    private void initIntent() {
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        platform = uri.getQueryParameter("p");
        uri.getQueryParameter("i");
        token = uri.getQueryParameter("t");
    }

    String platform;
    String token;
    /**
     * Stays 0 until scanQrOk succeeds, and the confirm path passes it to changeFarm.
     */
    long farm_id = 0;

    ImageView img;
    TextView name;
    TextView cancelTv;
    Button loginBtn;

    private void findView() {

        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        cancelTv = findViewById(R.id.cancelTv);
        loginBtn = findViewById(R.id.loginBtn);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes true and closes the screen only once the server acknowledges it.
                http2request.qrQuerendenglu(token, true, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        finish();
                    }
                });
            }
        });


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm passes false, then switches to the scanned farm; UserBean.farmChange
                // takes over with this activity as its context.
                http2request.qrQuerendenglu(token, false, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        http2request.changeFarm(farm_id, new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean bean) {
                                UserBean.farmChange(bean, QrCodeLoginActivity.this);
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.activity_qr_code_login;
    }
}
