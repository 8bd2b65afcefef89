/*
 * Shows a list of image sources in turn, switching once a second. play starts a handler message
 * that re-queues itself, each tick loads the next entry into this view with Glide, and stop or
 * destroy cancel the pending message.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PlayImageView extends AppCompatImageView {
    public PlayImageView(Context context) {
        this(context, null);
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MyHandler(new CallBack() {
            @Override
            public void update() {
                if (imgs == null || imgs.size() == 0) {
                    return;
                }
                // With three entries, index goes 0, 1, 2, then 3 fails this check and wraps to 0;
                // an index past the end of a shorter list from setImg wraps the same way.
                if (index <= imgs.size() - 1) {
                    Glide.with(context).load(imgs.get(index)).apply(new RequestOptions().centerCrop()).into(PlayImageView.this);
                    index++;
                } else {
                    index = 0;
                    Glide.with(context).load(imgs.get(index)).apply(new RequestOptions().centerCrop()).into(PlayImageView.this);
                    index++;

                }
            }
        });
    }

    private List<String> imgs;

    public void setImg(List<String> imgs) {
        this.imgs = imgs;
    }

    MyHandler handler;

    public void play() {
        // Clearing first keeps repeated play calls from stacking several timers.
        stop();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // After this, play and stop must not be called, since both use the handler.
        handler = null;
    }

    int index = 0;

    public static class MyHandler extends Handler {
        private final CallBack callBack;

        public MyHandler(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next tick is queued before the update, so the loop keeps running even while the
            // list is empty.
            sendEmptyMessageDelayed(1, 1000);
            callBack.update();
        }
    }

    public interface CallBack {
        void update();
    }
}
