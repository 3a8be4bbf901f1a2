package ads.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;

import app.ads.config.AdEvent2;

/**
 * Lifecycle bridge for {@link PangleBanner}.
 *
 * <p>Forwards Pangle PAG banner interaction callbacks into the internal
 * {@link PangleBanner} lifecycle such as click reporting and dismiss handling.
 */
public final class PangleBannerAdapter implements PAGBannerAdInteractionListener {

    public final PangleBanner owner;

    public PangleBannerAdapter(final PangleBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public void onAdDismissed() {
        owner.release();
    }

    @Override
    public void onAdShowed() {
    }
}
