/*
 * Hooks into Prebid's AdMob banner mediation utilities for an AdmobBannerFullScreen adapter. Each
 * bid response is logged and stored on the adapter's adInfo tracker before the base class stores
 * it. Each keyword update is first handled by the base class and then logged entry by entry.
 */
package ads.admob;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.prebid.mobile.admob.AdMobMediationBannerUtils;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

public final class AdMobInlineBannerBridge extends AdMobMediationBannerUtils {

    public final AdmobBannerFullScreen adapter;

    public AdMobInlineBannerBridge(Bundle bundle, AdmobBannerFullScreen adapter, AdView adView) {
        super(bundle, adView);
        this.adapter = adapter;
    }

    @Override
    public final void setResponseToLocalExtras(final BidResponse bidResponse) {
        // A null bidResponse gives a null JSONObject, which String.valueOf renders as "null", so
        // the line reads "response admob: null".
        AdLogger.logDebug("response admob: ".concat(String.valueOf(bidResponse != null ? bidResponse.getResponseJson() : (JSONObject) null)));

        BidStatusTracker tracker = adapter.adInfo;
        AdLogger.logDebug("updateBidResponse");
        // The tracker is assigned before the super call, so it already holds the response, null
        // included, when the base class runs.
        tracker.bidResponse = bidResponse;
        super.setResponseToLocalExtras(bidResponse);
    }

    @Override
    public final void handleKeywordsUpdate(final HashMap keywords) {
        super.handleKeywordsUpdate(keywords);

        // The base class has already seen the map whatever it holds; this branch only affects
        // logging, with one summary line for a null or empty map.
        if (keywords != null && !keywords.isEmpty()) {
            Iterator iterator = keywords.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Both casts require String entries, and any other type throws ClassCastException.
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                AdLogger.logDebug("handleKeywordsUpdate admob: key=" + key + ", value=" + value);
            }

        } else {
            AdLogger.logDebug("handleKeywordsUpdate: keywords empty or null");
        }
    }
}
