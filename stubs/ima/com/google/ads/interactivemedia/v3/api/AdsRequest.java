// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Carries either an ad tag URL or an inline ads response. */
public interface AdsRequest {
    void setAdTagUrl(String adTagUrl);

    String getAdTagUrl();

    void setAdsResponse(String adsResponse);

    String getAdsResponse();
}
