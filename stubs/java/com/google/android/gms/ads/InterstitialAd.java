// Stand-in for Google Mobile Ads' InterstitialAd: shown, it opens a placeholder dialog and closes
// it again.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The id is ignored here; a load's outcome comes from MobileAds.failLoads alone.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !MobileAds.failLoads;
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText("Google interstitial ad");
        dialog.setContentView(text);
        dialog.show();
        // This closes itself at once, unlike Google's interstitial, which waits for the user to
        // close it.
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onAdOpened();
            dialog.dismiss();
            adListener.onAdClosed();
        });
    }
}
