package ads.prebid;

import org.prebid.mobile.PrebidNativeAdEventListener;

import app.ads.config.AdEvent2;

/**
 * Click event adapter for {@link PrebidNativeProvider}.
 *
 * <p>Maps Prebid native click events to owner click metrics.
 */
public final class PrebidNativeEventListener implements PrebidNativeAdEventListener {

    public final PrebidNativeProvider owner;

    public PrebidNativeEventListener(final PrebidNativeProvider owner) {
        this.owner = owner;
    }

    /**
     * Only clicks are reported; impression and expiry are ignored.
     */
    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdExpired() {
    }
}
