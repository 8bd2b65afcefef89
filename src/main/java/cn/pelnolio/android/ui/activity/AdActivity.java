/*
 * Full-screen splash screen that shows an advert before MainActivity. onCreate removes the title,
 * status and navigation bars, wires the skip label and passes this activity to GnAdvert. The
 * GnAdCallBack methods below either go straight to MainActivity or show an image or a video, each
 * with a TimeCount countdown. The countdown writes the remaining seconds into the skip label and,
 * when it ends, opens MainActivity and finishes. onDestroy stops the video and cancels the timer.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.advert.GnAdvert;
import cn.pelnolio.android.my_view.DiyVideoView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AdActivity extends BaseActivity implements GnAdvert.GnAdCallBack {
    DiyVideoView videoView;
    ImageView img;
    TextView tv;
    /**
     * Video size reported by the player. Both stay 0 until onVideoSizeChanged fires, and
     * refreshPortraitScreen then overwrites the width with the screen width.
     */
    int mVideoWidth;
    int mVideoHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //这个就是方法，写在setContentView之前  ！
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏不用多说
        //隐藏底部导航栏
        hideBottomUIMenu();
        super.onCreate(savedInstanceState);
        Log.e("yjz", "000000000");
        setContentView(R.layout.activity_ad);
        tv = (TextView) findViewById(R.id.tv);
        // The skip label also shows the countdown. A tap stops the video at once instead of
        // waiting for onDestroy, and nulling videoView makes onDestroy skip its own cleanup. The
        // empty catch absorbs the NullPointerException from a second tap.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdActivity.this, MainActivity.class));
                try {
                    videoView.stopPlayback();
                    videoView.setOnCompletionListener(null);
                    videoView.setOnPreparedListener(null);
                    videoView = null;
                } catch (Exception e) {
                }
                finish();
            }
        });
        img = (ImageView) findViewById(R.id.img);
        videoView = (DiyVideoView) findViewById(R.id.mVideoView);
        videoView.requestFocus();
        // Passes this activity, which implements GnAdCallBack, to GnAdvert.
        GnAdvert.getInstance().test(this);
    }

    /**
     * Fits the video to the screen width and scales the height to keep the aspect ratio. For
     * example, a 1920x1080 video on a 1080-pixel-wide screen gives 1080*1080/1920 = 607.5, cast to
     * 607. Nothing is resized until the player has reported a non-zero size.
     */
    public void refreshPortraitScreen(float videoWidth, float videoHeight) {
        float distance = ScreenUtils.getScreenWidth() * videoHeight / videoWidth;
        if (mVideoHeight > 0 && mVideoWidth > 0) {

            mVideoWidth = ScreenUtils.getScreenWidth();
            videoView.getHolder().setFixedSize(mVideoWidth, (int) distance);
            videoView.setMeasure(mVideoWidth, (int) distance);
            videoView.requestLayout();
        }
    }

    @Override
    public void goMain() {
        startActivity(new Intent(AdActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void showImg(String imgUrl, int time) {
        img.setVisibility(View.VISIBLE);
        Glide.with(this).load(imgUrl).apply(new RequestOptions().centerCrop()).into(img);
        // The extra 500 ms lets the first tick's integer division show the full count. With time 5
        // the timer runs 5500 ms, so the label starts at 跳过5.
        timeCount = new TimeCount(time * 1000 + 500, 1 * 1000, tv, new CallBack() {
            @Override
            public void onFinish() {
                startActivity(new Intent(AdActivity.this, MainActivity.class));
                finish();
            }
        });
        timeCount.start();
    }

    @Override
    public void showVideo(String url, int time) {
        videoView.setVideoPath(url);
        videoView.setVisibility(View.VISIBLE);
        Log.e("yjzzz", "erererere:");
        // The size listener can only be set on the MediaPlayer itself, which becomes available
        // once preparation completes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        refreshPortraitScreen(mVideoWidth, mVideoHeight);
                    }
                });
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog. The
        // countdown started below still moves on to MainActivity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return true;
            }
        });
        videoView.start();
        timeCount = new TimeCount(time * 1000 + 500, 1 * 1000, tv, new CallBack() {
            @Override
            public void onFinish() {
                startActivity(new Intent(AdActivity.this, MainActivity.class));
                finish();
            }
        });
        timeCount.start();
    }
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
        super.onDestroy();
        // Cancelling keeps a pending onFinish from starting MainActivity after this activity is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }
    /**
     * Timer created by showImg or showVideo, kept here so onDestroy can cancel it.
     */
    TimeCount timeCount;

    public interface CallBack {
        public void onFinish();
    }

    /**
     * Shows the remaining whole seconds in the label, then resets it to plain 跳过 before calling
     * the CallBack.
     */
    public static class TimeCount extends CountDownTimer {
        private TextView view;
        CallBack c;

        public TimeCount(long millisInFuture, long countDownInterval, TextView v, CallBack c) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            view = v;
            this.c = c;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            view.setText("跳过");
            c.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            Log.e("yjzzz", millisUntilFinished + "");
            view.setText("跳过" + millisUntilFinished / 1000);
        }
    }
    /**
     * 音频服务从Application的Context获取
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // AUDIO_SERVICE comes from the application context, so the audio manager does not hold
        // this activity. Every other service comes from the normal base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // API 12–18 can only hide the navigation bar. From API 19, immersive sticky mode keeps
        // both bars hidden, and a swipe reveals them only briefly. Below API 12 nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
