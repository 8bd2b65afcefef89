/*
 * Screen that builds a crop video for one camera in two steps, driven by the isYl flag. init reads
 * the camera id and an optional preset id from the intent, binds the views and loads the camera's
 * presets. The first commit asks the server for a picture preview over the chosen preset and date
 * range and plays it in the PlayImageView. That success flips the button so the next commit
 * creates the video. Changing the preset or either date sets isYl back to true, hides the preview
 * and stops playback, so the user must preview again before creating.
 */
package cn.pelnolio.android.ui.activity.monitor;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.map.CameraPresetBean;
import cn.pelnolio.android.bean.monitor.PreviewBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.my_view.PlayImageView;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.StringUtil;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateMovieActivity extends TitleActivity implements View.OnClickListener {

    TextView startTimeValueTv;
    TextView endTimeValueTv;

    RelativeLayout startTimeRl;
    RelativeLayout endTimeRl;

    /**
     * startDate and endDate bound the start picker. selectDate is both the start picker's initial
     * date and the end picker's lower bound.
     */
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    Calendar selectDate = Calendar.getInstance();

    String camera_id;
    /**
     * An empty value means no preset is chosen. Requests are blocked on it only when the camera
     * has presets.
     */
    String preset_id = "";
    List<CameraPresetBean> presets = new ArrayList<>();

    /**
     * Epoch milliseconds from the pickers, with 0 meaning not chosen yet. They are divided by 1000
     * before sending, so 86,400,000 ms goes out as 86,400 s.
     */
    long startTime = 0;
    long endTime = 0;

    EditText nameEt;
    RelativeLayout yzdRl;
    TextView yzdTv;
    TextView timeValueTv;
    /**
     * True only when the server returned at least one preset. Choosing a preset then becomes
     * mandatory.
     */
    boolean isHaveYzd = false;
    /**
     * True means the next commit previews. False means a preview has just loaded and the next
     * commit creates the video.
     */
    boolean isYl = true;

    PlayImageView image;
    CardView cardview;
    Button button;
    TextView imgCountTv;
    TextView video_time;


    @Override
    public void init() {
        camera_id = getIntent().getStringExtra("id");
        preset_id = getIntent().getStringExtra("pid");
        nameEt = findViewById(R.id.nameEt);
        yzdTv = findViewById(R.id.yzdTv);
        yzdTv.setOnClickListener(this);
        startTimeValueTv = findViewById(R.id.startTimeValueTv);
        endTimeValueTv = findViewById(R.id.endTimeValueTv);
        startTimeRl = findViewById(R.id.startTimeRl);
        endTimeRl = findViewById(R.id.endTimeRl);
        startTimeRl.setOnClickListener(this);
        endTimeRl.setOnClickListener(this);
        yzdRl = findViewById(R.id.yzdRl);
        image = findViewById(R.id.image);
        cardview = findViewById(R.id.cardview);
        button = findViewById(R.id.button);
        imgCountTv = findViewById(R.id.imgCountTv);
        video_time = findViewById(R.id.video_time);

        loadYzd();
        setHead_title("添加作物视频");
    }

    /**
     * Replaces presets with the server list and shows the preset row only when it is non-empty. It
     * then pre-selects the preset whose id matches the one passed in the intent.
     */
    private void loadYzd() {
        http2request.loadCamera_preset(camera_id, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean hb) {
                presets.clear();
                HttpJsonBean httpJsonBean = new HttpJsonBean(hb.data, CameraPresetBean.class);
                // The list is reassigned here, so the clear() above only empties the previous list
                // object.
                presets = httpJsonBean.getBeanList();
                if (presets.size() > 0) {
                    yzdRl.setVisibility(View.VISIBLE);
                    isHaveYzd = true;
                }
                if (!preset_id.equals("")) {
                    for (int i = 0; i < presets.size(); i++) {
                        // The id is turned into a String for the comparison. Only the first match
                        // is marked isSelect and shown.
                        if ((presets.get(i).getPreset_id() + "").equals(preset_id)) {
                            presets.get(i).isSelect = true;
                            yzdTv.setText(presets.get(i).getPreset_name());
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * One button serves both steps. isYl picks preview or create, so the same selections are used
     * for both requests.
     */
    public void commit(View v) {
        if (isYl) {
            loadImage();
        } else {
            creatVideo();
        }
    }

    private void creatVideo() {
        // Only creation needs a name. The preview in loadImage skips this check.
        if (TextUtils.isEmpty(nameEt.getText().toString())) {
            Toast.makeText(this, "请填写视频名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isHaveYzd && TextUtils.isEmpty(preset_id)) {
            Toast.makeText(this, "请选择预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (startTime == 0) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (endTime == 0) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Start and end are sent as whole seconds, truncated by integer division.
        http2request.videoAdd(camera_id, preset_id, nameEt.getText().toString(), startTime / 1000, endTime / 1000, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean hb) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(hb.data, PreviewBean.class);
                PreviewBean preview = (PreviewBean) httpJsonBean.getBean();
                // The activity closes with result code 200 only when the server reports at least
                // one picture. Otherwise the screen stays open with no message.
                if (preview.pic_count > 0) {
                    Toast.makeText(CreateMovieActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    setResult(200);
                    finish();
                }
            }
        });
    }

    /**
     * Runs the same preset and time checks as creatVideo, then fetches the preview pictures for
     * the range.
     */
    private void loadImage() {
        if (isHaveYzd && TextUtils.isEmpty(preset_id)) {
            Toast.makeText(this, "请选择预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (startTime == 0) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (endTime == 0) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        http2request.videoAddImg(camera_id, preset_id, startTime / 1000, endTime / 1000, new Http2Interface() {
            @Override
            public void ok(String url, HttpBean hb) {
                HttpJsonBean httpJsonBean = new HttpJsonBean(hb.data, PreviewBean.class);
                cardview.setVisibility(View.VISIBLE);
                PreviewBean bean = (PreviewBean) httpJsonBean.getBean();
                image.setImg(bean.getListString());
                image.play();
                // Switching isYl to false here is what arms the next commit to create the video.
                isYl = false;
                setBtnText();
                // A pic_count of 12 shows "共12张图片".
                imgCountTv.setText(String.format("共%d张图片",bean.pic_count));
                video_time.setText(StringUtil.second2TimeStr(bean.video_time));
            }
        });
    }

    /**
     * Keeps the button label in step with isYl. It must be called after every change to that flag.
     */
    public void setBtnText() {
        if (isYl) {
            button.setText("预览");
        } else {
            button.setText("生成");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the picture player along with the activity.
        image.destroy();
    }

    /**
     * Called whenever a selection changes with isYl set to true. It hides and stops the preview so
     * an outdated one is not left playing.
     */
    public void setImage() {
        if (isYl) {
            cardview.setVisibility(View.GONE);
            image.stop();
        } else {
            cardview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks which time row is highlighted: null means neither, true means start, false means end.
     */
    Boolean isSelectStart = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeRl:
                isSelectStart = true;
                setRlShow();
                showStartTimeDialog();
                break;
            case R.id.endTimeRl:
                // The end picker's lower bound comes from the chosen start, so the end cannot be
                // picked before the start.
                if (startTime == 0) {
                    Toast.makeText(this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showEndTimeDialog();
                isSelectStart = false;
                setRlShow();
                break;
            case R.id.yzdTv:
                // Picking a preset invalidates any preview, so the screen drops back to the
                // preview step.
                new MyDialog().bottomDialog(this, presets, "预置点", new OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        CameraPresetBean preset = presets.get(pos);
                        yzdTv.setText(preset.getPreset_name());
                        preset_id = preset.getPreset_id() + "";
                        isYl = true;
                        setImage();
                        setBtnText();
                    }
                });
                break;
        }
    }

    /**
     * The selectable range runs from selectDate (the last chosen start, or today) up to the
     * current moment. The picker opens on now.
     */
    private void showEndTimeDialog() {
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the day is displayed, but endTime keeps the full millisecond value of the
                // chosen Date.
                String zd_date = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd"));
                endTimeValueTv.setText(zd_date);
                endTime = (date.getTime());
                isYl = true;
                setImage();
                setBtnText();
            }
        })
                .setRangDate(selectDate, Calendar.getInstance())//设置可选日期区间
                .setDate(Calendar.getInstance())
                .build();
        timePickerView.show();
    }

    public void showStartTimeDialog() {
        // Month 0 is January, so the earliest start is 1 January 2000. endDate is today, so future
        // days cannot be chosen.
        startDate.set(2000, 0, 1);
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        endDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The picker reopens on the previously chosen start if there is one, otherwise on today.
        if (startTime != 0) {
            Date date1 = new Date(startTime);
            selectDate.setTime(date1);
        } else {
            selectDate.setTime(endDate.getTime());
        }
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String zd_date = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd"));
                startTimeValueTv.setText(zd_date);
                startTime = (date.getTime());
                // A new start later than the current end clears the end. For example, with the end
                // on the 5th, choosing a start on the 10th resets endTime to 0 and blanks its
                // label.
                if (endTime != 0 && endTime < startTime) {
                    endTime = 0;
                    endTimeValueTv.setText("");
                }
                // Keeping selectDate on the new start makes it the end picker's lower bound.
                selectDate.setTime(date);
                isYl = true;
                setImage();
                setBtnText();
            }
        })
                .setRangDate(startDate, endDate)//设置可选日期区间
                .setDate(selectDate)
                .build();
        timePickerView.show();
    }


    /**
     * gray_selection_box1 marks the active row and gray_selection_box the inactive one. The null
     * branch restores the plain box.
     */
    public void setRlShow() {
        if (isSelectStart == null) {
            startTimeRl.setBackgroundResource(R.drawable.gray_selection_box);
            endTimeValueTv.setBackgroundResource(R.drawable.gray_selection_box);
        } else {
            startTimeRl.setBackgroundResource(isSelectStart ? R.drawable.gray_selection_box1 : R.drawable.gray_selection_box);
            endTimeRl.setBackgroundResource(isSelectStart ? R.drawable.gray_selection_box : R.drawable.gray_selection_box1);
        }
    }

    @Override
    public int setLayout() {
        // Layout inflated by TitleActivity for this screen.
        return R.layout.activity_create_mov;
    }
}
