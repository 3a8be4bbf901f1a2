/*
 * Sits in Prebid's AdMob mediation path for rewarded ads: when Prebid stores a bid response into
 * the bundle given at construction, it first copies the response onto the rewarded adapter's
 * BidStatusTracker so the adapter holds the latest response.
 */
package ads.admob;

import android.os.Bundle;

import org.prebid.mobile.admob.AdMobMediationInterstitialUtils;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

/**
 * Records the bid response on the rewarded adapter's tracker before the parent stores it in
 * local extras.
 */
public final class AdMobRewardedBridge extends AdMobMediationInterstitialUtils {

    public final AdmobRewardAd adapter;

    public AdMobRewardedBridge(Bundle bundle, AdmobRewardAd adapter) {
        super(bundle);
        this.adapter = adapter;
    }

    @Override
    public final void setResponseToLocalExtras(BidResponse bidResponse) {
        // The tracker is looked up on each call, so the one the adapter holds at that moment gets
        // the response.
        BidStatusTracker reporter = adapter.reporter;
        AdLogger.logDebug("updateBidResponse");
        // A null response overwrites any earlier one on the tracker.
        reporter.bidResponse = bidResponse;
        super.setResponseToLocalExtras(bidResponse);
    }
}
