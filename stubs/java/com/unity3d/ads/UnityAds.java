// Stand-in for Unity Ads: no ad network here. A placement is ready once loaded and until shown;
// a shown ad plays to the end. A test may set failLoads to make every Unity load fail.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public static boolean failLoads = false;
    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, SHOW_ERROR}

    public static void initialize(Context context, String gameId, boolean testMode) {
        // Marks initialization done at once and ignores every argument, whereas Unity's initialize
        // finishes asynchronously.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "No fill for " + placementId);
            } else {
                readyPlacements.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            return;
        }
        // This always finishes as COMPLETED, while Unity's ad may also report SKIPPED or ERROR.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
