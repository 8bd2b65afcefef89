/*
 * Both methods run their network work on a shared cached thread pool. Each reduces the whole
 * transfer to a single boolean, which is then posted to the main-thread handler as one ok or error
 * callback. Any exception counts as a failure and is not passed on to the caller.
 */
package cn.pelnolio.android.base.http;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.bean.ImgUpBean;
import cn.pelnolio.android.bean.imgup.ImgUpDataBean;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Moves files to and from the server on a background thread; the callbacks run on the main thread.
 * upload PUTs each local file (file_name) to the upload_url that uploadImg handed out; loadImg saves a
 * picture into the phone's Pictures folder.
 */
public class FileUploadTool {
    /**
     * A cached pool adds threads as needed, so many transfers started together run in parallel
     * rather than waiting in a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void ok();

        void error();
    }

    public interface LoadImgCallBack {
        void ImgSaveSuccess();

        void error();
    }

    public static void upload(Context context, final List<ImgUpDataBean> list, final CallBack callBack) {
        POOL.execute(() -> {
            boolean ok = true;
            try {
                // Files go up one after another. A non-2xx reply only clears ok and the loop
                // carries on, but an exception stops the remaining files. For example, with three
                // files where the second gets 403, the third is still sent and then error() is
                // called.
                for (ImgUpDataBean bean : list) {
                    HttpURLConnection c = (HttpURLConnection) new URL(bean.upload_url).openConnection();
                    try {
                        c.setDoOutput(true);
                        c.setRequestMethod("PUT");
                        c.setRequestProperty("Content-Type", bean.content_type);
                        try (OutputStream out = c.getOutputStream()) {
                            // The whole file is read into memory and written as a single request
                            // body.
                            out.write(FileIOUtils.readFile2BytesByStream(new File(bean.file_name)));
                        }
                        // Integer division accepts any 2xx status: 201 / 100 = 2 passes, while 302
                        // / 100 = 3 fails.
                        ok &= c.getResponseCode() / 100 == 2;
                    } finally {
                        c.disconnect();
                    }
                }
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            HANDLER.post(() -> {
                if (done) callBack.ok();
                else callBack.error();
            });
        });
    }

    public static void loadImg(final String url, final LoadImgCallBack callBack) {
        POOL.execute(() -> {
            boolean ok;
            File file = null;
            try {
                // The file name is taken from the URL path. When it is null or empty, "img.jpg" is
                // used instead. The millisecond prefix keeps repeated saves of the same name, such
                // as "<millis>_a.png", from overwriting each other.
                String name = ImgUpBean.getFileNameWithSuffix(new URL(url).getPath());
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        System.currentTimeMillis() + "_" + (name == null || name.equals("") ? "img.jpg" : name));
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // HttpURLConnection throws when an error status is read through getInputStream, so
                // 4xx and 5xx replies end up in the catch block.
                try (InputStream in = c.getInputStream()) {
                    ok = c.getResponseCode() == 200 && FileIOUtils.writeFileFromIS(file, in);
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            final String path = file == null ? null : file.getAbsolutePath();
            HANDLER.post(() -> {
                if (done) {
                    // Only after a successful save is the media scanner asked to index the new
                    // file, so that it appears in the gallery.
                    MediaScannerConnection.scanFile(ApplicationI.applicationContext, new String[]{path}, null, null);
                    callBack.ImgSaveSuccess();
                } else callBack.error();
            });
        });
    }
}
