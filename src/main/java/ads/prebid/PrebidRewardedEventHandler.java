/*
 * Extends the Prebid custom GAM rewarded handler so that events first update the PrebidRewardAd
 * owner's bid tracker, held in its adInfo field, before super.onEvent runs. On LOADED the bid
 * response of the owner's rewarded unit, or null when there is no unit, is stored; every event,
 * including LOADED, then goes through updateStatus.
 */
package ads.prebid;

import android.app.Activity;
import android.content.Context;

import org.prebid.mobile.api.eventhandlers.CustomGamRewardedEventHandler;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;

/**
 * Prebid GAM rewarded event handler.
 *
 * <p>Bridges Prebid rewarded events to owning rewarded ad state while delegating
 * final GAM callback handling to super class.
 */
public final class PrebidRewardedEventHandler extends CustomGamRewardedEventHandler {

    public final PrebidRewardAd owner;

    public PrebidRewardedEventHandler(
            final Context context,
            final String adUnitId,
            final PrebidRewardAd owner
    ) {
        // Construction needs an Activity context; any other Context type fails this cast with
        // ClassCastException.
        super((Activity) context, adUnitId);
        this.owner = owner;
    }

    @Override
    public void onEvent(final AdEvent adEvent) {
        if (adEvent == AdEvent.LOADED) {
            final BidStatusTracker adInfo = owner.adInfo;
            final BidResponse bidResponse =
                    owner.rewardedAdUnit != null ? owner.rewardedAdUnit.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adInfo.bidResponse = bidResponse;
        }
        owner.adInfo.updateStatus(adEvent);
        super.onEvent(adEvent);
    }
}
