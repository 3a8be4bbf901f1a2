/*
 * Handles the full lifecycle of a Prebid interstitial unit for a PrebidInterstitial owner, using
 * the retry flag, request and context given at construction. Load success logs the winning bid's
 * targeting, refreshes the bid tracker when it is ready and reports the load result; failure
 * clears the owner's unit and reports a load timeout. Display reports estimated earnings before
 * the show, and close reports onAdClosed without releasing anything.
 */
package ads.prebid;

import android.app.Activity;
import android.content.Context;

import io.weldero.mobile.ads.base.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import ads.admob.StringBuilderLogHelper;
import ads.mraid.AdLogger;
import ads.mraid.BidStatusTracker;
import app.ads.config.AdEvent2;
import app.ads.config.Revenue;

/**
 * Prebid interstitial unit listener.
 *
 * <p>Forwards Prebid loaded/failed/displayed/click/closed callbacks to owner
 * interstitial lifecycle and metrics APIs.
 */
public final class PrebidInterstitialUnitListener implements InterstitialAdUnitListener {

    public final PrebidInterstitial owner;
    public final boolean shouldRetry;
    public final AdRequest request;
    public final Context context;

    public PrebidInterstitialUnitListener(
            final PrebidInterstitial owner,
            final boolean shouldRetry,
            final AdRequest request,
            final Context context
    ) {
        this.owner = owner;
        this.shouldRetry = shouldRetry;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onAdLoaded(final InterstitialAdUnit interstitialAdUnit) {
        // Ignores the load when a non-negative refresh timeout is set and the owner holds no load
        // timer, for example a timeout of 15 with a null timer; nothing below runs then, including
        // the load result.
        if (owner.getRefreshTimeout() >= 0 && owner.getLoadTimer() == null) return;
        if (interstitialAdUnit != null
                && interstitialAdUnit.getBidResponse() != null
                && interstitialAdUnit.getBidResponse().getWinningBid() != null) {
            // Copies the winning bid's targeting map, so the loop iterates a snapshot; each key
            // and value is only logged.
            final Map<String, String> bidding = new HashMap<>(interstitialAdUnit.getBidResponse().getWinningBid().getPrebid().getTargeting());
            for (Map.Entry<String, String> entry : bidding.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                StringBuilderLogHelper.logAppended(
                        new StringBuilder("key :").append(key).append(" - values : "),
                        value
                );
            }
        }
        final BidStatusTracker adState = owner.adState;
        // Unlike the banner listeners, the bid response is copied and APP_EVENT_RECEIVED is set
        // only when the tracker already reports ready; otherwise the tracker keeps its current
        // state.
        if (adState.ready) {
            final BidResponse bidResponse =
                    interstitialAdUnit != null ? interstitialAdUnit.getBidResponse() : null;
            AdLogger.logDebug("updateBidResponse");
            adState.bidResponse = bidResponse;
            owner.adState.updateStatus(AdEvent.APP_EVENT_RECEIVED);
        }
        // The bidder is read after any update above and is only logged.
        final String partnerId = owner.adState.bidder;
        StringBuilderLogHelper.logAppended(new StringBuilder("getPartnerId() 1 : "), partnerId);
        owner.onLoadResult(shouldRetry, request, false);
    }

    @Override
    public void onAdDisplayed(final InterstitialAdUnit interstitialAdUnit) {
        AdLogger.logDebug("PrebidInterstitial onAdDisplayed");
        // Earnings are reported on every display, even when the tracker is not ready, always in
        // USD using winBidPrice.
        owner.reportMetrics(AdEvent2.EstEarning, new Revenue(
                owner.adState.winBidPrice,
                "USD"
        ));
        owner.onAdShown(request);
        // The test log is written only for an Activity context; with any other Context the show is
        // still reported.
        if (context instanceof Activity) {
            owner.showTestLog(context);
        }
    }

    @Override
    public void onAdFailed(final InterstitialAdUnit interstitialAdUnit, final AdException exception) {
        StringBuilderLogHelper.logAppended(
                new StringBuilder("PrebidInterstitial onAdFailed : "),
                exception != null ? exception.getMessage() : null
        );
        // The unit is cleared before the timeout is reported, so no failed unit remains on the
        // owner.
        owner.interstitialUnit = null;
        owner.onLoadTimeout(request);
    }

    @Override
    public void onAdClicked(final InterstitialAdUnit interstitialAdUnit) {
        owner.reportMetrics(AdEvent2.Requests, null);
        AdLogger.logDebug("onAdClick 2");
    }

    @Override
    public void onAdClosed(InterstitialAdUnit interstitialAdUnit) {
        AdLogger.logDebug("PrebidInterstitial onAdClosed");
        owner.onAdClosed(request);
    }
}
