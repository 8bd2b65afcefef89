/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on, and titles the screen
 * with the page's own title. Only pages whose scheme, host and port match Const.BASE_URL get the
 * AndroidToJs bridge named "android". The static starters build farm-page URLs that carry the
 * user's token, farm id and user id. Back steps through page history before closing. Picked images
 * go to the page's chooseImageResult, either as local file URIs or, when upImgUrl is set, as
 * server replies from uploads run on a background thread.
 */
package cn.pelnolio.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.interfaces.AndroidToJs;
import cn.pelnolio.android.tools.Const;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页界面：农友圈、农事管理、报修等农场服务器的网页，js通过 AndroidToJs("android") 调用app。
 * 网页选图(chooseImage)后：有 upImgUrl 时把每张图 POST 到该地址，把各回复交给 js 的 chooseImageResult；
 * 没有时交给它本地文件地址。
 */
public class WebActivity extends TitleActivity implements BaseActivity.PictureCallBack {
    /**
     * Upload target for picked images, shared by all instances; null or empty means the images are
     * passed to the page as file URIs instead.
     */
    public static String upImgUrl = "";
    WebView webView;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
    }

    /** 农场服务器上的网页，带上登录信息 */
    private static void startPage(Context context, String page) {
        UserBean user = UserBean.getUser();
        // A null token becomes "" so the query never reads "null"; for page "baoxiu" this gives
        // BASE_URL + "/h5/baoxiu?access_token=…&farm_id=…&user_id=…".
        start(context, Const.BASE_URL + "/h5/" + page + "?access_token=" + Uri.encode(user.access_token == null ? "" : user.access_token)
                + "&farm_id=" + user.farm_id + "&user_id=" + user.user_id);
    }

    public static void startQuanZi(Context context) {
        startPage(context, "quanzi");
    }

    public static void startAgricultural(Context context) {
        startPage(context, "agricultural");
    }

    public static void startAgriculturalAdd(Context context) {
        startPage(context, "agricultural_add");
    }

    public static void startBaoxiu(Context context) {
        startPage(context, "baoxiu");
    }

    public static void startBaoxiuFarm(Context context) {
        startPage(context, "baoxiu_farm");
    }

    public static void startBaoxiuAdmin(Context context) {
        startPage(context, "baoxiu_admin");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void init() {
        // Cleared on each start because the static value outlives the activity; otherwise a
        // previous page's upload address would apply here.
        upImgUrl = "";
        // Makes callBack below the receiver of images picked through BaseActivity.
        setPictureCallBack(this);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (isFarmPage(url)) {
            // Other sites opened through start() never get the "android" object.
            webView.addJavascriptInterface(new AndroidToJs(this), "android");
        }
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setHead_title(title);
            }
        });
        webView.loadUrl(url);
    }

    /** 是否为农场服务器上的网页 */
    private static boolean isFarmPage(String url) {
        if (url == null) return false;
        Uri u = Uri.parse(url);
        Uri base = Uri.parse(Const.BASE_URL);
        return u.getHost() != null && u.getHost().equalsIgnoreCase(base.getHost())
                && u.getScheme() != null && u.getScheme().equalsIgnoreCase(base.getScheme())
                && u.getPort() == base.getPort();
    }

    @Override
    public void mFinish() {
        // The title-bar back goes back in page history first and closes only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history; otherwise normal back handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBack(final ArrayList<String> resultList) {
        // Read once so a change to the static during the upload does not affect this batch.
        final String url = upImgUrl;
        if (url == null || url.equals("")) {
            List<String> files = new ArrayList<>();
            for (String path : resultList) files.add(Uri.fromFile(new File(path)).toString());
            sendToJs(files);
            return;
        }
        progressDialog.setMessage("正在上传图片...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> replies = new ArrayList<>();
                // Uploads run one after another, so reply i belongs to image i; a failed upload
                // leaves "" in its place.
                for (String path : resultList) replies.add(upload(url, path));
                // The dialog and the WebView must be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        sendToJs(replies);
                    }
                });
            }
        }).start();
    }

    private void sendToJs(List<String> list) {
        // The upload may finish after the user has left, so nothing is sent to a closing page.
        if (isFinishing()) return;
        // The list becomes a JSON array, e.g. chooseImageResult(["a","b"]); the guard avoids a
        // script error on pages without that function.
        webView.evaluateJavascript("window.chooseImageResult&&chooseImageResult(" + JSON.toJSONString(list) + ")", null);
    }

    /** 图片原样作为请求体上传，返回服务器的回复文字（失败为""） */
    private static String upload(String url, String path) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            // The file bytes are the raw request body, not a multipart form, and are labelled
            // image/jpeg whatever the file is.
            c.setRequestProperty("Content-Type", "image/jpeg");
            try (InputStream in = new FileInputStream(path); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            // An HTTP error status makes getInputStream throw, which ends in the catch and returns
            // "".
            try (InputStream in = c.getInputStream()) {
                return ConvertUtils.inputStream2String(in, "UTF-8");
            }
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on success and failure alike, so no connection stays open.
            if (c != null) c.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
