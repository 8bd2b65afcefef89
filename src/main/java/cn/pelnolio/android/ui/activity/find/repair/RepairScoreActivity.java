/*
 * Shows one repair request and lets the user rate it. init reads the request id from the intent
 * extra "id", binds the views, and asks RepairScorePresenter to load that id; the RepairScoreView
 * methods below fill the layout with the report, the handler, the images and any finished review.
 * Submitting needs two inputs: a star change and a signature returned by AutographActivity. Each
 * sets a flag, and setStatus recolors the button from both flags. A click posts the review
 * together with the signature text held in AutographActivity.imgData, then finishes with result
 * code 1, the value RevisionRecordActivity and RevisionRecordWorkerActivity check before reloading
 * their pages.
 */
package cn.pelnolio.android.ui.activity.find.repair;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.big_img_activity.Picture_Activity;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.my_view.bar.StarBar;
import cn.pelnolio.android.tools.CallPhoneUtils;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.contract.find.RepairScoreView;
import cn.pelnolio.android.ui.presenter.find.repair.RepairScorePresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RepairScoreActivity extends TitleActivity implements RepairScoreView, StarBar.OnStarChangeListener, View.OnClickListener{

    NineGridImageView<String> nineGridImageView;
    LinearLayout mode2Ll;
    StarBar starbar;
    EditText contentEt;
    TextView btn;
    ImageView callPhone;//打电话的按钮
    NineGridImageView<String> gridview2;
    /**
     * Becomes true on the first star change and is never cleared; together with isAutographOk it
     * gates both the button color and the submit.
     */
    private boolean isOk=false;
    boolean isAutographOk=false;//是否签字


    RepairScorePresenter presenter;

    @Override
    public void init() {

        setWhiteMode();
        presenter=new RepairScorePresenter(this,this);

        // getStringExtra gives null when the extra is missing, and that same repairId is used for
        // both the load and the later submit.
        repairId=getIntent().getStringExtra("id");
        initView();
        // loadData is called last so that every view field used by the RepairScoreView methods is
        // already bound.
        presenter.loadData(repairId);

    }

    @Override
    public void setTitle(TextView head_title) {
        super.setTitle(head_title);
    }


    public void initView() {


        // One adapter serves both grids: images load through Glide with a gray placeholder and
        // error color, and a tap opens Picture_Activity with the whole list under "PATH" and the
        // tapped entry under "url".
        NineGridImageViewAdapter<String> mAdapter=new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {

                Glide.with(context).load(s)
                        .apply(new RequestOptions()
                        .placeholder(R.color.gray_text)
                        .error(R.color.gray_text)
                        .centerCrop()).into(imageView);


            }


            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                Intent intent=new Intent();
                intent.setClass(RepairScoreActivity.this, Picture_Activity.class);
                // The list is copied into an ArrayList because putStringArrayListExtra accepts
                // only that type.
                ArrayList<String> listPath = new ArrayList<String>();
                listPath.addAll(list);
                intent.putStringArrayListExtra("PATH", listPath);
                intent.putExtra("url",listPath.get(index));
                startActivity(intent);
            }

        };
        nineGridImageView=(NineGridImageView<String>)findViewById(R.id.gridview);
        nineGridImageView.setAdapter(mAdapter);



        gridview2=(NineGridImageView<String>)findViewById(R.id.gridview2);
        gridview2.setAdapter(mAdapter);

        mode2Ll=(LinearLayout)findViewById(R.id.mode2Ll);


        starbar=(StarBar)findViewById(R.id.starbar);
        starbar.setOnStarChangeListener(this);
        contentEt=(EditText) findViewById(R.id.contentEt);
        btn=(TextView)findViewById(R.id.btn);
        btn.setOnClickListener(this);
        callPhone=(ImageView)findViewById(R.id.callPhone);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The number is read from the shown text, so the prefix set in mode2view is removed first.
             String phone=   ((TextView)findViewById(R.id.pone)).getText().toString().replace("手机号:","");
                CallPhoneUtils.call(phone,RepairScoreActivity.this);
            }
        });
    }


    /**
     * Starts the signature screen with request code 1, the code onActivityResult waits for.
     */
    public void test(View view) {
      startActivityForResult(new Intent(this, AutographActivity.class),1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            // Only result code 200 counts as a finished signature; the image is then read from the
            // static AutographActivity.imgData, not from the returned intent.
            if(resultCode==200){
                isAutographOk=true;
                setStatus();
                if(AutographActivity.imgData!=null){
                    ((ImageView)findViewById(R.id.autographImg)).setImageBitmap(base64ToBitmap(AutographActivity.imgData));
                }


            }
        }
    }

    /**
     * Decodes Base64 text with the DEFAULT flags into a bitmap; BitmapFactory returns null when
     * the bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    @Override
    public int setLayout() {
        return R.layout.activity_repair_score;
    }

    @Override
    public void dclTv(String typeName, String content, String color,String time,boolean isShowDcl) {

        ((TextView) findViewById(R.id.dcltv)).setVisibility(isShowDcl?View.VISIBLE:View.GONE);

        ((TextView) findViewById(R.id.dcltv)).setTextColor(Color.parseColor(color));
        ((TextView) findViewById(R.id.dcltv)).setText("待处理");
        ((TextView) findViewById(R.id.repair_time)).setText("上报时间"+time);
        ((TextView) findViewById(R.id.typeName)).setText(typeName);
        ((TextView) findViewById(R.id.typeContent)).setText(content);
    }

    @Override
    public void repair_imgs(List<String> imgs) {
        // A list holding only one empty string stands for no images and hides the grid; an empty
        // list still goes to setImagesData.
        if(imgs.size() == 1 && imgs.get(0).equals("")) {
            nineGridImageView.setVisibility(View.GONE);
        }else{
            nineGridImageView.setImagesData(imgs);
        }

    }

    @Override
    public void mode2view(String time, String name, String pone, String color) {
        mode2Ll.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.expected_time)).setText("上报时间:"+time);
        ((TextView) findViewById(R.id.clztv)).setTextColor(Color.parseColor(color));
        ((TextView) findViewById(R.id.p_name)).setText(name);
        ((TextView) findViewById(R.id.pone)).setText("手机号:"+pone);
    }

    @Override
    public void setHuizhima(String code) {
        ((TextView)findViewById(R.id.huizhima)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.huizhimaValue)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.huizhimaValue)).setText(code);
    }

    @Override
    public void setWeixiuImg(List<String> imgs) {
        // Same single-empty-string rule as repair_imgs, but here the other branch also makes the
        // grid visible again.
        if(imgs.size() == 1 && imgs.get(0).equals("")){
            gridview2.setVisibility(View.GONE);
        }else{
            gridview2.setVisibility(View.VISIBLE);
            gridview2.setImagesData(imgs);
        }

    }

    @Override
    public void endTime(String time) {
        findViewById(R.id.mode3Ll).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.dealer_time)).setText(time);
    }

    @Override
    public void setWancheng(int score, String conent) {
        // Shows an already submitted review as read-only: the stars are fixed and cannot slide, a
        // null key listener stops typing, and INVISIBLE hides the button while keeping its space.
        starbar.setStarMark(score);
        starbar.setSlide(false);
        contentEt.setText(conent);
        contentEt.setKeyListener(null);
        btn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAutograph() {
        findViewById(R.id.autographTv).setVisibility(View.VISIBLE);
        findViewById(R.id.autographImg).setVisibility(View.VISIBLE);
    }

    @Override
    public void showAutograph(String url) {
        // The saved signature is loaded from url, and the image is made unclickable.
        findViewById(R.id.autographImg).setClickable(false);
        findViewById(R.id.autographImg).setVisibility(View.VISIBLE);
        Glide.with(this).load(url).into((ImageView) findViewById(R.id.autographImg));
    }

    @Override
    public void setTitleName(String typeName) {
        head_title.setText(typeName);
    }


    private String repairId;

    @Override
    public void onStarChange(float mark) {
        isOk=true;
        setStatus();

    }

    private void setStatus() {
        // Blue with white text only when both a rating and a signature exist; otherwise gray.
        if(isOk&&isAutographOk){
            btn.setBackgroundResource(R.drawable.round_angle_blue);
            btn.setTextColor(Color.parseColor("#ffffff"));

        }else {
            btn.setBackgroundResource(R.drawable.round_angle_gray);
            btn.setTextColor(Color.parseColor("#bdc2cf"));

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until both flags are set. The star mark is cut to an int, so 3.5 is
        // sent as "3".
        if(isOk&&isAutographOk){
            Http2request http2request=new Http2request(this);
            String img=AutographActivity.imgData;
            http2request.commentRepair(repairId, contentEt.getText().toString(), (int) starbar.getStarMark() + "", img, new Http2Interface() {
                @Override
                public void ok(String json, HttpBean hb) {
                    // Result code 1 matches what the record activities check before reloading
                    // their pages.
                    setResult(1);
                    finish();
                }
            });
        }
    }
}
