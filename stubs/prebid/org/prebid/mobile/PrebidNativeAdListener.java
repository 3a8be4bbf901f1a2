// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public interface PrebidNativeAdListener {
    void onPrebidNativeLoaded(PrebidNativeAd ad);

    void onPrebidNativeNotFound();

    void onPrebidNativeNotValid();
}
