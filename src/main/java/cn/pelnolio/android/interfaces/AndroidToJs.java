/*
 * Lets web page script trigger native actions. A WebView exposes the @JavascriptInterface methods
 * so page code can close the host activity, open a WeChat share panel, start picture selection,
 * show a navigation popup for a coordinate pair, or place a phone call. Every action works on the
 * single activity given to the constructor.
 */
package cn.pelnolio.android.interfaces;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.pelnolio.android.tools.CallPhoneUtils;
import cn.pelnolio.android.tools.NavigationPopuwindow;
import cn.pelnolio.android.tools.SelectpictureUtil;
import cn.pelnolio.android.ui.activity.WebActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class AndroidToJs {
    /**
     * Host activity for every bridge action; goBack does nothing when it is null.
     */
    private Activity activity;

    public AndroidToJs(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goBack() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void share(String shareurl, String title, String content, String iconurl) {
        share1(shareurl, title, content, iconurl);
    }

    //上传图片使用
    @JavascriptInterface
    public void chooseImage(int count) {
        // A fresh empty list is passed on each call, so no earlier selection is passed in.
        ArrayList<String> lastImgPath = new ArrayList<>();
        SelectpictureUtil.selectClick(activity, lastImgPath, count);
    }

    //上传图片使用
    @JavascriptInterface
    public void chooseImage(int count, String upImgUrl) {
        ArrayList<String> lastImgPath = new ArrayList<>();
        // Same as the one-argument form, then stores upImgUrl on the host activity. That activity
        // must be a WebActivity, or the cast throws.
        SelectpictureUtil.selectClick(activity, lastImgPath, count);
        ((WebActivity) activity).upImgUrl = upImgUrl;
    }

    @JavascriptInterface
    public void openLocation(String postionStr) {
        // Expects at least two comma-separated numbers: "30.5,120.1" gives 30.5 and then 120.1 to
        // show. Fewer parts or non-numeric text throws.
        String[] pos = postionStr.split(",");
        NavigationPopuwindow pop = new NavigationPopuwindow();
        pop.show(activity, Double.parseDouble(pos[0]), Double.parseDouble(pos[1]));
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        CallPhoneUtils.call(phone, activity);
    }

    /**
     * Builds a link card from the title, the description and a thumbnail loaded from iconurl. It
     * offers only WeChat chat and WeChat Moments as targets.
     */
    public void share1(String shareurl, String title, String content, String iconurl) {


        UMWeb web = new UMWeb(shareurl);//分享链接
        web.setTitle(title);//标题
        web.setThumb(new UMImage(activity, iconurl));//分享图标缩略图
        web.setDescription(content);//分享描述
        ShareAction shareAction = new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    /**
                     * @descrption 分享失败的回调
                     * @param share_media 平台类型
                     * @param throwable 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Only failures are reported, and only to the log; start, success and
                        // cancel do nothing. String.valueOf turns a null message into the text
                        // "null".
                        Log.e("yjz", String.valueOf(throwable.getLocalizedMessage()));
                    }

                    /**
                     * @descrption 分享取消的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
        // Shows the platform picker; sharing and the callbacks follow the user's choice of target.
        shareAction.open();
    }

}
