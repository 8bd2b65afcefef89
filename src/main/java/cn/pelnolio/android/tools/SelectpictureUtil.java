package cn.pelnolio.android.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures with the camera or from the gallery. The caller's current paths and the limit are
 * kept until the result comes back to BaseActivity.onActivityResult, which hands it to
 * onActivityResult here and passes the whole new selection to its PictureCallBack.
 */
public class SelectpictureUtil {
    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_ALBUM = 3002;
    private static ArrayList<String> selected = new ArrayList<>();
    private static int maxCount;
    private static File cameraFile;

    public static void selectClick(final Activity activity, ArrayList<String> lastImgPath, int count) {
        selected = new ArrayList<>(lastImgPath);
        maxCount = count;
        // May be called from a JavaScript bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) takePhoto(activity);
                        else openAlbum(activity);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    private static void takePhoto(Activity activity) {
        File dir = new File(activity.getCacheDir(), "select_picture");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount - selected.size() > 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The previous paths plus the new pictures (up to the limit), or null when the result is not
     * a picture pick or was cancelled.
     */
    public static ArrayList<String> onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return null;
        if (resultCode != Activity.RESULT_OK) return null;
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile == null || cameraFile.length() == 0) return null;
            add(cameraFile.getPath());
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) add(toPath(context, clip.getItemAt(i).getUri()));
            } else if (data.getData() != null) {
                add(toPath(context, data.getData()));
            }
        }
        return new ArrayList<>(selected);
    }

    private static void add(String path) {
        if (path != null && selected.size() < maxCount) selected.add(path);
    }

    /**
     * A file uri gives its path; other uris are copied into the cache so the upload can read a file.
     */
    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(context.getCacheDir(), "select_picture");
        dir.mkdirs();
        File file = new File(dir, "PICK_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
