// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;

/** A loaded ad; made by the loader, shown once. */
public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Plays as a user who watches and closes: shown, impression, then dismissed, each posted on
     * the main looper. No screen of its own is opened. A second show fails.
     */
    public void show(Activity activity) {
        if (shown) {
            post(() -> {
                InterstitialAdEventListener current = listener;
                if (current != null) {
                    current.onAdFailedToShow(new AdError("Ad for " + adUnitId + " was already shown"));
                }
            });
            return;
        }
        shown = true;
        // onAdClicked is never sent here, since nothing is shown that can be tapped, unlike the
        // real SDK.
        post(() -> {
            InterstitialAdEventListener current = listener;
            if (current != null) {
                current.onAdShown();
            }
        });
        post(() -> {
            InterstitialAdEventListener current = listener;
            if (current != null) {
                current.onAdImpression(null);
            }
        });
        post(() -> {
            InterstitialAdEventListener current = listener;
            if (current != null) {
                current.onAdDismissed();
            }
        });
    }

    private void post(Runnable step) {
        mainHandler.post(step);
    }
}
