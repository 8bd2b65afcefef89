/*
 * Gives every screen the same setup: it hides the support action bar, creates http2request, and
 * passes each activity result to SelectpictureUtil. Any picture list returned goes to the single
 * registered PictureCallBack.
 */
package cn.pelnolio.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.status_bar.StatusBarUtil;
import cn.pelnolio.android.tools.SelectpictureUtil;

import java.util.ArrayList;

/**
 * 所有界面的基类：网络请求、状态栏、拍照/相册选图的结果回调
 */
public class BaseActivity extends AppCompatActivity {
    public Http2request http2request;
    private PictureCallBack pictureCallBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏由各界面自己的布局提供
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Created after super.onCreate, so subclasses can use http2request only after calling
        // super.onCreate.
        http2request = new Http2request(this);
    }

    /**
     * 白色状态栏，深色文字
     */
    public void setWhiteMode() {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, true);
    }

    public void setPictureCallBack(PictureCallBack pictureCallBack) {
        this.pictureCallBack = pictureCallBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result passes through SelectpictureUtil first. The callback runs only when that
        // returns a list and a callback is set, and each setPictureCallBack call replaces the
        // previous callback.
        ArrayList<String> list = SelectpictureUtil.onActivityResult(this, requestCode, resultCode, data);
        if (list != null && pictureCallBack != null) {
            pictureCallBack.callBack(list);
        }
    }

    /**
     * 选图完成，返回当前全部已选图片路径
     */
    public interface PictureCallBack {
        void callBack(ArrayList<String> resultList);
    }
}
