/*
 * Receives Prebid banner load callbacks for a PrebidBannerFullScreen owner, keeping the retry flag
 * and request from construction. A successful load may be dropped by the refresh-timeout guard;
 * otherwise the view is stored, the bid tracker is refreshed unless the config selects
 * GAM_PREBID_RENDERING, and the load result is reported. Failures clear the view and report a load
 * timeout, clicks report AdEvent2.Requests, and closes release the owner.
 */
package ads.prebid;

import io.weldero.mobile.ads.base.AdRequest;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.BannerViewCustomMute;
import org.prebid.mobile.api.rendering.BannerViewCustomMuteListener;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;
import app.ads.config.AdEvent2;
import app.model.PrebidAdServer;

/**
 * Prebid banner mute-listener bridge.
 *
 * <p>Forwards mute banner callbacks to owning full-screen banner lifecycle and metrics.
 */
public final class PrebidBannerMuteListener implements BannerViewCustomMuteListener {

    public final PrebidBannerFullScreen owner;
    public final boolean shouldRetry;
    public final AdRequest request;

    public PrebidBannerMuteListener(
            final PrebidBannerFullScreen owner,
            final boolean shouldRetry,
            final AdRequest request
    ) {
        this.owner = owner;
        this.shouldRetry = shouldRetry;
        this.request = request;
    }

    @Override
    public void a(final BannerViewCustomMute adView) {
        // Drops the whole callback when a refresh timeout of zero or more is set but no load timer
        // is held; for example a timeout of 0 with a null timer returns here, while a timeout of
        // -1 always proceeds.
        if (owner.getRefreshTimeout() >= 0 && owner.getLoadTimer() == null) return;
        final PrebidBannerFullScreen self = owner;
        // PrebidStaticBannerEventHandler reads this view for its LOADED bid response.
        self.bannerView = adView;
        // A missing config counts as a network other than GAM_PREBID_RENDERING
        final PrebidAdServer network = self.config != null ? self.config.getPrebidMethod() : null;
        if (network != PrebidAdServer.GAM_PREBID_RENDERING) {
            final BidStatusTracker adState = self.adState;
            final BidResponse bidResponse = adView != null ? adView.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adState.bidResponse = bidResponse;
            owner.adState.updateStatus(AdEvent.APP_EVENT_RECEIVED);
        }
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
        owner.bannerView = null;
        owner.onLoadTimeout(request);
    }
}
