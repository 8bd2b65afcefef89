/*
 * Builds and submits a repair request. The user picks a repair type from buttons loaded from the
 * server, writes a description, attaches photos through SelectpictureUtil, optionally picks a
 * date, and enters a phone number. Submit only proceeds once the phone field holds at least 11
 * characters. With no photos the form goes straight to addRepair. Otherwise uploadImg is called
 * with the photos' names, its ImgUpDataBean list is passed to FileUploadTool.upload, and after
 * that succeeds the list's get_url values are joined into the request. A successful submit opens
 * RevisionRecordActivity and closes this screen.
 */
package cn.pelnolio.android.ui.activity.find.repair;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.ImgUpBean;
import cn.pelnolio.android.bean.find.repair.RepairCauseBean;
import cn.pelnolio.android.bean.find.repair.RepairCommitBean;
import cn.pelnolio.android.bean.imgup.ImgUpDataBean;
import cn.pelnolio.android.tools.SelectpictureUtil;
import cn.pelnolio.android.ui.activity.BaseActivity;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.ImgUpAdapter;
import cn.pelnolio.android.ui.adatper.SelectBtnRecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairActivity extends TitleActivity implements BaseActivity.PictureCallBack, View.OnClickListener, ImgUpAdapter.CallBack, SelectBtnRecyclerAdapter.CallBack, TextWatcher {

    private RecyclerView recyclerView;
    private SelectBtnRecyclerAdapter selectAdapter;
    Http2request http2request;
    TextView button;
    EditText phone;
    ImgUpAdapter imgAdapter;
    private RecyclerView imgRv;
    private String time;
    EditText et;
    TextView timeTv;
    /**
     * True whenever the phone text has 11 or more characters. It controls both the submit button's
     * colours and whether a click on it does anything.
     */
    boolean isHavePhone = false;
    /**
     * Stays -1 until the first type loads or one is selected. If the server returns no types, -1
     * is what gets submitted.
     */
    long type = -1;
    /**
     * Shared by reference with selectAdapter; refilled in place by loadBtnData.
     */
    private List<RepairCauseBean> typeData = new ArrayList<>();
    /**
     * Shared with imgAdapter and rebuilt from localPaths. Each entry starts with only localPath
     * set.
     */
    List<ImgUpBean> imgData = new ArrayList<>();

    @Override
    public void setTitle(TextView titleTv) {
        titleTv.setText("报修");
    }

    @Override
    public void setEdit(TextView editTv) {
        editTv.setText("记录");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RepairActivity.this, RevisionRecordActivity.class));
            }
        });
    }

    @Override
    public void init() {
        http2request = new Http2request(this);
        // Registers this activity to receive the picked image paths through callBack.
        setPictureCallBack(this);
        recyclerView = findViewById(R.id.recyclerView);
        selectAdapter = new SelectBtnRecyclerAdapter(typeData);
        selectAdapter.setCallBack(this);
        recyclerView.setAdapter(selectAdapter);
        // Lays the repair-type buttons out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imgRv = findViewById(R.id.imgRv);

        imgAdapter = new ImgUpAdapter(imgData, this);
        imgRv.setAdapter(imgAdapter);
        imgAdapter.setCallBack(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        imgRv.setLayoutManager(linearLayoutManager);
        timeTv = findViewById(R.id.timeTv);
        timeTv.setOnClickListener(this);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        et = findViewById(R.id.et);
        phone = findViewById(R.id.phone);
        phone.addTextChangedListener(this);
        // Paints the button gray at start, since isHavePhone begins false and the phone field is
        // empty.
        setPhoneBtn();
        loadHttp();
    }

    /**
     * Changes appearance only; the button stays clickable, and onClick does the real gating.
     */
    private void setPhoneBtn() {
        if (isHavePhone) {
            button.setBackgroundResource(R.drawable.round_angle_blue);
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setBackgroundResource(R.drawable.round_angle_gray);
            button.setTextColor(Color.parseColor("#BDC2CF"));
        }
    }

    private void loadHttp() {
        //按钮数据
        loadBtnData();
    }

    public void loadBtnData() {
        http2request.repairType(new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                HttpJsonBean<RepairCauseBean> httpJsonBean = new HttpJsonBean<>(bean.data, RepairCauseBean.class);
                List<RepairCauseBean> beanList = httpJsonBean.getBeanList();
                // Preselects the first type: it flags that type as selected, shows its description
                // as the hint, and stores its id. An empty list leaves type at -1 and no hint set.
                if (beanList.size() > 0) {
                    beanList.get(0).isSelect = true;
                    et.setHint(beanList.get(0).repair_type_des);
                    type = beanList.get(0).repair_type_id;
                }
                typeData.clear();
                typeData.addAll(beanList);
                selectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The current picks, handed back to the picker on each click. callBack and deleteImg keep it
     * in step with imgData.
     */
    ArrayList<String> localPaths = new ArrayList<>();

    @Override
    public void callBack(ArrayList<String> paths) {
        localPaths.clear();
        localPaths.addAll(paths);
        imgData.clear();
        String json = JSON.toJSONString(paths);
        Logger.e(json);
        for (int i = 0; i < localPaths.size(); i++) {
            ImgUpBean imgUpBean1 = new ImgUpBean();
            imgUpBean1.localPath = localPaths.get(i);
            imgData.add(imgUpBean1);
        }
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeTv:
                //时间选择器
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored as text in yyyy-MM-dd; getTime parses the same pattern, so the
                        // two must stay in agreement.
                        timeTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                    }
                }).build().show();
                break;
            case R.id.button:
                // Required because the button can be clicked even when it looks disabled.
                if (!isHavePhone) {
                    return;
                }
                progressDialog.show();

                // An empty list makes getHttpImgStr produce "", so the request carries no image
                // URLs.
                if (imgData.size() == 0) {
                    //直接走提交报修
                    putRepair(new ArrayList<ImgUpDataBean>());
                    return;
                }
                String name = ImgUpBean.getName(imgData);
                http2request.uploadImg(name, new Http2Interface() {
                    @Override
                    public void ok(String msg, HttpBean bean) {
                        HttpJsonBean<ImgUpDataBean> httpJsonBean = new HttpJsonBean<>(bean.data, ImgUpDataBean.class);
                        List<ImgUpDataBean> list = httpJsonBean.getBeanList();
                        FileUploadTool.upload(RepairActivity.this, list, new FileUploadTool.CallBack() {
                            @Override
                            public void error() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void ok() {
                                putRepair(list);
                                progressDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void error(int errorNo, String strMsg) {
                        super.error(errorNo, strMsg);
                    }
                });
                break;
        }
    }

    /**
     * expected_time is sent in seconds: getTime's milliseconds divided by 1000, or 0 when no date
     * was chosen. The phone and description are sent exactly as typed.
     */
    private void putRepair(List<ImgUpDataBean> imgs) {
        RepairCommitBean repairCommitBean = new RepairCommitBean();
        repairCommitBean.repair_type = type;
        repairCommitBean.repair_content = et.getText().toString();
        repairCommitBean.repair_imgs = getHttpImgStr(imgs);
        repairCommitBean.contact_phone = phone.getText().toString();
        repairCommitBean.expected_time = getTime() / 1000;
        http2request.addRepair(repairCommitBean, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                startActivity(new Intent(RepairActivity.this, RevisionRecordActivity.class));
                finish();
            }
        });
    }

    @Override
    public void click() {
        // Passes the current localPaths so the picker starts from what is already chosen.
        SelectpictureUtil.selectClick(this, localPaths, 3);
    }


    @Override
    public void deleteImg(ImgUpBean imgUpBean) {
        imgData.remove(imgUpBean);
        imgAdapter.notifyDataSetChanged();
        for (int i = 0; i < localPaths.size(); i++) {
            if (localPaths.get(i).equals(imgUpBean.localPath)) {
                localPaths.remove(i);
                // Stops after the first match, so if a path appears twice only one copy is
                // removed, matching the single bean removed above.
                break;
            }
        }
    }


    @Override
    public void select(RepairCauseBean repairCauseBean) {
        // Updates the hint and the submitted type; nothing here changes the isSelect flags.
        et.setHint(repairCauseBean.repair_type_des);
        type = repairCauseBean.repair_type_id;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Counts characters only, with no check for digits. For example, 10 characters disables
        // submit, while 11 or more enables it.
        if (charSequence.length() < 11) {
            isHavePhone = false;
        } else {
            isHavePhone = true;
        }
        setPhoneBtn();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * Joins the uploaded URLs with ";" and no trailing separator. For example, URLs a, b and c
     * give "a;b;c", and an empty list gives "".
     */
    public String getHttpImgStr(List<ImgUpDataBean> httpImgs) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < httpImgs.size(); i++) {
            if (i != 0) {
                stringBuffer.append(";");
            }
            stringBuffer.append(httpImgs.get(i).get_url);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns 0 when no date was picked, or when TimeUtils.string2Millis fails and returns -1.
     * Otherwise it returns midnight of that date in the device's default time zone, in
     * milliseconds.
     */
    public long getTime() {
        String s = timeTv.getText().toString();
        if (s == null || s.equals("")) {
            return 0;
        }
        long date = TimeUtils.string2Millis(s, new SimpleDateFormat("yyyy-MM-dd"));
        if (date == -1) {
            return 0;
        }
        return date;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_pepair;
    }

}
