// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

/** Callers subclass this and call super, so every callback is a concrete no-op. */
public abstract class FullScreenContentCallback {

    public FullScreenContentCallback() {
    }

    /**
     * This stub has no onAdImpression callback, unlike the SDK's class.
     */
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
