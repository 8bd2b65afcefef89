/*
 * Adds a tap-toggled control overlay on top of the player in BasePlayNoButton. A tap flips
 * isShowMenu and animates the overlay in or out. Each show posts a delayed handler message stamped
 * with the show time, and closeMenu hides the overlay only if no later show replaced that stamp.
 * The player callbacks playOk, stopOk and playError, together with play and pause, set playStatus
 * and then call setOperationView, which picks the button images, spinner and centre-button
 * visibility for that state. Child views must be bound by bindChildren before any of these run.
 */
package cn.pelnolio.android.my_view.ys7;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Player with an overlay menu. The child views are taken by id once inflated (and again on each layout).
 */
public class BasePlay extends BasePlayNoButton implements View.OnClickListener {
    /**
     * ys_play_thumbnail_iv  缩略图
     * ProgressBar   圆圈
     * ys_play_operation_start_btn  暂停/播放
     * ys_play_operation_voice_btn  开/关音乐
     * title     标题
     * ys_play_operation_view  下半截 菜单
     * ys_play_start_btn 中间播放按钮
     * ys_play_operation_zoom_btn 最大化按钮
     */

    ImageView play_operation_start_btn;  //暂停/播放
    RelativeLayout play_operation_view;   //下半截 菜单
    ImageView play_start_btn; //中间播放按钮
    public boolean isVoiceOpen = false;
    ImageView ys_play_operation_voice_btn;  //开/关音乐
    boolean isShowMenu = false;//是否显示菜单
    Animation animationDialog_in, animationDialog_out;//菜单动画
    ImageView ys_play_operation_zoom_btn;//最大化按钮
    int m_play_img = R.drawable.ys_m_pause_1;//播放前暂停
    int m_play_ok_img = R.drawable.ys_m_play;//播放后暂停
    int m_pause_img = R.drawable.ys_m_play_1;//暂停前播放
    int m_pause_ok_img = R.drawable.ys_m_pause;//暂停后播放
    int m_voice = R.drawable.voice;
    int m_voice1 = R.drawable.voice1;
    public PlayCallBack callBack;
    ImageView ys_play_thumbnail_iv;  //缩略图
    ProgressBar progressBar;   //圆圈
    private TextView title;
    Long showMenuTime = 0L;
    Boolean isFirstNeedOpenMusic = false;

    /**
     * initView has to run before the tap listener can fire, because showMenu starts the loaded
     * animations.
     */
    public BasePlay(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowMenu = !isShowMenu;
                if (callBack != null) callBack.showTitle(isShowMenu);
                showMenu();
            }
        });

    }

    public void setCallBack(PlayCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * initPlay in the base class calls this. If the thumbnail view is not bound yet, nothing is
     * loaded and the URL is not retried.
     */
    @Override
    public void showThumbnail() {
        super.showThumbnail();

        if (ys_play_thumbnail_iv != null)
            Glide.with(mContext).load(thumbnail_url).apply(new RequestOptions().centerCrop()).into(ys_play_thumbnail_iv);

    }

    public BasePlay(Context context) {
        this(context, null);
    }

    public BasePlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void showMenu() {
        if (isShowMenu) {
            play_operation_start_btn.setVisibility(VISIBLE);
            play_operation_start_btn.startAnimation(animationDialog_in);
            ys_play_operation_voice_btn.setVisibility(VISIBLE);
            ys_play_operation_voice_btn.startAnimation(animationDialog_in);
            play_operation_view.setVisibility(VISIBLE);
            play_operation_view.startAnimation(animationDialog_in);
            ys_play_operation_zoom_btn.setVisibility(VISIBLE);
            ys_play_operation_zoom_btn.startAnimation(animationDialog_in);
            if (title != null) {
                title.setVisibility(VISIBLE);
                title.startAnimation(animationDialog_in);
            }

            // The message carries showMenuTime. If another show happens within 5 seconds, it
            // overwrites the field, so the earlier message no longer matches in closeMenu and is
            // dropped.
            Message message = new Message();
            message.what = HandlerGetTimeMSG;
            showMenuTime = System.currentTimeMillis();
            message.obj = showMenuTime;
            handler.sendMessageDelayed(message, 5 * 1000);

        } else {
            play_operation_start_btn.setVisibility(GONE);
            play_operation_start_btn.startAnimation(animationDialog_out);
            ys_play_operation_voice_btn.setVisibility(GONE);
            ys_play_operation_voice_btn.startAnimation(animationDialog_out);
            play_operation_view.setVisibility(GONE);
            play_operation_view.startAnimation(animationDialog_out);
            ys_play_operation_zoom_btn.setVisibility(GONE);
            ys_play_operation_zoom_btn.startAnimation(animationDialog_out);
            if (title != null) {
                title.setVisibility(GONE);
                title.startAnimation(animationDialog_out);
            }

        }
    }

    private void initView() {
        animationDialog_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.actionsheet_dialog_in);
        animationDialog_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.actionsheet_dialog_out);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bindChildren();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildren();
    }

    /**
     * Runs after inflation and again on every layout, so children added later are still picked up.
     * The null checks bind each field and attach each click listener only once. Children with
     * other ids are ignored.
     */
    private void bindChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            switch (view.getId()) {
                case R.id.ys_play_thumbnail_iv:
                    if (ys_play_thumbnail_iv == null) ys_play_thumbnail_iv = (ImageView) view;
                    break;
                case R.id.progressBar:
                    if (progressBar == null) progressBar = (ProgressBar) view;
                    break;
                case R.id.ys_play_operation_start_btn:
                    if (play_operation_start_btn == null) {
                        play_operation_start_btn = (ImageView) view;
                        play_operation_start_btn.setOnClickListener(this);
                    }
                    break;
                case R.id.ys_play_operation_voice_btn:
                    if (ys_play_operation_voice_btn == null) {
                        ys_play_operation_voice_btn = (ImageView) view;
                        ys_play_operation_voice_btn.setOnClickListener(this);
                    }
                    break;
                case R.id.title:
                    if (title == null) title = (TextView) view;
                    break;
                case R.id.ys_play_operation_view:
                    if (play_operation_view == null) play_operation_view = (RelativeLayout) view;
                    break;
                case R.id.ys_play_start_btn:
                    if (play_start_btn == null) {
                        play_start_btn = (ImageView) view;
                         play_start_btn.setOnClickListener(this);
                    }
                    break;

                case R.id.ys_play_operation_zoom_btn:
                    if (ys_play_operation_zoom_btn == null) {
                        ys_play_operation_zoom_btn = (ImageView) view;
                        ys_play_operation_zoom_btn.setOnClickListener(this);
                    }
                    break;
            }
        }
    }

    public void firstPlay(boolean isOpenMusic) {
        // The flag is a Boolean so that playOk can set it to null after first use, which forces
        // sound on for the first successful start only.
        isFirstNeedOpenMusic = isOpenMusic;
        play();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ys_play_operation_start_btn:
                // Taps while the player is connecting (PLAY) or in CLOSE are ignored, so only a
                // settled state can be toggled.
                if (playStatus == PLAY_OK) pause();
                else if (playStatus == CLOSE_Ok) play();
                break;
            case R.id.ys_play_operation_zoom_btn:
                if (callBack != null) callBack.zoom();
                break;
            case R.id.ys_play_start_btn:
                play();
                break;
            case R.id.ys_play_operation_voice_btn:
                // Sound state lives in isVoiceOpen so that playOk can apply it again after every
                // restart.
                isVoiceOpen = !isVoiceOpen;
                if (isVoiceOpen) player.openSound();
                else player.closeSound();
                showVoiceIcon();
                break;

        }
    }

    private void showVoiceIcon() {
        ys_play_operation_voice_btn.setImageResource(isVoiceOpen ? m_voice : m_voice1);
    }

    @Override
    protected void closeMenu(long time) {
        super.closeMenu(time);
        // The Long field is unboxed for the comparison. The time must equal the stamp sent by the
        // most recent showMenu, and the menu must still be shown.
        if (isShowMenu && showMenuTime == time) {
            isShowMenu = false;
            if (callBack != null) callBack.showTitle(isShowMenu);
            showMenu();
        }
    }

    @Override
    public void play() {
        super.play();
        // The base class sets PLAY only when startRealPlay succeeds. On failure, the status and
        // the views stay as they were.
        if (playStatus == PLAY) setOperationView();
    }

    private void setOperationView() {
        // The centre button is hidden first and shown again only in CLOSE_Ok. PLAY shows the
        // spinner until PLAY_OK or CLOSE_Ok hides it.
        play_start_btn.setVisibility(GONE);
        switch (playStatus) {
            case PLAY:
                play_operation_start_btn.setImageResource(m_play_img);
                progressBar.setVisibility(VISIBLE);
                break;
            case PLAY_OK:
                play_operation_start_btn.setImageResource(m_play_ok_img);
                progressBar.setVisibility(GONE);
                break;
            case CLOSE:
                play_operation_start_btn.setImageResource(m_pause_img);
                break;
            case CLOSE_Ok:
                play_operation_start_btn.setImageResource(m_pause_ok_img);
                play_start_btn.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
        }

    }

    @Override
    protected void stopOk() {
        super.stopOk();
        playStatus = CLOSE_Ok;
        setOperationView();
    }

    @Override
    protected void playOk() {
        super.playOk();
        // First start with firstPlay(true): sound is forced on and the flag becomes null. Later
        // starts fall through to the isVoiceOpen branch, which reapplies the user's last choice.
        if (isFirstNeedOpenMusic != null && isFirstNeedOpenMusic == true) {
            player.openSound();
            isVoiceOpen = true;
            isFirstNeedOpenMusic = null;//置空
        }
        if (isVoiceOpen) player.openSound();
        else player.closeSound();
        playStatus = PLAY_OK;
        // The thumbnail view must already be bound here. It stays hidden from the first successful
        // play onward.
        ys_play_thumbnail_iv.setVisibility(GONE);
        setOperationView();
        showVoiceIcon();
    }

    @Override
    protected void playError() {
        super.playError();
        playStatus = CLOSE_Ok;
        setOperationView();
    }

    @Override
    public void pause() {
        super.pause();
        // The status becomes CLOSE_Ok only when stopRealPlay reports success, so a failed stop
        // leaves the controls showing play state.
        if (playStatus == CLOSE_Ok) {
            setOperationView();
        }
    }

    /**
     * Implemented by the host. zoom is called from the zoom button, and showTitle is called with
     * each new overlay visibility.
     */
    public interface PlayCallBack {
        void zoom();

        void showTitle(boolean show);
    }
}
