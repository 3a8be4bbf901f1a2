/*
 * Wraps the Prebid custom GAM interstitial handler so that each event updates the
 * PrebidInterstitial owner's bid tracker before the superclass sees it. On LOADED the bid response
 * of the owner's interstitial unit, or null when there is none, is stored in the tracker; then
 * every event goes to updateStatus and to super.onEvent, in that order.
 */
package ads.prebid;

import android.app.Activity;
import android.content.Context;

import org.prebid.mobile.api.eventhandlers.CustomGamInterstitialEventHandler;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

/**
 * Prebid GAM interstitial event handler.
 *
 * <p>Bridges Prebid interstitial events to owner state and delegates
 * normal GAM interstitial callback handling to super class.
 */
public final class PrebidInterstitialEventHandler extends CustomGamInterstitialEventHandler {
    public final PrebidInterstitial owner;

    public PrebidInterstitialEventHandler(
            final Context context,
            final String adUnitId,
            final PrebidInterstitial owner
    ) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException during construction.
        super((Activity) context, adUnitId);
        this.owner = owner;
    }

    @Override
    public void onEvent(final AdEvent adEvent) {
        if (adEvent == AdEvent.LOADED) {
            final BidStatusTracker adState = owner.adState;
            final BidResponse bidResponse =
                    owner.interstitialUnit != null ? owner.interstitialUnit.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adState.bidResponse = bidResponse;
        }
        owner.adState.updateStatus(adEvent);
        super.onEvent(adEvent);
    }
}
