package cn.pelnolio.android.tools;

/**
 * Server address. TestActivity.initBaseUrl restores it from SPUtils at start.
 */
public class Const {
    public static final String RELEASE_URL = "https://www.app.example";
    public static String BASE_URL = RELEASE_URL;

    //不是正式服务器
    public static boolean isDebugServes() {
        return !RELEASE_URL.equals(BASE_URL);
    }
}
