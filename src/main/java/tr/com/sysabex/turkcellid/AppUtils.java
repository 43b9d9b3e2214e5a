/*
 * Small static helpers that the dialog code calls: null and empty string checks, conversion of dp
 * to whole pixels, and reading of the version and build-date string resources.
 */
package tr.com.sysabex.turkcellid;

import android.content.Context;
import android.util.TypedValue;

class AppUtils {
    static boolean isNull(Object object) {
        return object == null;
    }

    static boolean isNullOrEmpty(String string) {
        // Length below 1 only means the empty string, so a string of just spaces counts as
        // non-empty.
        return isNull(string) || string.length() < 1;
    }

    static int dpToPx(Context context, int dp) {
        // The result is rounded up, not truncated: at density 1.5, 3 dp gives 4.5 and returns 5.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getString(R.string.version_name);
        }
        catch (Exception e) {
            versionName = "UNKNOWN";
        }
        return versionName;
    }

    static String getBuildDate(Context context) {
        String buildDate;
        try {
            buildDate = context.getString(R.string.build_date);
        }
        catch (Exception e) {
            buildDate = "UNKNOWN";
        }
        return buildDate;
    }
}
