// Stand-in for the Umeng share SDK (a share service, not rebuilt). There is no share target on
// this machine: open() starts the share and reports an error to the listener on the main thread;
// the last opened share is kept in lastOpened.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static ShareAction lastOpened;
    private final Activity activity;
    public UMWeb web;
    public SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        lastOpened = this;
        final UMShareListener l = listener;
        if (l == null) return;
        final SHARE_MEDIA media = displayList.length > 0 ? displayList[0] : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(media);
                l.onError(media, new IllegalStateException("没有可用的分享平台"));
            }
        });
    }
}
