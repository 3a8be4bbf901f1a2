package ads.pangle;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Lifecycle bridge for {@link PangleNative}.
 *
 * <p>Forwards Pangle native interaction callbacks into the internal
 * {@link PangleNative} lifecycle such as show tracking and click reporting.
 */
public final class PangleNativeAdapter implements PAGNativeAdInteractionListener {

    public final PangleNative owner;
    public final AdRequest request;
    public final ViewGroup container;

    public PangleNativeAdapter(
            final PangleNative owner,
            final AdRequest request,
            final ViewGroup container
    ) {
        this.owner = owner;
        this.request = request;
        this.container = container;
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
        owner.addBannerAd(request.getContext(), container);
        owner.onAdShown(request);
    }
}
