// Stand-in for the AppLovin MAX SDK: the load/show sequence shared by the full-screen formats.
package com.applovin.mediation.ads;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

/** Held by MaxInterstitialAd, MaxRewardedAd and MaxAppOpenAd, which only forward to it. */
final class FullScreenAd {

    private final String adUnitId;
    private final boolean rewarded;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullScreenAd(String adUnitId, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.rewarded = rewarded;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * A non-blank unit id always fills after one main-looper post, while MAX requests over the
     * network and can fail.
     */
    void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxAdListener l = listener;
                if (StandIn.isBlank(adUnitId)) {
                    loadedAd = null;
                    if (l != null) {
                        l.onAdLoadFailed(adUnitId, StandIn.noFill());
                    }
                    return;
                }
                loadedAd = StandIn.ad();
                if (l != null) {
                    l.onAdLoaded(loadedAd);
                }
            }
        });
    }

    /** Plays a user who watches to the end and closes: displayed, paid, rewarded (if rewarded), hidden. */
    void show() {
        // All callbacks through onAdHidden fire in one post with nothing shown, while MAX hides
        // only when the user closes the ad.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxAdListener l = listener;
                MaxAd ad = loadedAd;
                if (ad == null) {
                    if (l != null) {
                        l.onAdDisplayFailed(StandIn.ad(), StandIn.notReady());
                    }
                    return;
                }
                // A loaded ad shows once; another show needs another load.
                loadedAd = null;
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
                MaxAdRevenueListener r = revenueListener;
                if (r != null) {
                    r.onAdRevenuePaid(ad);
                }
                if (rewarded && l instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) l).onUserRewarded(ad, StandIn.reward(adUnitId));
                }
                if (l != null) {
                    l.onAdHidden(ad);
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
