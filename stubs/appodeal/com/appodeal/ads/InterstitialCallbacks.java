// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads;

/** Same shape as RewardedVideoCallbacks, which the code implements, less the reward. */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
