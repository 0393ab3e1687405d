/*
 * Wraps android.util.Log so that each call is skipped unless ISDEBUG is set. init derives that
 * flag from the app's FLAG_DEBUGGABLE bit, and Logger forwards to these static methods.
 */
package cylario.free.sms.apiCalling.api_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

class LogUtil {
    /**
     * Starts true, so logs written before init still print.
     */
    public static boolean ISDEBUG = true;

    public static void init(Context context) {
        // Logs print only in debuggable builds.
        ISDEBUG = (ApplicationInfo.FLAG_DEBUGGABLE == (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static void debug(String tag, String text) {
        if (ISDEBUG) {
            Log.d(tag, text);
        }
    }

    public static void warn(String tag, String text) {
        if (ISDEBUG) {
            Log.w(tag, text);
        }

    }

    public static void error(String tag, String text) {
        if (ISDEBUG) {
            Log.e(tag, text);
        }
    }

    public static void error(String tag, String text, Throwable e) {
        if (ISDEBUG) {
            Log.e(tag, text, e);
        }
    }

    /**
     * Delegates with an empty message to the three-argument overload.
     */
    public static void error(String tag, Throwable e) {
        error(tag, "", e);
    }
}
