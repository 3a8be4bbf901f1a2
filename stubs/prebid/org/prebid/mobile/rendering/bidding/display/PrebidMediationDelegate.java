// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.bidding.display;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import java.util.HashMap;

/** Receives a mediation fetch's result, to hand on to the mediating SDK's ad. */
public interface PrebidMediationDelegate {
    void setResponseToLocalExtras(BidResponse response);

    void handleKeywordsUpdate(HashMap<String, String> keywords);
}
