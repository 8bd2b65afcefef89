// Stand-in for the ad service (not rebuilt): no network; it always answers with one placeholder
// image ad shown for a few seconds.
package cn.pelnolio.android.advert;

import android.os.Handler;
import android.os.Looper;

public class GnAdvert {
    /** A 1x1 grey PNG, so no address is fetched. */
    static final String PLACEHOLDER_IMG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC";
    static final int SHOW_SECONDS = 3;
    private static GnAdvert instance;

    public static synchronized GnAdvert getInstance() {
        if (instance == null) instance = new GnAdvert();
        return instance;
    }

    /**
     * Answers on the main thread, after the caller's onCreate has returned.
     */
    public void test(final GnAdCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.showImg(PLACEHOLDER_IMG, SHOW_SECONDS);
            }
        });
    }

    public interface GnAdCallBack {
        void goMain();

        void showImg(String imgUrl, int time);

        void showVideo(String url, int time);
    }
}
