package ads.prebid;

import org.prebid.mobile.api.eventhandlers.AdClickListener;

import ads.mraid.AdLogger;
import app.ads.config.AdEvent2;

/**
 * Click adapter for Prebid interstitial lifecycle.
 *
 * <p>Forwards Prebid interstitial click callback into interstitial click metrics.
 */
public final class PrebidClickListenerAdapter implements AdClickListener {

    public final PrebidInterstitial owner;

    public PrebidClickListenerAdapter(final PrebidInterstitial owner) {
        this.owner = owner;
    }

    /**
     * a() is the click callback. The "1" in the log tells it apart from the unit listener's
     * "onAdClick 2".
     */
    @Override
    public void a() {
        AdLogger.logDebug("onAdClick 1");
        owner.reportMetrics(AdEvent2.Requests, null);
    }
}
