/*
 * Reports clicks on a PangleNativeAd to its owner as an AdEvent2.Requests metric with null
 * revenue; dismiss and show callbacks are ignored.
 */
package ads.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

import app.ads.config.AdEvent2;

/**
 * Click adapter for {@link PangleNativeAd}.
 *
 * <p>Forwards click callbacks to owner metrics.
 */
public final class PangleNativeClickListener implements PAGNativeAdInteractionListener {

    public final PangleNativeAd owner;

    public PangleNativeClickListener(final PangleNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    /**
     * No-op: unlike the Pangle banner listeners, a dismiss does not release the owner here.
     */
    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdShowed() {
    }
}
