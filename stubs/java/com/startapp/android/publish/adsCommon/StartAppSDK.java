// Stand-in for StartApp's SDK entry: no ad network here. A test may set failLoads to make every
// StartApp load fail.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static boolean failLoads = false;

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
