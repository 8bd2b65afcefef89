/*
 * Text typed into the input field is handled as a scan result: pressing OK passes the trimmed text
 * to onScan, which opens the login screen, opens a web page, or shows the text in a toast. This
 * screen closes only after it has opened another screen.
 */
package cn.pelnolio.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.login.QrCodeLoginActivity;

/**
 * 扫一扫。相机是设备，这里是替身：扫到的内容由输入框给出，按"确定"当作扫描结果处理。
 * 登录二维码(带 p、t 参数)去 QrCodeLoginActivity("url")，网址用网页打开，其它显示内容。
 */
public class QrCodeActivity extends TitleActivity {
    EditText codeEt;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QrCodeActivity.class));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void init() {
        setHead_title("扫一扫");
        codeEt = findViewById(R.id.codeEt);
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                onScan(codeEt.getText().toString().trim());
            }
        });
    }

    /**
     * 扫描结果
     */
    public void onScan(String text) {
        if (text.equals("")) {
            Toast.makeText(this, "没有扫描到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(text);
        // The login check runs first, so a link carrying both p and t goes to login, not the
        // browser. isHierarchical guards getQueryParameter, which throws on opaque URIs such as
        // mailto:a.
        if (uri.isHierarchical() && uri.getQueryParameter("p") != null && uri.getQueryParameter("t") != null) {
            // The full original text is passed on, not the parsed URI.
            startActivity(new Intent(this, QrCodeLoginActivity.class).putExtra("url", text));
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            WebActivity.start(this, text);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            // Returning skips finish, so the user can enter another code.
            return;
        }
        // Reached only after another screen has been started.
        finish();
    }
}
