/*
 * Wraps a VideoView with a play/pause button, a progress spinner and a thumbnail, and drives them
 * from a small status value. A caller stores the source with initVideo. A button tap loads that
 * source and sets PREPARING, the VideoView's prepared callback starts playback and sets PREPARED,
 * and completion or error returns the status to IDLE. Every status change is followed by setView,
 * which maps the current status onto the icon and visibility of the child views.
 */
package cn.pelnolio.android.my_view.ys7;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.pelnolio.android.R;

public class MyVideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    /**
     * Children come from R.layout.my_video_view and are looked up in initLayout; the button and
     * thumbnail are public so callers can reach them.
     */
    VideoView video_view;
    public ImageView play_button;
    ProgressBar progress;
    public ImageView thumbImageView;
    String path;

    public MyVideoView(Context context) {
        this(context,null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers, including mPlayerStatus = IDLE, run after super returns and before
        // this line, so the setView call inside initLayout already sees IDLE.
        initLayout(context);
    }

    private void initLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_video_view, this);
        video_view = (VideoView) view.findViewById(R.id.video_view);
        play_button = (ImageView) view.findViewById(R.id.play_button);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        play_button.setOnClickListener(this);
        thumbImageView = (ImageView) view.findViewById(R.id.thumbImageView);
        video_view.setOnPreparedListener(this);
        video_view.setOnCompletionListener(this);
        video_view.setOnErrorListener(this);
        setView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_button) {
            // Any non-playing status, PAUSED included, goes through setVideoPath again rather than
            // resuming.
            if (!video_view.isPlaying()) {
                video_view.setVideoPath(path);
                mPlayerStatus = PLAYER_STATUS.PREPARING;
            } else {
                video_view.pause();
                mPlayerStatus = PLAYER_STATUS.PAUSED;
            }
            setView();
        }

    }


    private void setView() {
        switch (mPlayerStatus) {
            case IDLE:
                play_button.setImageResource(R.drawable.jz_play_normal);
                progress.setVisibility(GONE);
                break;
            case PREPARING:
                progress.setVisibility(VISIBLE);
                break;
            case PAUSED:
                play_button.setImageResource(R.drawable.jz_play_normal);
                break;
            case PREPARED:
                play_button.setImageResource(R.drawable.jz_pause_normal);
                progress.setVisibility(GONE);
                // Nothing in this class makes the thumbnail visible again, so it stays hidden
                // after the first prepare.
                thumbImageView.setVisibility(GONE);
                break;
        }
    }

    public PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.IDLE;

    /**
     * Only stores the path; call this before the first tap so onClick has a source to load.
     */
    public void initVideo(String path) {
        this.path = path;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The button only sets the path, so playback begins here.
        video_view.start();
        mPlayerStatus = PLAYER_STATUS.PREPARED;
        setView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerStatus = PLAYER_STATUS.IDLE;
        setView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int i, int i1) {
        mPlayerStatus = PLAYER_STATUS.IDLE;
        video_view.stopPlayback();
        setView();
        // Returning false reports the error as not handled by this listener, so the framework's
        // default error handling still runs.
        return false;
    }

    /**
     * Only IDLE, PREPARING, PAUSED and PREPARED have cases in setView.
     */
    private enum PLAYER_STATUS {
        IDLE, PREPARING, PAUSED, PREPARED, RESUMED, STOPPED;
    }
}
