// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Subclassed by the project; every callback is optional. */
public abstract class MaxNativeAdListener {

    public MaxNativeAdListener() {
    }

    /** The view is null because the project loads without a view and renders later. */
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }
}
