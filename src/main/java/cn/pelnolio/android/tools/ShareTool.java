/*
 * Shares a web page link to WeChat chat or Moments with a downloaded thumbnail. shareWxUrl builds
 * the message on the calling thread and downloads and scales the image through thumbnail on an
 * RxJava io thread. Back on the main thread it attaches the image, picks the scene and sends the
 * request through the WeChat API. When the download throws IOException, nothing is sent.
 */
package cn.pelnolio.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareTool {

    /**
     * Downloads imgUrl and scales it to the fixed 120x150 thumbnail a share carries. The full
     * image is recycled once it is no longer needed, unless scaling returned it as the thumbnail.
     */
    static Bitmap thumbnail(String imgUrl) throws IOException {
        Bitmap bmp;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = new URL(imgUrl).openStream()) {
            bmp = BitmapFactory.decodeStream(in);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        return thumbBmp;
    }

    public static void shareWxUrl(final Context context, String url, String title, String description, final String imgUrl, final boolean isPyq) {


        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // Shown at once because the share only goes out after the thumbnail download completes.
        Toast.makeText(context, "请稍候...", Toast.LENGTH_SHORT).show();
        // Emits one thumbnail and then completes, or calls onError on IOException; subscribeOn(io)
        // keeps the network read off the main thread, and observeOn(mainThread) runs the send on
        // it.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    subscriber.onNext(thumbnail(imgUrl));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bmp) {
                msg.setThumbImage(bmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "ss";
                req.message = msg;
                // true selects the timeline scene (Moments), false a one-to-one chat session.
                if (isPyq) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // A new API instance is made for each share; the third argument turns on signature
                // checking.
                final IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                iwxApi.sendReq(req);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure is already logged where it occurs.
            }
        });

    }

}
