// Stand-in for the AppLovin MAX SDK (its Prebid adapter utilities): only what this project calls.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

import java.util.HashMap;

/**
 * Hands Prebid results to a MAX ad. The stand-in MAX ad runs no auction, so the results are
 * only kept here; subclasses override both methods and call super.
 */
public class MaxMediationInterstitialUtils implements PrebidMediationDelegate {

    private final MaxInterstitialAd interstitialAd;
    private BidResponse bidResponse;
    private HashMap<String, String> keywords;

    public MaxMediationInterstitialUtils(MaxInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void setResponseToLocalExtras(BidResponse response) {
        this.bidResponse = response;
    }

    @Override
    public void handleKeywordsUpdate(HashMap<String, String> keywords) {
        this.keywords = keywords;
    }
}
