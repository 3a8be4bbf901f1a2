/*
 * Handles Prebid banner load outcomes for a PrebidBanner owner, together with the retry flag and
 * request given at construction. A successful load stores the view on the owner, refreshes the bid
 * tracker unless the owner's config selects GAM_PREBID_RENDERING, and then reports the load
 * result. A failure clears the view and reports a load timeout, clicks become AdEvent2.Requests
 * metrics, and closes release the owner.
 */
package ads.prebid;

import io.weldero.mobile.ads.base.AdRequest;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.BannerViewCustomMute;
import org.prebid.mobile.api.rendering.BannerViewCustomMuteListener;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.admob.StringBuilderLogHelper;
import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;
import app.ads.config.AdEvent2;
import app.model.PrebidAdServer;

/**
 * Banner prebid load listener for owner load callbacks.
 *
 * <p>Forwards prebid loaded/failed/click/close events to owner load and metric callbacks.
 */
public final class PrebidBannerLoadListener implements BannerViewCustomMuteListener {

    public final PrebidBanner owner;
    public final boolean shouldRetry;
    public final AdRequest request;

    public PrebidBannerLoadListener(
            final PrebidBanner owner,
            final boolean shouldRetry,
            final AdRequest request
    ) {
        this.owner = owner;
        this.shouldRetry = shouldRetry;
        this.request = request;
    }

    @Override
    public void a(final BannerViewCustomMute adView) {
        AdLogger.logDebug("PrebidBanner onAdLoaded");
        final PrebidBanner self = owner;
        // Kept on the owner because PrebidBannerEventHandler reads this view's bid response when
        // it receives LOADED.
        self.bannerView = adView;
        // A missing config counts as a network other than GAM_PREBID_RENDERING
        final PrebidAdServer network = self.config != null ? self.config.getPrebidMethod() : null;
        // Only methods other than GAM_PREBID_RENDERING copy the bid response here and mark the
        // tracker with APP_EVENT_RECEIVED; with GAM_PREBID_RENDERING the tracker is left unchanged
        // by this callback.
        if (network != PrebidAdServer.GAM_PREBID_RENDERING) {
            final BidStatusTracker adState = self.adState;
            final BidResponse bidResponse = adView != null ? adView.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adState.bidResponse = bidResponse;
            owner.adState.updateStatus(AdEvent.APP_EVENT_RECEIVED);
        }
        // Called after the tracker update, so the owner sees the new bid state when it handles the
        // result.
        owner.onLoadResult(shouldRetry, request, false);
    }

    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public void onAdClosed() {
        owner.release();
    }

    @Override
    public void onAdFailed(final AdException exception) {
        StringBuilderLogHelper.logAppended(
                new StringBuilder("PrebidBanner onAdFailed : "),
                exception != null ? exception.getMessage() : null
        );
        // The view is cleared before the timeout is reported, so a failed load leaves no earlier
        // view on the owner.
        owner.bannerView = null;
        owner.onLoadTimeout(request);
    }
}
