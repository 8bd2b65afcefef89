/*
 * Pairs a View with a File; its progress callback ignores the value it receives.
 */
package cn.pelnolio.android.bean.http;

import android.view.View;

import cn.pelnolio.android.base.http.FileProgress;

import java.io.File;

public class RxFile implements FileProgress {
    public View view;
    public File file;

    @Override
    public void progress(float progress) {

    }
}
