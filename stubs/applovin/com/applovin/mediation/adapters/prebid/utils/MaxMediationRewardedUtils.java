// Stand-in for the AppLovin MAX SDK (its Prebid adapter utilities): only what this project calls.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

import java.util.HashMap;

/**
 * Hands Prebid results to a MAX ad. The stand-in MAX ad runs no auction, so the results are
 * only kept here; subclasses override both methods and call super.
 */
public class MaxMediationRewardedUtils implements PrebidMediationDelegate {

    private final MaxRewardedAd rewardedAd;
    private BidResponse bidResponse;
    private HashMap<String, String> keywords;

    public MaxMediationRewardedUtils(MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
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
