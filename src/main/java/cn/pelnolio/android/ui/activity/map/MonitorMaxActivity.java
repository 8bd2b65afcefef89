/*
 * Shows one camera full screen through MaxPlay, with voice talk, pan/tilt/zoom control, preset
 * selection and photo capture. The first time the window gains focus, the intent's bean, keys and
 * preset id are read; then playback, the talk player and the preset list are started. MaxPlay's
 * move callbacks send PTZ commands on an IO thread and show the matching arrow overlay. The talk
 * state is shared between the talk button and a Handler that receives the talk player's messages
 * and redraws the microphone icon. The presets list is shared with its adapter and is rebuilt on
 * each load.
 */
package cn.pelnolio.android.ui.activity.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.map.MonitorBean;
import cn.pelnolio.android.my_view.ys7.BasePlay;
import cn.pelnolio.android.my_view.ys7.MaxPlay;
import cn.pelnolio.android.tools.CommonUtil;
import cn.pelnolio.android.ui.activity.monitor.ImgListActivity;
import cn.pelnolio.android.ui.activity.monitor.MovieListAcitivity;
import cn.pelnolio.android.ui.adatper.control.monitor.MaxPresetAdapter;

import com.orhanobut.logger.Logger;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MonitorMaxActivity extends Activity implements BasePlay.PlayCallBack, View.OnClickListener, MaxPlay.MoveCallBack
{
    ImageView back;
    TextView title1, select_presert_tv;
    MaxPlay myPlay;
    /**
     * Records in onStop whether video was playing, so onResume restarts playback only in that
     * case.
     */
    private boolean isResumeNeedPlay = false;
    LinearLayout preset_select_ll;
    RelativeLayout preset_select_rl;
    TextView dj;
    ListView listview;
    /**
     * The order gives setMovdirection its codes: 1 to 4 select index 0 to 3, which the callers use
     * for left, up, right and down.
     */
    int[] directionId = new int[]{R.id.d1, R.id.d2, R.id.d3, R.id.d4};
    MaxPresetAdapter adapter;
    String camera_id;
    /**
     * Holds the selected preset as a string, with "" for none; it is sent with captures and to the
     * image and video list screens.
     */
    public String preset_id = "";
    /**
     * This EZPlayer is separate from myPlay and is used only for voice talk on the same device and
     * channel.
     */
    EZPlayer talk;
    MonitorBean bean;
    Http2request http2request;
    Handler talkHandler = null;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CommonUtil.setNoTitleBar(this);
        CommonUtil.setFullScreen(this);
        setContentView(R.layout.activity_monitor_max);
        animationDialog_in = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_top_in);
        animationDialog_out = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_top_out);
        anmation_right_in = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_right_in);
        anmation_right_out = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_right_out);
        init();
        // Code 0 hides every direction arrow, so none shows until a move starts.
        setMovdirection(0);
        initProgressDialog();
    }

    private void initTalk()
    {
        // The handler is created only once; later calls reuse it, so the one-second redraw loop is
        // never started twice.
        if (talkHandler == null)
        {
            talkHandler = new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                        // This message reposts itself every second, so the icon keeps redrawing
                        // while the handler lives; in state 2 each redraw steps the level.
                        case 9999200:
                            showTalkView();
                            talkHandler.sendEmptyMessageDelayed(9999200, 1 * 1000);
                            break;
                        // 113 sets state 2, which makes the one-second redraw cycle the level
                        // images.
                        case 113:
                            isPlayTalk = 2;
                            showTalkView();
                            break;
                        // 114 shows a failure toast and returns the state to 0, so the next tap
                        // tries again.
                        case 114:
                            Toast.makeText(MonitorMaxActivity.this, "开启对讲失败，请检查网络或者麦克风权限", Toast.LENGTH_SHORT).show();
                            isPlayTalk = 0;
                            showTalkView();
                            break;
                        // 115 returns the state to 0 without a message, which completes a stop
                        // requested by the button.
                        case 115:
                            isPlayTalk = 0;
                            showTalkView();
                            break;
                        default:
                            break;
                    }
                }
            };
            // The first redraw comes 100 ms after the handler is created, and every redraw after
            // that is one second apart.
            talkHandler.sendEmptyMessageDelayed(9999200, 100);
        }
        // Reads this.bean, so playVideo must assign the field before calling here.
        talk = EZOpenSDK.getInstance().createPlayer(bean.device_serial, bean.channel_no);
        talk.setHandler(talkHandler);
        // Talk starts at once only when the launching intent asks for it.
        if (getIntent().getBooleanExtra("playTalk", false))
        {
            talk.startVoiceTalk();
        }
    }

    Animation anmation_right_in, anmation_right_out;
    Animation animationDialog_in;
    Animation animationDialog_out;
    /**
     * The states as set here are 0 idle, 1 start requested, 2 talking and 3 stop requested; the
     * handler moves 1 and 3 on to 2 or 0.
     */
    int isPlayTalk = 0;
    int talkLevel = 1;
    final int talkImgs[] = new int[]{R.drawable.microphone0, R.drawable.microphone1, R.drawable.microphone2, R.drawable.microphone3, R.drawable.microphone4, R.drawable.microphone5};

    private void showTalkView()
    {
        // While talking, the level runs 2, 3, 4, 5 and then wraps: 5 is reset to 1 and incremented
        // to 2. Image 0 is used when idle, and image 1 is used for pending states 1 and 3.
        if (isPlayTalk == 2)
        {
            if (talkLevel > 4)
                talkLevel = 1;
            talkLevel++;
        } else if (isPlayTalk == 0)
            talkLevel = 0;
        else talkLevel = 1;
        dj.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(talkImgs[talkLevel], null), null, null);

    }

    public void init()
    {
        http2request = new Http2request(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title1 = (TextView) findViewById(R.id.title1);
        myPlay = (MaxPlay) findViewById(R.id.basePlay);
        myPlay.setCallBack(this);
        myPlay.setMoveCallBack(this);
        select_presert_tv = (TextView) findViewById(R.id.select_presert_tv);
        select_presert_tv.setOnClickListener(this);
        preset_select_ll = (LinearLayout) findViewById(R.id.preset_select_ll);
        preset_select_ll.setOnClickListener(this);
        preset_select_rl = (RelativeLayout) findViewById(R.id.preset_select_rl);
        preset_select_rl.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MaxPresetAdapter(this, presets);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // All flags are cleared before the request, but the list is only redrawn when the
                // server accepts the move.
                for (int position = 0; position < presets.size(); position++)
                {
                    presets.get(position).isSelect = false;
                }

                // On success the tapped row is marked and becomes the preset used for captures and
                // list screens.
                http2request.moveToCamera_preset(camera_id, presets.get(i).getPreset_id() + "", new Http2Interface()
                {
                    @Override
                    public void ok(String json, HttpBean httpBean)
                    {
                        presets.get(i).isSelect = true;
                        preset_id = presets.get(i).getPreset_id() + "";
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        listview.setAdapter(adapter);
        dj = (TextView) findViewById(R.id.dj);
        dj.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps in states 1 and 3 do nothing until the talk handler reports the outcome.
                if (isPlayTalk == 0)
                {
                    talk.startVoiceTalk();
                    isPlayTalk = 1;
                } else if (isPlayTalk == 2)
                {
                    talk.stopVoiceTalk();
                    isPlayTalk = 3;
                }

            }
        });
    }

    List<CameraPresetBean> presets = new ArrayList<>();

    public void loadPreset(String id)
    {
        http2request.loadCamera_preset(id, new Http2Interface()
        {
            @Override
            public void ok(String json, HttpBean httpBean)
            {
                // The list is cleared and refilled in place, because the adapter holds this same
                // List instance.
                presets.clear();
                HttpJsonBean<CameraPresetBean> presetBean = new HttpJsonBean<>(httpBean.data, CameraPresetBean.class);
                presets.addAll(presetBean.getBeanList());
                for (int position = 0; position < presets.size(); position++)
                {
                    // Only the first preset whose id equals preset_id is marked; with preset_id ""
                    // nothing matches.
                    if ((presets.get(position).getPreset_id() + "").equals(preset_id))
                    {
                        presets.get(position).isSelect = true;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void playVideo(MonitorBean bean, String appKey, String accessToken)
    {
        myPlay.initPlay(appKey, accessToken, bean.pic_url);
        myPlay.setMov(bean.device_serial, bean.channel_no, bean.verify_code);
        myPlay.firstPlay(getIntent().getBooleanExtra("isOpenMusic", false));
        // The field is assigned before initTalk and before any move callback reads
        // bean.device_serial or bean.capacity.
        this.bean = bean;
        // The talk and photo buttons show only when the capacity flag equals 1.
        dj.setVisibility(bean.capacity.support_talk == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.pz).setVisibility(bean.capacity.support_capture == 1 ? View.VISIBLE : View.INVISIBLE);
        initTalk();
    }

    boolean isViewInitOk = false;
    String camera_name = "";

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // This runs once, on the first gain of focus; later focus changes return immediately.
        if (!hasFocus || isViewInitOk)
            return;
        isViewInitOk = true;
        MonitorBean bean = (MonitorBean) this.getIntent().getSerializableExtra("bean");
        String app_key = getIntent().getStringExtra("app_key");
        String access_toke = getIntent().getStringExtra("access_token");
        // A missing p_id extra becomes "", so the comparisons in loadPreset and the requests
        // always get a string.
        preset_id = getIntent().getStringExtra("p_id");
        if (preset_id == null)
            preset_id = "";
        // Without a bean no playback starts, camera_id stays null and no presets are loaded.
        if (bean != null)
        {
            playVideo(bean, app_key, access_toke);
            title1.setText(bean.channel_name);
            camera_id = bean.camera_id + "";

            loadPreset(bean.camera_id + "");
            camera_name = bean.channel_name;
        }
    }

    @Override
    public void zoom()
    {
        finish();
    }

    @Override
    public void showTitle(boolean isShow)
    {
        findViewById(R.id.titleRl).setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnLl).setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow)
        {
            findViewById(R.id.titleRl).startAnimation(animationDialog_in);
            findViewById(R.id.btnLl).startAnimation(anmation_right_in);
        } else
        {
            findViewById(R.id.titleRl).startAnimation(animationDialog_out);
            findViewById(R.id.btnLl).startAnimation(anmation_right_out);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The playing state is read before pause, because pausing would change what onResume
        // should do.
        if (myPlay.playStatus == BasePlay.PLAY_OK)
            isResumeNeedPlay = true;
        else isResumeNeedPlay = false;
        myPlay.pause();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.e("onPause()");
    }

    @Override
    protected void onDestroy()
    {
        if (talk != null)
            talk.stopVoiceTalk();
        // Removing all pending messages stops the self-posting one-second redraw, so it no longer
        // runs after the activity is gone.
        if (talkHandler != null)
            talkHandler.removeCallbacksAndMessages(null);
        talkHandler = null;
        super.onDestroy();
        myPlay.onDestroy();
        // On API levels from O_MR1 up, the activity asks for sensor portrait orientation while
        // closing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.e("onResumeonResume");
        if (isResumeNeedPlay)
            myPlay.play();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.select_presert_tv:
                preset_select_rl.setVisibility(View.VISIBLE);
                preset_select_ll.setVisibility(View.VISIBLE);
                preset_select_ll.startAnimation(anmation_right_in);
                break;
            case R.id.preset_select_rl:
                preset_select_rl.setVisibility(View.GONE);
                preset_select_ll.setVisibility(View.GONE);
                preset_select_ll.startAnimation(anmation_right_out);
                break;
        }
    }

    private void setMovdirection(int movdirection)
    {
        for (int i = 0; i < directionId.length; i++)
            findViewById(directionId[i]).setVisibility(View.GONE);

        // Code 0 leaves every arrow hidden; codes 1 to 4 show the one at index code minus 1.
        if (movdirection != 0)
            findViewById(directionId[movdirection - 1]).setVisibility(View.VISIBLE);
    }

    private void moveMonitor(EZConstants.EZPTZCommand direction, EZConstants.EZPTZAction action)
    {
        rx.Observable.create((Observable.OnSubscribe<Boolean>) subscriber ->
        {
            try
            {
                String serial = bean.device_serial;
                int camera_no = bean.channel_no;
                // A false result is retried once. Either way true is emitted, and only a
                // BaseException leads to false; the subscriber ignores both.
                boolean state = EZOpenSDK.getInstance().controlPTZ(serial, camera_no, direction, action, 2);
                if (!state)
                {
                    state = EZOpenSDK.getInstance().controlPTZ(serial, camera_no, direction, action, 2);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (BaseException e)
            {
                e.printStackTrace();
                subscriber.onNext(false);
                subscriber.onCompleted();
            }


        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onNext(Boolean state)
            {

            }
        });

    }

    @Override
    public void l()
    {
        // Each move is dropped when the matching capacity flag is 0, so neither a PTZ command nor
        // an arrow appears.
        if (bean.capacity.ptz_left_right == 0) return;

        Log.e("yjz", "lllllll");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
        setMovdirection(1);
    }

    @Override
    public void t()
    {
        if (bean.capacity.ptz_top_bottom == 0) return;

        Log.e("yjz", "ttttt");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
        setMovdirection(2);
    }

    @Override
    public void r()
    {
        if (bean.capacity.ptz_left_right == 0) return;

        Log.e("yjz", "rrrrr");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
        setMovdirection(3);
    }

    @Override
    public void b()
    {
        if (bean.capacity.ptz_top_bottom == 0) return;
        Log.e("yjz", "bbbbbb");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
        setMovdirection(4);
    }

    @Override
    public void zoomIn()
    {
        if (bean.capacity.ptz_zoom == 0) return;
        Log.e("yjz", "+++++++");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTART);
    }


    @Override
    public void zoomOut()
    {
        if (bean.capacity.ptz_zoom == 0) return;
        Log.e("yjz", "------");
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTART);
    }

    @Override
    public void end()
    {
        Log.e("yjz", "endendend");
        // One STOP action is sent with the zoom-in command for every kind of release, and the
        // arrow overlay is then cleared.
        moveMonitor(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTOP);
        setMovdirection(0);
    }

    /***
     * 初始化等待
     */
    private void initProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("正在加载中，请稍等......");
        // The dialog can be cancelled by the user, so a capture that never answers does not block
        // the screen.
        progressDialog.setCancelable(true);
    }

    public void toImg(View v)
    {
        ImgListActivity.start(this, camera_id, preset_id, camera_name);
    }

    public void toVideo(View v)
    {
        MovieListAcitivity.start(this, camera_id, preset_id, camera_name);
    }


    public void paizhao(View view)
    {
        progressDialog.setMessage("正在拍摄照片，请稍等....");
        progressDialog.show();
        // The dialog is dismissed both on success and in error, after the base error handling has
        // run.
        http2request.capturePic(camera_id, preset_id, new Http2Interface()
        {
            @Override
            public void ok(String json, HttpBean httpBean)
            {
                progressDialog.dismiss();
                Toast.makeText(MonitorMaxActivity.this, "图片已保存至生长记录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code, String json)
            {
                super.error(code, json);
                progressDialog.dismiss();
            }
        });


    }

}
