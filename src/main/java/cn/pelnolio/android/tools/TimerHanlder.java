package cn.pelnolio.android.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls TimerCall.updat() on the main thread every period ms, the first time one period after
 * creation, until destory().
 */
public class TimerHanlder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long period;
    private TimerCall call;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (call == null) return;
            call.updat();
            handler.postDelayed(this, period);
        }
    };

    public TimerHanlder(long period, TimerCall call) {
        this.period = period;
        this.call = call;
        handler.postDelayed(tick, period);
    }

    public void destory() {
        call = null;
        handler.removeCallbacks(tick);
    }

    public interface TimerCall {
        void updat();
    }
}
