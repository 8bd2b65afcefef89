// Stand-in for the Umeng share SDK (a share service, not rebuilt): a share thumbnail by address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
