// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.Util;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

/**
 * Fetches a bid for an ad of another (mediating) SDK and hands it to that ad through the
 * delegate. A non-blank config id gets one bid; a blank one gets no bids, which also clears what
 * an earlier fetch handed on. The result is posted on the main looper.
 */
public abstract class MediationBaseAdUnit {

    private final String configId;
    private final PrebidMediationDelegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MediationBaseAdUnit(Context context, String configId, PrebidMediationDelegate delegate) {
        this.configId = configId;
        this.delegate = delegate;
    }

    /** "WxH" for a sized (banner) request, or null. */
    String sizeForBid() {
        return null;
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        mainHandler.post(() -> {
            // No request is sent: unlike the Prebid SDK, which asks Prebid Server for bids, this
            // stub builds the one bid from the config id alone.
            BidResponse response = Util.isBlank(configId) ? null : new BidResponse(configId, sizeForBid(), "");
            if (delegate != null) {
                delegate.setResponseToLocalExtras(response);
                delegate.handleKeywordsUpdate(response != null ? response.getTargeting() : null);
            }
            if (listener != null) {
                listener.onComplete(response != null ? FetchDemandResult.SUCCESS : FetchDemandResult.NO_BIDS);
            }
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
