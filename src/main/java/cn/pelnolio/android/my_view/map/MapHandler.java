/*
 * Runs a repeating refresh loop for MyMapView. Each handled message asks the view to update when
 * its mode is KONG_ZHI or ZHUANG_TAI, then posts message 1 again 200 ms later.
 */
package cn.pelnolio.android.my_view.map;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MapHandler extends Handler {
    /**
     * Held weakly so the endless loop does not keep the view alive; once cleared, the loop still
     * reposts but skips update.
     */
    WeakReference<MyMapView> mView;

    public MapHandler(MyMapView mapView) {
        mView = new WeakReference<>(mapView);
    }

    @Override
    public void handleMessage(Message msg) {
        MyMapView mapView = mView.get();
        if (mapView != null && (mapView.mode == MyMapView.Mode.KONG_ZHI || mapView.mode == MyMapView.Mode.ZHUANG_TAI)) {
            mapView.update();
        }

        // Reposts whatever the mode or view state, so the loop only starts after a first message
        // is sent and keeps ticking every 200 ms.
        sendEmptyMessageDelayed(1, 200);
    }
}
