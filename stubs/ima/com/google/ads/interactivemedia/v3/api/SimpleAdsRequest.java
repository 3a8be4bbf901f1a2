// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

final class SimpleAdsRequest implements AdsRequest {
    private String adTagUrl;
    private String adsResponse;

    @Override
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    @Override
    public String getAdTagUrl() {
        return adTagUrl;
    }

    @Override
    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    @Override
    public String getAdsResponse() {
        return adsResponse;
    }
}
