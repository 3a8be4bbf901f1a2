// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads;

/** Its assets are read by NativeAdView.registerView. */
public interface NativeAd {
    String getTitle();

    String getDescription();

    String getCallToAction();
}
