/*
 * Hooks into the AppLovin MAX Prebid interstitial mediation utilities for a MaxInterstitialAdapter
 * and its MaxInterstitialAd. Each bid response is stored on the adapter's demandTracker before the
 * base class stores it. Each keyword update is first handled by the base class and then logged
 * entry by entry.
 */
package ads.applovin;

import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

public final class MaxInterstitialBridge extends MaxMediationInterstitialUtils {
    public final MaxInterstitialAdapter adapter;

    public MaxInterstitialBridge(final MaxInterstitialAdapter adapter, MaxInterstitialAd adView) {
        super(adView);
        this.adapter = adapter;
    }

    @Override
    public final void setResponseToLocalExtras(final BidResponse bidResponse) {
        BidStatusTracker reporter = adapter.demandTracker;
        AdLogger.logDebug("updateBidResponse");
        // The tracker is written first, so it holds the response, null included, while the base
        // class runs.
        reporter.bidResponse = bidResponse;
        super.setResponseToLocalExtras(bidResponse);
    }

    @Override
    public final void handleKeywordsUpdate(final HashMap keywords) {
        super.handleKeywordsUpdate(keywords);

        // Only logging depends on this check, since super has already received the map, even a
        // null one.
        if (keywords != null && !keywords.isEmpty()) {
            Iterator iterator = keywords.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Any key or value that is not a String makes these casts throw
                // ClassCastException.
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                AdLogger.logDebug("handleKeywordsUpdate: key=" + key + ", value=" + value);
            }
        } else {
            AdLogger.logDebug("handleKeywordsUpdate: keywords empty or null");
        }
    }
}
