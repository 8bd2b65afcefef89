/*
 * Shows one repair order to the worker handling it and, while the order is still open, lets the
 * worker write a completion note, attach photos and close the order. init wires the views, reads
 * the order id from the launching Intent and fetches the details; setView2Data and setMode3 then
 * choose which sections to show from repair_state. Picked photos arrive through callBack and are
 * kept in two parallel lists, localPaths and imgData. On submit, the photos are first registered
 * with uploadImg, then sent by FileUploadTool, and only after that is the order closed through
 * adminEndRepair. A successful close sets result 1 and finishes the screen.
 */
package cn.pelnolio.android.ui.activity.find.repair;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.big_img_activity.Picture_Activity;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.ImgUpBean;
import cn.pelnolio.android.bean.find.repair.WorkerRepairDetailBean;
import cn.pelnolio.android.bean.imgup.ImgUpDataBean;
import cn.pelnolio.android.my_view.bar.StarBar;
import cn.pelnolio.android.tools.CallPhoneUtils;
import cn.pelnolio.android.tools.SelectpictureUtil;
import cn.pelnolio.android.ui.activity.BaseActivity;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.ImgUpAdapter;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

//维修工详情
public class WorkerDetailsActivity extends TitleActivity implements BaseActivity.PictureCallBack, View.OnClickListener, ImgUpAdapter.CallBack {
    TextView repair_time;//维修时间
    TextView typeName;//申请分类
    TextView typeContent;//分类内容
    TextView expected_time;//上门时间
    TextView p_name;//联系人
    TextView dealer_time;//完成时间
    EditText contentEt;//内容描述
    LinearLayout mode3Ll;
    LinearLayout mode4ll;
    TextView btn;
    TextView btn1;
    TextView pj_time_tv;
    TextView pj_content_tv;
    StarBar starBar;
    private ImageView callPhone;//跳转到拨打电话界面
    /**
     * True only while the note has more than 5 characters; it drives both the submit button's
     * colours and whether onClick submits at all.
     */
    private boolean editOk = false;
    private RecyclerView imgRv;

    @Override
    public void init() {
        // Registers this screen so that picked pictures are delivered to callBack.
        setPictureCallBack(this);
        setWhiteMode();
        findView();
        http2request = new Http2request(this);
        // Read before loadData because that request is keyed by this id.
        repairId = getIntent().getStringExtra("id");
        loadData();
    }

    @Override
    public void setTitle(TextView title) {
        super.setTitle(title);
    }

    private void findView() {
        repair_time = findViewById(R.id.repair_time);
        typeName = findViewById(R.id.typeName);
        typeContent = findViewById(R.id.typeContent);
        expected_time = findViewById(R.id.expected_time);
        p_name = findViewById(R.id.p_name);
        dealer_time = findViewById(R.id.dealer_time);
        contentEt = findViewById(R.id.contentEt);
        mode3Ll = findViewById(R.id.mode3Ll);
        mode4ll = findViewById(R.id.mode4ll);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        btn1 = findViewById(R.id.btn1);
        pj_time_tv = findViewById(R.id.pj_time_tv);
        pj_content_tv = findViewById(R.id.pj_content_tv);
        starBar = findViewById(R.id.starbar);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included: "abcdef" (6) enables submit, "abcde"
                // (5) disables it.
                if (s.length() > 5) {
                    editOk = true;
                } else {
                    editOk = false;
                }
                setEditShow();
            }
        });
        // One adapter serves both grids: the request photos and the worker's photos. Tapping an
        // image opens Picture_Activity with the whole list and the tapped url.
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                Glide.with(context).load(s)
                        .apply(new RequestOptions().placeholder(R.color.gray_text)
                                .error(R.color.gray_text)
                                .centerCrop())
                        .into(imageView);
            }

            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                Intent intent = new Intent(WorkerDetailsActivity.this, Picture_Activity.class);
                ArrayList<String> array = new ArrayList<>();
                array.addAll(list);
                intent.putStringArrayListExtra("PATH", array);
                // The copy keeps the list's order, so index still points at the tapped image.
                intent.putExtra("url", array.get(index));
                startActivity(intent);
            }
        };
        nineGridImageView = findViewById(R.id.gridview);
        nineGridImageView.setAdapter(mAdapter);
        gridview2 = findViewById(R.id.gridview2);
        gridview2.setAdapter(mAdapter);
        imgRv = findViewById(R.id.imgRv);
        // The adapter holds imgData itself, so callBack and deleteImg change that same list and
        // then notify; reassigning imgData would detach it.
        imgAdapter = new ImgUpAdapter(imgData, this);
        imgRv.setAdapter(imgAdapter);
        imgAdapter.setCallBack(this);
        //设置水平方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imgRv.setLayoutManager(layoutManager);
        callPhone = findViewById(R.id.callPhone);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bean stays null until loadData's response arrives, so taps before then do
                // nothing.
                if (bean != null)
                    CallPhoneUtils.call(bean.getContact_phone(), WorkerDetailsActivity.this);
            }
        });
    }

    //设置确定按钮的选中和未选中样色
    private void setEditShow() {
        if (editOk) {
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundResource(R.drawable.round_angle_blue);
        } else {
            btn.setTextColor(Color.parseColor("#BDC2CF"));
            btn.setBackgroundResource(R.drawable.round_angle_gray_14);
        }
    }

    //网络请求
    Http2request http2request;
    WorkerRepairDetailBean bean;
    private String repairId;

    /**
     * On success, stores the parsed order in the bean field, which the call button reads, and
     * fills the views.
     */
    public void loadData() {
        http2request.repair_bean_worker(repairId, new Http2Interface() {
            @Override
            public void ok(String TAG, HttpBean httpBean) {
                HttpJsonBean<WorkerRepairDetailBean> httpJsonBean1 = new HttpJsonBean<>(httpBean.data, WorkerRepairDetailBean.class);
                bean = httpJsonBean1.getBean();
                setView2Data(bean);
            }
        });
    }

    //给控件设置数据
    public void setView2Data(WorkerRepairDetailBean bean) {
        head_title.setText(bean.getTitleName());
        // Timestamps come in seconds. Multiplying by 1000L makes milliseconds for Date, and the
        // long literal keeps the product from overflowing int.
        repair_time.setText("上报时间:" + TimeUtils.date2String(new Date(bean.getRepair_time() * 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
        typeName.setText(bean.getRepair_type_name());
        typeContent.setText(bean.getRepair_content());
        expected_time.setText("上门时间:" + TimeUtils.date2String(new Date(bean.getExpected_time() * 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
        p_name.setText(bean.getContact_name());
        setMode3(bean);
        List<String> requirementImgs = string2List(bean.getRepair_imgs());
        // Splitting an empty string yields one empty element, so an empty image field hides the
        // grid instead of showing a blank cell.
        if (requirementImgs.size() == 1 && requirementImgs.get(0).equals("")) nineGridImageView.setVisibility(View.GONE);
        else
            nineGridImageView.setImagesData(requirementImgs);
    }

    /**
     * URL-decodes the stored value as UTF-8 and splits it on ";". If decoding throws, the
     * undecoded string is split instead. Trailing empty pieces are dropped, so "a;b;" gives [a,
     * b].
     */
    public List<String> string2List(String s) {
        try {
            s = URLDecoder.decode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] strings = s.split(";");
        // Arrays.asList returns a fixed-size list; callers only read it.
        return Arrays.asList(strings);
    }

    /**
     * State 2 is the open order: the note stays editable and the photo picker shows. State 3 shows
     * btn1, and state 4 adds the customer's comment, time and star mark. Any state other than 2,
     * including ones with no case, also runs the block below.
     */
    public void setMode3(WorkerRepairDetailBean bean) {
        mode3Ll.setVisibility(View.VISIBLE);
        switch (bean.getRepair_state()) {
            case 2:
                dealer_time.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                imgRv.setVisibility(View.VISIBLE);
                break;
            case 3:
                btn1.setVisibility(View.VISIBLE);
                break;
            case 4:
                mode4ll.setVisibility(View.VISIBLE);
                pj_time_tv.setText("客户确认:" + TimeUtils.date2String(new Date(bean.getComment_time() * 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
                pj_content_tv.setText(bean.getComment_content());
                starBar.setStarMark(bean.getComment_count());
                break;
        }
        // For closed orders, the completion time and the worker's note and photos are shown
        // read-only in place of the input.
        if (2 != bean.getRepair_state()) {
            dealer_time.setVisibility(View.VISIBLE);
            dealer_time.setText("完成时间:" + TimeUtils.date2String(new Date(bean.getDealer_time() * 1000L), new SimpleDateFormat("yyyy年MM月dd日")));
            // Removing the key listener stops typing while the field still displays the stored
            // note.
            contentEt.setKeyListener(null);
            contentEt.setBackground(null);
            contentEt.setText(bean.getDealer_content());
            contentEt.setTextSize(11);
            contentEt.setTextColor(Color.parseColor("#BDC2CF"));
            List<String> requirementImgs = string2List(bean.getDealer_imgs());
            if (requirementImgs.size() == 1 && requirementImgs.get(0).equals(""))
                gridview2.setVisibility(View.GONE);
            else {
                gridview2.setVisibility(View.VISIBLE);
                gridview2.setImagesData(requirementImgs);
            }
        }
    }

    //待上传图片的数据
    ArrayList<String> localPaths = new ArrayList<>();
    /**
     * One ImgUpBean per entry in localPaths, in the same order; this is what the adapter shows and
     * what gets uploaded.
     */
    List<ImgUpBean> imgData = new ArrayList<>();
    ImgUpAdapter imgAdapter;
    NineGridImageView<String> nineGridImageView;
    NineGridImageView<String> gridview2;

    @Override
    public void callBack(ArrayList<String> imgList) {
        // Replaces the whole selection rather than appending, since the picker returns the full
        // list.
        localPaths.clear();
        localPaths.addAll(imgList);
        imgData.clear();
        Logger.e(JSON.toJSONString(imgList));
        for (int i = 0; i < localPaths.size(); i++) {
            ImgUpBean imgUpBean = new ImgUpBean();
            imgUpBean.localPath = localPaths.get(i);
            imgData.add(imgUpBean);
        }
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            // Leaves the button inert until the note is long enough.
            if (!editOk) return;
            // Only plain spaces are removed before the emptiness check, so a note of six spaces
            // passes editOk but is rejected here.
            String content = contentEt.getText().toString().replace(" ", "");
            if (content.equals("")) {
                Toast.makeText(this, "请填写文字描述", Toast.LENGTH_SHORT).show();
                return;
            }
            // With photos, the names are registered first and the response lists upload targets.
            // FileUploadTool then sends the files, and only its ok closes the order. Without
            // photos the order closes at once with an empty image string.
            if (imgData.size() != 0) {
                String name = ImgUpBean.getName(imgData);
                http2request.uploadImg(name, new Http2Interface() {
                    @Override
                    public void ok(String TAG, HttpBean httpBean) {
                        HttpJsonBean<ImgUpDataBean> httpJsonBean1 = new HttpJsonBean<>(httpBean.data, ImgUpDataBean.class);
                        List<ImgUpDataBean> list = httpJsonBean1.getBeanList();
                        FileUploadTool.upload(WorkerDetailsActivity.this, list, new FileUploadTool.CallBack() {
                            @Override
                            public void error() {
                                // If the file upload fails, the dialog is closed and the order
                                // stays open.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void ok() {
                                // Passes the server's upload list, not the local paths, so the
                                // stored image string holds the returned urls.
                                putRepair(list, content);
                                progressDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void error(int code, String throwable) {
                        super.error(code, throwable);
                    }
                });
            } else
                putRepair(new ArrayList<>(), content);
        }
    }

    private void putRepair(List<ImgUpDataBean> list, String content) {
        http2request.adminEndRepair(repairId, content, getHttpImgStr(list), new Http2Interface() {
            @Override
            public void ok(String TAG, HttpBean httpBean) {
                // Result code 1 tells the launching screen the order was closed.
                setResult(1);
                finish();
            }
        });
    }

    /**
     * Joins the uploaded urls with ";", the same separator string2List splits on. For example, u1,
     * u2, u3 gives "u1;u2;u3", and an empty list gives "".
     */
    private String getHttpImgStr(List<ImgUpDataBean> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0)
                stringBuffer.append(";");
            stringBuffer.append(list.get(i).get_url);
        }
        return stringBuffer.toString();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_worker_details;
    }

    @Override
    public void click() {
        // Hands the current selection and 3 to the picker, whose result comes back through
        // callBack.
        SelectpictureUtil.selectClick(this, localPaths, 3);
    }

    @Override
    public void deleteImg(ImgUpBean imgUpBean) {
        // The bean is removed from the adapter's list by identity, then the first path matching
        // its local path is removed from localPaths. This keeps both lists aligned, and a
        // duplicate path loses only one copy.
        imgData.remove(imgUpBean);
        imgAdapter.notifyDataSetChanged();
        for (int i = 0; i < localPaths.size(); i++) {
            if (localPaths.get(i).equals(imgUpBean.localPath)) {
                localPaths.remove(i);
                return;
            }
        }
    }
}
