// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandInRuntime;

/** Interstitial for one unit. Show needs no screen of its own: it reports what a viewer would cause. */
public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    PAGInterstitialAd() {
    }

    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        StandInRuntime.post(() -> {
            Integer error = StandInRuntime.loadError(unitId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(error, StandInRuntime.message(error));
            } else {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown, then closed by the user as a later step. */
    public void show(Activity activity) {
        // An ad is shown once; a second show has nothing left to show.
        if (shown) {
            return;
        }
        shown = true;
        StandInRuntime.post(() -> {
            PAGInterstitialAdInteractionListener current = listener;
            if (current != null) {
                current.onAdShowed();
            }
            StandInRuntime.post(() -> {
                PAGInterstitialAdInteractionListener closing = listener;
                if (closing != null) {
                    closing.onAdDismissed();
                }
            });
        });
    }
}
