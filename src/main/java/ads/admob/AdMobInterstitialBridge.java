/*
 * Stores each bid response that reaches Prebid's AdMob interstitial mediation utilities on the
 * AdmobInterstitial adapter's adInfo tracker, then lets the base class store it too.
 */
package ads.admob;

import android.os.Bundle;

import org.prebid.mobile.admob.AdMobMediationInterstitialUtils;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

public final class AdMobInterstitialBridge extends AdMobMediationInterstitialUtils {

    public final AdmobInterstitial adapter;

    public AdMobInterstitialBridge(Bundle bundle, AdmobInterstitial adapter) {
        super(bundle);
        this.adapter = adapter;
    }

    @Override
    public final void setResponseToLocalExtras(BidResponse bidResponse) {
        BidStatusTracker reporter = adapter.adInfo;
        AdLogger.logDebug("updateBidResponse");
        // The assignment comes before the super call, so the tracker holds the response, null
        // included, while the base class runs.
        reporter.bidResponse = bidResponse;
        super.setResponseToLocalExtras(bidResponse);
    }
}
