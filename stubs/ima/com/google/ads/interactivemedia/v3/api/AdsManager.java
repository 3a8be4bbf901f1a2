// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void init(AdsRenderingSettings settings);

    void start();

    void discardAdBreak();

    void addAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    Ad getCurrentAd();
}
