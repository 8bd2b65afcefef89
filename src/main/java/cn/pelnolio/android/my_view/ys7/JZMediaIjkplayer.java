/*
 * Plays video for the JZVideoPlayer widget through IjkMediaPlayer. prepare builds a new player,
 * registers this object for all of its events and starts loading in the background; playback then
 * begins on its own once loading finishes. Each event is forwarded by toPlayer, which runs on the
 * main thread and sends it to whichever JZVideoPlayer is current at that moment, while the control
 * methods act on the player made by the last prepare.
 */
package cn.pelnolio.android.my_view.ys7;

import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * JZVideoPlayer's media interface on IjkMediaPlayer. Player events are handed to the current
 * JZVideoPlayer on the main thread.
 */
public class JZMediaIjkplayer extends JZMediaInterface implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    /**
     * Null until the first prepare; each prepare replaces it.
     */
    IjkMediaPlayer ijkMediaPlayer;

    private interface PlayerCall {
        void call(JZVideoPlayer player);
    }

    /**
     * The current player is looked up when the posted task runs, not when the event arrives, and
     * the event is dropped if there is none.
     */
    private static void toPlayer(PlayerCall call) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
            if (player != null) {
                call.call(player);
            }
        });
    }

    @Override
    public void prepare() {
        ijkMediaPlayer = new IjkMediaPlayer();
        // With this option set to 1 the player starts on its own once prepared, so no start call
        // is needed after onPrepared.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOnPreparedListener(this);
        ijkMediaPlayer.setOnCompletionListener(this);
        ijkMediaPlayer.setOnBufferingUpdateListener(this);
        ijkMediaPlayer.setOnSeekCompleteListener(this);
        ijkMediaPlayer.setOnVideoSizeChangedListener(this);
        ijkMediaPlayer.setOnErrorListener(this);
        ijkMediaPlayer.setOnInfoListener(this);
        // dataSourceObjects: {urls, looping, headers}; only the first is always there.
        if (dataSourceObjects != null && dataSourceObjects.length > 1) {
            ijkMediaPlayer.setLooping((Boolean) dataSourceObjects[1]);
        }
        try {
            ijkMediaPlayer.setDataSource(currentDataSource.toString());
            // Returns at once; onPrepared or onError follows later.
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        ijkMediaPlayer.start();
    }

    @Override
    public void pause() {
        ijkMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        // False before the first prepare instead of failing.
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        ijkMediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 until a player exists; getDuration does the same.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        toPlayer(JZVideoPlayer::onPrepared);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        toPlayer(JZVideoPlayer::onAutoCompletion);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        toPlayer(player -> player.setBufferProgress(percent));
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        toPlayer(JZVideoPlayer::onSeekComplete);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Stored before posting so the player's onVideoSizeChanged, run later on the main thread,
        // can read the new size.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        toPlayer(JZVideoPlayer::onVideoSizeChanged);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        toPlayer(player -> player.onError(what, extra));
        // True tells IjkMediaPlayer the error is handled, so it does not also report completion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        toPlayer(player -> player.onInfo(what, extra));
        return false;
    }
}
