/*
 * Hosts an IjkMediaPlayer inside a black FrameLayout, to which this class adds a full-size
 * SurfaceView. Callers set the source with setPath or setVideoPath, and can set the
 * hardware-decoding flag and the prepared listener. They then call load, which discards any
 * earlier player, builds a freshly configured one, attaches the surface and data source, and
 * starts asynchronous preparation. Because start-on-prepared is 0, playback needs an explicit
 * start call. The other controls forward to the current player, and do nothing or return 0 or
 * false when no player exists.
 */
package cn.pelnolio.android.my_view.ys7;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer extends FrameLayout {

    /**
     * Null until the first load and again after release; every public control checks it before
     * use.
     */
    private IMediaPlayer mMediaPlayer = null;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private String mPath;
    /**
     * Extra headers passed with the data source; null when the source is set through a
     * one-argument setter.
     */
    private Map<String, String> mHeader;
    /**
     * Read only inside createPlayer, so a change takes effect at the next load.
     */
    private boolean mEnableMediaCodec;
    /**
     * Copied onto the player by setListener during load, so a listener set after load does not
     * reach the current player.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();
        //获取音量管理类
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    }

    private void createSurfaceView() {
        // 1.创建SurfaceView
        mSurfaceView = new SurfaceView(mContext);
        // 2.给SurfaceView添加回调接口 SurfaceHolder.Callback
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The surface can change before load has created a player; in that case load
                // attaches the holder itself, so here only an existing player is re-pointed.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // 3.把SurfaceView添加到FrameLayout中
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 places the surface below any children added after it.
        addView(mSurfaceView, 0, layoutParams);
    }

    private IMediaPlayer createPlayer() {
        // 1.创建IjkMediaPlayer
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        // 2.使用setOption方法对IjkMediaPlayer进行偏好设置
        //启用OpenSL ES输出
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        //像素格式
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        // 允许丢帧，值为1代表允许
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // 准备完成后不自动开始播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // 检测HTTP是否支持Range请求
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1);
        // 跳过环路滤波
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // 设置最小帧数
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 100);
        // 启用精确seek
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        // 设置左右声道音量
        ijkMediaPlayer.setVolume(1, 1);
        // 设置是否开启硬解码

        setEnableMediaCodec(ijkMediaPlayer, mEnableMediaCodec);

        // 返回定制的IjkMediaPlayer实例
        return ijkMediaPlayer;
    }

    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean isEnable) {
        // One flag drives all three MediaCodec options together: true writes 1 to each and false
        // writes 0.
        int hardCodec = 0;
        if (isEnable) {
            hardCodec = 1;
        }
        //1 开启硬解码 0 软解码
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hardCodec);
        //硬解码时自动旋转
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", hardCodec);
        //处理分辨率变化
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", hardCodec);
    }


    /**
     * Only stores the flag; the options are written when load calls createPlayer.
     */
    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
    }

    /**
     * 设置回调方法
     *
     * @param ijkMediaPlayer 播放器实例类
     */
    private void setListener(IMediaPlayer ijkMediaPlayer) {
        ijkMediaPlayer.setOnPreparedListener(mPreparedListener);
        ijkMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
    }

    /**
     * Registered on every new player, but its body ignores the size report, so the surface keeps
     * its MATCH_PARENT layout.
     */
    IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        }
    };

    public void setPath(String path) {
        setPath(path, null);
    }

    /**
     * Same effect as setPath(path): the header map becomes null.
     */
    public void setVideoPath(String path) {
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> header) {
        mPath = path;
        mHeader = header;
    }

    AudioManager mAudioManager;

    /**
     * 加载数据
     */
    public void load() throws IOException {
        // A repeat load stops and releases the earlier player before building the next. mPath must
        // already be set; setDataSource can throw IOException, and by then the new player is
        // already stored in mMediaPlayer.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        // 1.创建播放器
        mMediaPlayer = createPlayer();
        // 2.设置回调
        setListener(mMediaPlayer);
        // 3.把SurfaceHolder类赋值给播放器
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        // 4.设置数据源
        mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);

        // 5.开始加载
        mMediaPlayer.prepareAsync();
    }

    /**
     * 开始播放
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();

        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (mMediaPlayer != null) {
            // Resets before releasing, then clears the field, so later controls are no-ops until
            // the next load builds a new player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 重置变量
     */
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        // Without a player, both duration and position read 0.
        return 0;
    }

    /**
     * 获取当前播放的时长
     */
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 视频播放进度跳转
     *
     * @param time 传入跳转的时间（毫秒）
     */
    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * 获取播放状态
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

}
