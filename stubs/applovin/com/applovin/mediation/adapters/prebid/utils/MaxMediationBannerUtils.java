// Stand-in for the AppLovin MAX SDK (its Prebid adapter utilities): only what this project calls.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxAdView;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

import java.util.HashMap;

/**
 * Hands Prebid results to a MAX ad. The stand-in MAX ad runs no auction, so the results are
 * only kept here; subclasses override both methods and call super.
 */
public class MaxMediationBannerUtils implements PrebidMediationDelegate {

    private final MaxAdView adView;
    private BidResponse bidResponse;
    private HashMap<String, String> keywords;

    public MaxMediationBannerUtils(MaxAdView adView) {
        this.adView = adView;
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
