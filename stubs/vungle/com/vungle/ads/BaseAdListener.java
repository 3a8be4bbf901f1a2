// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);

    void onAdClicked(BaseAd baseAd);

    void onAdStart(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);

    void onAdImpression(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);
}
