/*
 * Relays Pangle banner interaction callbacks to a PangleBannerFullScreen owner. A click is
 * reported as an AdEvent2.Requests metric with no revenue, a dismiss releases the owner, and the
 * show callback does nothing.
 */
package ads.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;

import app.ads.config.AdEvent2;

/**
 * Click adapter for fullscreen Pangle banner.
 *
 * <p>Forwards SDK click callbacks to {@link PangleBannerFullScreen#reportMetrics(app.ads.config.AdEvent2, app.ads.config.Revenue)}.
 */
public final class PangleBannerClickListener implements PAGBannerAdInteractionListener {

    public final PangleBannerFullScreen owner;

    public PangleBannerClickListener(final PangleBannerFullScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public void onAdDismissed() {
        // Dismiss only releases the owner; no close or dismiss event is reported from this
        // listener.
        owner.release();
    }

    @Override
    public void onAdShowed() {
    }
}
