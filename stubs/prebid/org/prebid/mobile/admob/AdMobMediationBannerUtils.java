// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.admob;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import org.prebid.mobile.CacheManager;
import org.prebid.mobile.Util;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

import java.util.HashMap;

/**
 * Hands a Prebid result to an AdMob banner through the request's extras bundle: the winning bid
 * (cached, by id) and its targeting keywords. Subclasses override both methods and call super.
 */
public class AdMobMediationBannerUtils implements PrebidMediationDelegate {

    private final Bundle extras;

    public AdMobMediationBannerUtils(Bundle extras, AdView adView) {
        this.extras = extras;
    }

    @Override
    public void setResponseToLocalExtras(BidResponse response) {
        Util.saveCacheId(response != null ? CacheManager.save(response.getWinningBidJson()) : null, extras);
    }

    @Override
    public void handleKeywordsUpdate(HashMap<String, String> keywords) {
        Util.apply(keywords, extras);
    }
}
