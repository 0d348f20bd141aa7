// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.util.SKLogging): writes to the Android log when enabled.
package com.skobbler.ngx.util;

import android.util.Log;

public class SKLogging {

    private static boolean enabled;

    public static void enableLogs(boolean enable) {
        enabled = enable;
    }

    public static void writeLog(String tag, String message, int level) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
