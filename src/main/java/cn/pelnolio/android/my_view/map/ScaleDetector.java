/*
 * Detects a two-finger pinch and reports a clamped scale ratio and the midpoint of the first two
 * pointers to an OnScaleListener. The first event stores a baseline spacing. Later events compare
 * against that baseline and then replace it. clean() returns the detector to its first state.
 */
package cn.pelnolio.android.my_view.map;

import android.util.Log;
import android.view.MotionEvent;

/**
 * 自己写的缩放手势
 */
public class ScaleDetector {
    public OnScaleListener listener;
    float distance = 0;
    long time = 0;
    public Detector detector = new Detector();

    public ScaleDetector(OnScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {

        // A distance of 0 means no baseline yet; fingers at exactly the same spot keep it unset.
        if (distance == 0) {
            time = System.currentTimeMillis();
            distance = spacing(event);
        } else {
            // Events within 280 ms of the baseline are ignored. time is only set with the
            // baseline, so after that window every event reports.
            if (System.currentTimeMillis() - time < 280) {
                return false;
            }
            float newDis = spacing(event);
            // The ratio is clamped per event to 0.8 to 1.2, e.g. a spacing of 100 then 150 gives
            // 1.5, reported as 1.2.
            float f = newDis / distance;
            if (f > 1.2) {
                f = 1.2f;
            } else if (f < 0.8) {
                f = 0.8f;
            }
            detector.scaleFactor = f;
            Log.e("SDADA:", "" + detector.scaleFactor);

            detector.focusX = (event.getX(0) + event.getX(1)) / 2;
            detector.focusY = (event.getY(0) + event.getY(1)) / 2;
            listener.onMyScale(detector);
            distance = newDis;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so every event passed in must carry at least two
        // pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void clean() {
        distance = 0;
        time = 0;
    }

    public static class Detector {
        public float focusX;//缩放中心点
        public float focusY;
        public float scaleFactor;//缩放值

    }

    public interface OnScaleListener {
        void onMyScale(Detector detector);
    }

}
