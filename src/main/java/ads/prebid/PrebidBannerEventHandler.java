/*
 * Extends the Prebid GAM banner event handler so that each event first updates the PrebidBanner
 * owner's bid tracker before the superclass handles it. On LOADED it copies the current bid
 * response from the owner's banner view, or null when no view is stored, into the tracker; every
 * event, LOADED or not, is then passed to updateStatus and finally to super.onEvent.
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
 * Prebid GAM banner event handler.
 *
 * <p>Bridges Prebid events to owner state and delegates final handling to super class.
 */
public final class PrebidBannerEventHandler extends GamBannerEventHandler {
    public final PrebidBanner owner;

    public PrebidBannerEventHandler(
            final Context context,
            final String adUnitId,
            final PrebidBanner owner,
            final AdSize[] sizes
    ) {
        super(context, adUnitId, sizes);
        this.owner = owner;
    }

    @Override
    public void onEvent(final AdEvent adEvent) {
        AdLogger.logDebug("adEvent " + adEvent);
        if (adEvent == AdEvent.LOADED) {
            AdLogger.logDebug("bidResponse : " + (owner.bannerView != null ? owner.bannerView.getBidResponse() : null));
            final BidStatusTracker adState = owner.adState;
            final BidResponse bidResponse =
                    owner.bannerView != null ? owner.bannerView.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            // Stored before updateStatus runs below, so the LOADED status change sees the new bid
            // response.
            adState.bidResponse = bidResponse;
        }
        owner.adState.updateStatus(adEvent);
        super.onEvent(adEvent);
    }
}
