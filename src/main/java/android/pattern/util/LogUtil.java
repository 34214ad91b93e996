/*
 * Writes debug log lines under one fixed tag; a null message is logged rather than rejected.
 */
package android.pattern.util;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUtil {

    private static final String TAG = "pattern";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
