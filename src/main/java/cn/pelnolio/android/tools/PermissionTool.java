/*
 * Checks a set of runtime permissions, requests the missing ones under REQUEST_CODE and, when the
 * answer comes back to the activity, shows one toast if any was denied.
 */
package cn.pelnolio.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the camera, pictures and talkback need.
 */
public class PermissionTool {
    /**
     * Ties the request to its result; answers with any other code are ignored.
     */
    public static final int REQUEST_CODE = 1010;

    public static String[] getCameraFilePermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True when all are granted; otherwise the missing ones are requested and false is returned.
     */
    public boolean testPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // An empty array, or all granted, returns true with no request.
        if (missing.isEmpty()) return true;
        // The answer arrives later in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // One toast for any denial; an empty grantResults, as when the request is interrupted,
        // shows nothing.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "权限被拒绝，部分功能无法使用", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
