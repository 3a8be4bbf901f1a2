/*
 * Extends the Prebid GAM banner handler for a PrebidBannerFullScreen owner, updating the owner's
 * bid tracker before the superclass handles each event. On LOADED the bid response of the owner's
 * banner view, or null when no view is stored, goes into the tracker; every event then passes to
 * updateStatus and to super.onEvent, in that order.
 */
package ads.prebid;

import android.content.Context;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.eventhandlers.GamBannerEventHandler;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

/**
 * Prebid GAM fullscreen-banner event handler.
 *
 * <p>Bridges Prebid events into owner adapter and delegates actual handling to super.
 */
public final class PrebidStaticBannerEventHandler extends GamBannerEventHandler {

    public final PrebidBannerFullScreen owner;

    public PrebidStaticBannerEventHandler(
            final Context context,
            final String adUnitId,
            final PrebidBannerFullScreen owner,
            final AdSize[] sizes
    ) {
        super(context, adUnitId, sizes);
        this.owner = owner;
    }

    @Override
    public void onEvent(final AdEvent adEvent) {
        if (adEvent == AdEvent.LOADED) {
            final BidStatusTracker adState = owner.adState;
            final BidResponse bidResponse =
                    owner.bannerView != null ? owner.bannerView.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adState.bidResponse = bidResponse;
        }
        // Runs for all events, not just LOADED, so the tracker follows each status change before
        // the superclass acts.
        owner.adState.updateStatus(adEvent);
        super.onEvent(adEvent);
    }
}
