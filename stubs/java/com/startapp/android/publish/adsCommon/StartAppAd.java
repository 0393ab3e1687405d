// Stand-in for StartApp's full-screen ads: a loaded rewarded video, once shown, plays to the end.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {
    private VideoListener videoListener;
    private boolean loaded;

    public enum AdMode {AUTOMATIC, FULLPAGE, REWARDED_VIDEO}

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /**
     * Returns true and shows nothing, unlike StartApp's, which displays an ad.
     */
    public static boolean showAd(Context context) {
        return true;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode adMode, final AdEventListener listener) {
        final Ad ad = new Ad();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !StartAppSDK.failLoads;
            if (loaded) {
                listener.onReceiveAd(ad);
            } else {
                listener.onFailedToReceiveAd(ad);
            }
        });
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Whatever AdMode was loaded, only onVideoCompleted fires and nothing is displayed.
        new Handler(Looper.getMainLooper()).post(() -> videoListener.onVideoCompleted());
        return true;
    }
}
