// Stand-in for Unity Ads' banners: a loaded banner is a plain placeholder view.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

public class UnityBanners {
    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UnityAds.failLoads) {
                bannerListener.onUnityBannerError("No fill for " + placementId);
                return;
            }
            // Unity's banner shows a fetched ad; here it is fixed placeholder text.
            TextView banner = new TextView(activity);
            banner.setText("Unity ad");
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.rgb(179, 229, 252));
            banner.setTextColor(Color.BLACK);
            bannerListener.onUnityBannerLoaded(placementId, banner);
            bannerListener.onUnityBannerShow(placementId);
        });
    }
}
