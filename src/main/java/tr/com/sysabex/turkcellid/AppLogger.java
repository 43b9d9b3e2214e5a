/*
 * Writes debug and error lines to logcat under one tag, so the library's output can be filtered
 * together.
 */
package tr.com.sysabex.turkcellid;

import android.util.Log;

class AppLogger {
    private static final String TAG = "SysabexId";

    static void log(String message) {
        Log.d(TAG, message);
    }

    static void log(String message, Exception e) {
        Log.d(TAG, message, e);
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }
}
