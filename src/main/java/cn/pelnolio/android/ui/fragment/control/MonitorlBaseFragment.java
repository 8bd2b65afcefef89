/*
 * Plays one camera's live video in a movable overlay and handles two-way voice talk with the same
 * device. findView must run on the root view before init, since init uses moveLayout and findView
 * creates the talk handler. init asks a presenter for the camera, and its playMonitor callback
 * restarts the player, keeps the bean and credentials for a full-screen double-click, and builds a
 * fresh talk player wired to TalkHanlder. TalkHanlder turns talk result messages into a state
 * value and ticks every second to refresh the microphone level. The lifecycle methods pause,
 * resume, stop and release the players and stop the tick.
 */
package cn.pelnolio.android.ui.fragment.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.map.MonitorBean;
import cn.pelnolio.android.bean.map.PicsBean;
import cn.pelnolio.android.my_view.MoveRelativeLayout;
import cn.pelnolio.android.my_view.ys7.BasePlayNoButton;
import cn.pelnolio.android.ui.activity.map.MonitorMaxActivity;
import cn.pelnolio.android.ui.contract.MonitorView;
import cn.pelnolio.android.ui.fragment.BaseFragment;
import cn.pelnolio.android.ui.presenter.MonitorPresenter;

import com.blankj.utilcode.util.ScreenUtils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

public class MonitorlBaseFragment extends BaseFragment implements MoveRelativeLayout.Click {
    BasePlayNoButton myPlay;
    MoveRelativeLayout moveLayout;
    TextView closeBtn;
    MonitorPresenter presenter;
    String app_key;
    String access_token;

    /**
     * Each call builds a new presenter for the given mac and reloads.
     */
    public void init(String mac) {
        moveLayout.setVisibility(View.VISIBLE);
        MonitorView monitorView = new MonitorView() {
            @Override
            public void setPicture(boolean isNoData, List<PicsBean> data) {
            }

            @Override
            public void playMonitor(MonitorBean bean, String key, String access_token) {
                camerasBean = bean;
                app_key = key;
                MonitorlBaseFragment.this.access_token = access_token;
                // Destroys the current stream first, so switching cameras re-initialises a clean
                // player.
                myPlay.onDestroy();
                myPlay.initPlay(key, access_token, bean.pic_url);
                myPlay.setMov(bean.device_serial, bean.channel_no, bean.verify_code);
                myPlay.play();
                initTalk(camerasBean);
            }
        };
        presenter = new MonitorPresenter(mac, getContext(), monitorView);
        presenter.loadData(false);
    }

    EZPlayer talk;

    /**
     * talkHanlder is created in findView, so talk events reach it only if findView has already
     * run.
     */
    private void initTalk(MonitorBean mon) {
        // 先释放之前的对讲播放器，再为当前设备创建新的
        if (talk != null) {
            talk.closeSound();
            talk.stopVoiceTalk();
            talk.release();
        }
        talk = EZOpenSDK.getInstance().createPlayer(mon.device_serial, mon.channel_no);
        talk.setHandler(talkHanlder);
    }

    /**
     * 0 means idle and starts talk; 2 means talking and stops it. The state changes only when
     * messages 113, 114 or 115 arrive.
     */
    public void clickVoiceTalk() {
        if (talk == null) {
            return;
        }
        if (talkHanlder.isPlayTalk == 0) {
            talk.startVoiceTalk();
        } else if (talkHanlder.isPlayTalk == 2) {
            talk.stopVoiceTalk();
        }
    }

    public void findView(View view) {
        myPlay = view.findViewById(R.id.myPlay);
        moveLayout = view.findViewById(R.id.moveLayout);
        moveLayout.setClick(this);
        closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // Sized to 80% of screen width at 16:9. For example, 1080 px gives width 864 and height
        // 864 / 16 * 9 = 486.
        ViewGroup.LayoutParams lp = moveLayout.getLayoutParams();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        lp.height = (int) (ScreenUtils.getScreenWidth() * 0.8) / 16 * 9;
        moveLayout.setLayoutParams(lp);
        // Its constructor queues the first one-second tick.
        talkHanlder = new TalkHanlder(this);
    }

    public static class TalkHanlder extends Handler {
        /**
         * Weak, so the endlessly rescheduled tick does not keep a finished fragment reachable.
         */
        WeakReference<MonitorlBaseFragment> baseFragmentWeakReference;
        public int isPlayTalk = 0;

        public TalkHanlder(MonitorlBaseFragment fragment) {
            baseFragmentWeakReference = new WeakReference<MonitorlBaseFragment>(fragment);
            // Each 9999200 message posts the next one a second later, until onDestroy removes all
            // messages.
            sendEmptyMessageDelayed(9999200, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 113: // 对讲开启成功
                    isPlayTalk = 2;
                    showTalkView();
                    break;
                case 114: // 对讲开启失败
                    if (baseFragmentWeakReference.get() != null) {
                        Toast.makeText(baseFragmentWeakReference.get().getContext(), "开启对讲失败，请检查网络或者麦克风权限", Toast.LENGTH_SHORT).show();
                    }
                    isPlayTalk = 0;
                    showTalkView();
                    break;
                case 115: // 对讲已停止
                    isPlayTalk = 0;
                    showTalkView();
                    break;
                case 9999200:
                    showTalkView();
                    sendEmptyMessageDelayed(9999200, 1000);

            }
        }

        public void showTalkView() {
            if (baseFragmentWeakReference.get() != null) {
                baseFragmentWeakReference.get().showTalkView(isPlayTalk);
            }
        }
    }

    private TalkHanlder talkHanlder;
    final int[] talkImgs = new int[]{R.drawable.microphone0, R.drawable.microphone1, R.drawable.microphone2, R.drawable.microphone3, R.drawable.microphone4, R.drawable.microphone5};
    int talkLevel = 1;

    /**
     * While talking, the level runs 1, 2, 3, 4, 5, then wraps to 2: at 5 it resets to 1 and is
     * then incremented. When idle it is 0. All values stay within talkImgs' indexes 0 to 5.
     */
    private void showTalkView(int isPlayTalk) {
        if (isPlayTalk == 2) {
            if (talkLevel > 4) {
                talkLevel = 1;
            }
            talkLevel = talkLevel + 1;
        } else if (isPlayTalk == 0) {
            talkLevel = 0;
        } else {
            talkLevel = 1;
        }
    }

    public void closeTalk() {
        if (talk != null) {
            talk.closeSound();
            talk.stopVoiceTalk();
        }
    }

    /**
     * Stops talk but keeps the talk player. It is released by the next initTalk or by onDestroy.
     */
    protected void close() {
        moveLayout.setVisibility(View.GONE);
        myPlay.onDestroy();
        closeTalk();
    }

    @Override
    public void onPause() {
        super.onPause();
        myPlay.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myPlay.onDestroy();
        closeTalk();
        // Nulled so a later clickVoiceTalk returns early.
        if (talk != null) {
            talk.release();
            talk = null;
        }
        if (talkHanlder != null) {
            // A null token removes every pending message, including the one-second tick, which
            // ends the loop.
            talkHanlder.removeCallbacksAndMessages(null);
            talkHanlder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if the overlay is still open, so a closed overlay stays stopped.
        if (moveLayout.getVisibility() == View.VISIBLE) {
            myPlay.play();
        }
    }

    private MonitorBean camerasBean;

    @Override
    public void doubleClick() {
        // camerasBean is set only in playMonitor, so double-clicking before playback starts does
        // nothing.
        if (camerasBean != null) {
            Intent intent = new Intent(getActivity(), MonitorMaxActivity.class);
            intent.putExtra("bean", camerasBean);
            intent.putExtra("app_key", app_key);
            intent.putExtra("access_token", access_token);
            intent.putExtra("isOpenMusic", false);
            startActivity(intent);
        }
    }
}
