/*
 * Two static helpers: a phone check that counts the digits left after removing every non-digit and
 * also requires Android's phone pattern to match the whole string, and a lookup of this package's
 * installed version name.
 */
package cylario.free.sms.apiCalling.api_utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

public class AppUtil {

    /**
     * A number that the phone pattern matches whole and that has 7 to 15 digits.
     */
    public static boolean isValidMobile(String phone) {
        // For "+1 (202) 555-0123" the count is 11, inside the 7 to 15 range; "12" gives 2 and
        // fails.
        int digits = phone.replaceAll("\\D", "").length();
        return Patterns.PHONE.matcher(phone).matches() && digits >= 7 && digits <= 15;
    }

    public static String getApplicationVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields an empty string, never null.
            return "";
        }
    }
}
