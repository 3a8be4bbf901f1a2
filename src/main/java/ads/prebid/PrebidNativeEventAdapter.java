package ads.prebid;

import org.prebid.mobile.PrebidNativeAdEventListener;

import app.ads.config.AdEvent2;

/**
 * Event adapter for fullscreen Prebid native ad.
 *
 * <p>Converts Prebid native click events to owner click metrics.
 */
public final class PrebidNativeEventAdapter implements PrebidNativeAdEventListener {

    public final PrebidNativeFullScreenAd owner;

    public PrebidNativeEventAdapter(final PrebidNativeFullScreenAd owner) {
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
