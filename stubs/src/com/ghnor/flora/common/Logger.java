// Stand-in for the Flora library's Logger: writes to the Android log.
package com.ghnor.flora.common;

import android.util.Log;

public class Logger {
    public static void e(String msg) {
        Log.e("Flora", String.valueOf(msg));
    }
}
