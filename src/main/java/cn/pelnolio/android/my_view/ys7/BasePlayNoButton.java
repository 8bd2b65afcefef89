/*
 * Wraps an EZOpenSDK live player in a RelativeLayout that holds a centred SurfaceView for the
 * video. Callers set it up in order: initPlay sets up the SDK and token, setMov creates the player
 * and binds it to the surface and to MyHandler, then play and pause drive it, and onDestroy
 * releases it. The player reports results as messages to MyHandler, which updates playStatus and
 * calls the playOk, playError and stopOk hooks. MyHandler also counts seconds of playback to force
 * a pause, and it forwards menu-hide messages to closeMenu. Subclasses override those hooks and
 * showThumbnail.
 */
package cn.pelnolio.android.my_view.ys7;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelnolio.android.ApplicationI;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.lang.ref.WeakReference;

public class BasePlayNoButton extends RelativeLayout {

    public static final int PLAY = 1;
    public static final int PLAY_OK = 2;
    public static final int CLOSE = 3;
    public static final int CLOSE_Ok = 4;


    public EZPlayer player;
    /**
     * Moves CLOSE_Ok → PLAY when a start is accepted, → PLAY_OK on the success message, and back
     * to CLOSE_Ok on stop, error or timeout.
     */
    public int playStatus = CLOSE_Ok;//播放状态
    public String thumbnail_url = "";
    protected Context mContext;
    public SurfaceView mSurfaceView;
    public BasePlayNoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSurfaceView();

    }

    public BasePlayNoButton(Context context) {
        this(context, null);
    }

    public BasePlayNoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The thumbnail is shown here, before any player exists.
     */
    public void initPlay(String appKey, String token, String picUrl) {
        EZOpenSDK.initLib(ApplicationI.getInstance(), appKey);
        //设置accessToken
        EZOpenSDK.getInstance().setAccessToken(token);
        thumbnail_url = picUrl;
        showThumbnail();
    }

    public void showThumbnail() {
    }

    protected void initSurfaceView() {
        if (mSurfaceView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.setLayoutParams(layoutParams);
            addView(mSurfaceView);
        }
    }

    /**
     * Must run before play or pause, which return silently while player is null. A failure to set
     * the video level is only printed, and setup continues.
     */
    public void setMov(String deviceSerial, int cameraNo, String veriCode) {
        player = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
        try {
            EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, 2);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        player.setHandler(handler);
        player.setSurfaceHold(mSurfaceView.getHolder());
        player.setPlayVerifyCode(veriCode);
    }

    public void play() {
        if (player == null) return;
        // startRealPlay only starts the request. PLAY_OK is set later, by the success message in
        // MyHandler.
        if (player.startRealPlay()) {
            playStatus = PLAY;
        } else {
            Toast.makeText(mContext, "\u64ad\u653e\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    public void pause() {
        if (player == null) return;
        if (player.stopRealPlay()) {
            playStatus = CLOSE_Ok;
        }
    }

    protected void playOk() {

    }

    protected void stopOk() {

    }

    protected void playError() {
        Toast.makeText(mContext, "\u64ad\u653e\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }

    public static final int HandlerGetTimeMSG = 111111111;

    public static class MyHandler extends Handler {
        int playTime = 0;
        final int playMaxTime = 600;
        final int COUNT = 2000000;
        /**
         * The view is held weakly so that queued delayed messages do not keep it reachable. Every
         * branch checks get() before use.
         */
        WeakReference<BasePlayNoButton> weakReference;

        public MyHandler(BasePlayNoButton basePlayNoButton) {
            weakReference = new WeakReference<>(basePlayNoButton);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102: //播放成功
                    if (weakReference.get() == null) return;
                    weakReference.get().playStatus = PLAY_OK;
                    weakReference.get().playOk();
                    // This starts a chain of one-second COUNT messages, each of which re-posts the
                    // next.
                    sendEmptyMessageDelayed(COUNT, 1000);//开始计算播放时长
                    break;
                case 103: //播放失败
                    if (weakReference.get() != null) {
                        weakReference.get().playStatus = CLOSE_Ok;
                        weakReference.get().playError();
                    }
                    // The counter and pending ticks are cleared, so the next start counts from
                    // zero.
                    playTime = 0;
                    removeMessages(COUNT);
                    Log.e("yjz", "Error\u6e05\u9664\u8ba1\u65f6\u6d88\u606f");
                    break;
                case 133: //停止成功
                    if (weakReference.get() != null)
                        weakReference.get().stopOk();
                    playTime = 0;
                    removeMessages(COUNT);
                    Log.e("yjz", "\u89c6\u9891\u505c\u6b62\u6210\u529f\u6e05\u9664\u8ba1\u65f6\u6d88\u606f");
                    break;
                case HandlerGetTimeMSG: //隐藏menu 用的message
                    if (weakReference.get() == null) return;
                    // msg.obj is the Long stamp that BasePlay.showMenu put in the message.
                    Long time = (Long) msg.obj;
                    weakReference.get().closeMenu(time);
                    break;
                // 计算播放时长
                case COUNT:
                    playTime++;
                    // The first tick arrives 1 s after success, and tick n arrives at about n
                    // seconds, so pause is called on tick 601, about 601 s into playback.
                    if (playTime > playMaxTime) {
                        Log.e("yjz", "\u64ad\u653e\u65f6\u95f4\u8fbe\u5230\u6700\u5927\u503c");
                        if (weakReference.get() != null)
                            weakReference.get().pause();
                        playTime = 0;
                        removeMessages(COUNT);
                        Log.e("yjz", "\u64ad\u653e\u65f6\u95f4\u8fbe\u5230\u6700\u5927\u503c\uff0cclean");

                    } else {
                        sendEmptyMessageDelayed(COUNT, 1000);
                    }
                    break;
            }
        }
    }

    protected void closeMenu(long time) {

    }
    public MyHandler handler = new MyHandler(this);

    /**
     * Releases the player and drops every queued message, including the timer and menu-hide
     * messages. Afterwards handler is null.
     */
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
