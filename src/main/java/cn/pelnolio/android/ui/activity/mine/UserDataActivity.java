/*
 * Shows and edits the signed-in user's avatar and nickname. setView reads UserBean.getUser() and
 * draws the avatar as a circle with a fallback drawable, along with the nickname; it runs at start
 * and again after each successful change. For the nickname, EditTextActivity returns under request
 * 1, spaces are removed and changeNickName is sent. For the avatar, a picked image arrives in
 * callBack and goes to ClipImageActivity under REQUEST_CROP_PHOTO. The cropped file path is then
 * sent to loadUserHeadImgUrl, the returned entries are uploaded with FileUploadTool, and the first
 * entry's get_url is saved with changeUserHeadImg. progressDialog covers the nickname change and
 * the image upload, and it closes on both success and error.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.big_img_activity.Picture_Activity;
import cn.pelnolio.android.base.http.FileUploadTool;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.imgup.ImgUpDataBean;
import cn.pelnolio.android.my_view.clip_img.ClipImageActivity;
import cn.pelnolio.android.my_view.clip_img.FileUtil;
import cn.pelnolio.android.tools.SelectpictureUtil;
import cn.pelnolio.android.ui.activity.BaseActivity;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.activity.device_manage.EditTextActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDataActivity extends TitleActivity implements View.OnClickListener, BaseActivity.PictureCallBack {

    /**
     * Request code for the crop screen; it is kept apart from 1, which onActivityResult uses for
     * the nickname editor.
     */
    public static final int REQUEST_CROP_PHOTO = 1999;//裁剪请求参数
    ImageView head_img;
    Http2request http2request;
    /**
     * Reassigned from UserBean.getUser() each time setView runs.
     */
    UserBean userBean;
    TextView name;
    @Override
    public void init() {
        http2request = new Http2request(this);
        findView();
        setView();
    }

    @Override
    public void setTitle(TextView head_title_tv) {
        super.setTitle(head_title_tv);
        head_title_tv.setText("个人信息");
    }

    private void setView() {
        // Registers this activity so a picture picked through BaseActivity reaches callBack.
        setPictureCallBack(this);
        userBean = UserBean.getUser();
        // Glide loads the URL with a circular crop; my_head_img_icon is shown while the image
        // loads and if loading fails.
        Glide.with(this).load(userBean.head_img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.my_head_img_icon).error(R.drawable.my_head_img_icon)).into(head_img);
        name.setText(userBean.nickname);
    }

    private void findView() {
        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        name = findViewById(R.id.name);
        findViewById(R.id.nameRl).setOnClickListener(this);
        findViewById(R.id.headRl).setOnClickListener(this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_user_data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_img :
                //头像大图
                ArrayList<String> urls = new ArrayList<>();
                // The full-size viewer gets a one-item list and opens at index 0.
                urls.add(userBean.head_img_url);
                Picture_Activity.goActivity(this, urls, 0);
                break;
            // Starts picking a single image (limit 1) with no prior selection; the result comes
            // back through callBack.
            case R.id.headRl :
                //上传头像
                SelectpictureUtil.selectClick(this, new ArrayList<>(),1);
                break;
            case R.id.nameRl :
                //名称
                Intent intent = new Intent(this, EditTextActivity.class);
                // The label goes under "name" and the current nickname under "value";
                // onActivityResult reads the edited text back from "value" when the result code is
                // 200.
                intent.putExtra("name", "名称");
                intent.putExtra("value", userBean.nickname);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                //修改昵称
                if(resultCode == 200){
                    // Every space is removed, so " Ann Lee " becomes "AnnLee"; an empty result is
                    // rejected before the dialog or any request.
                    final String name = data.getStringExtra("value").replace(" ","");
                    if(name.equals("")){
                        Toast.makeText(this, "请填写名字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    progressDialog.setMessage("修改中...");
                    progressDialog.show();
                    http2request.changeNickName(name, new Http2Interface(){
                        @Override
                        public void ok(String url, HttpBean httpBean) {
                            // The local user copy changes only after the server accepts, and
                            // setView then redraws from it.
                            userBean.setUserNickName(name);
                            setView();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void error(int id, String msg) {
                            super.error(id, msg);
                            progressDialog.dismiss();
                        }
                    });
                }
                break;
            case REQUEST_CROP_PHOTO:
                //裁剪返回
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped image as the result Uri; a null Uri ends
                    // handling without any message.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // Converted to a file path because the upload request takes a path, not a Uri.
                    String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    BitmapFactory.decodeFile(cropImagePath);
                    progressDialog.setMessage("正在上传图片...");
                    progressDialog.show();

                    http2request.loadUserHeadImgUrl(cropImagePath, new Http2Interface(){
                        @Override
                        public void ok(String url, HttpBean httpBean) {
                            // The response is parsed as a list of upload entries; FileUploadTool
                            // uploads to them, and on success the first entry's get_url becomes
                            // the new avatar address.
                            final List<ImgUpDataBean> list1 = new HttpJsonBean<>(httpBean.data,
                                    ImgUpDataBean.class).getBeanList();
                            FileUploadTool.upload(UserDataActivity.this, list1, new FileUploadTool.CallBack() {
                                @Override
                                public void ok() {
                                    // Only the first entry is used because a single cropped image
                                    // was sent.
                                    upDateHeadImg(list1.get(0).get_url);
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void error() {
                                    progressDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void error(int id, String msg) {
                            super.error(id, msg);
                            progressDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 更新头像地址
     * @param upload_url
     */
    private void upDateHeadImg(final String upload_url) {
        // The progress dialog is closed right after this starts, so this request runs without it.
        // The local URL and the view are updated only when the server confirms; otherwise the old
        // avatar stays.
        http2request.changeUserHeadImg(upload_url, new Http2Interface(){
            @Override
            public void ok(String url, HttpBean httpBean) {
                userBean.setUserHeadImgUrl(upload_url);
                setView();
            }
        });
    }

    /**
     * 裁剪图片uri
     *
     * @param uri
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        // The crop result comes back to onActivityResult under REQUEST_CROP_PHOTO.
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    public void callBack(ArrayList<String> resultList) {
        // Only exactly one path is accepted, which matches the limit of 1 passed to selectClick; a
        // null or empty result does nothing.
        if(resultList == null || resultList.size() != 1){
            return;
        }else {
            gotoClipActivity(Uri.fromFile(new File(resultList.get(0))));
        }
    }
}
