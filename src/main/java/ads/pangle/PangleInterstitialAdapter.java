/*
 * Connects Pangle interstitial interaction callbacks to a PangleInterstitial owner, using the
 * request and context fixed at construction. A click becomes an AdEvent2.Requests metric without
 * revenue, a show reports onAdShown and then writes the test log, and a dismiss closes the request
 * before releasing the owner.
 */
package ads.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Lifecycle bridge for {@link PangleInterstitial}.
 *
 * <p>Converts Pangle PAG interstitial lifecycle callbacks into owner
 * invocations for click/close/release transitions.
 */
public final class PangleInterstitialAdapter implements PAGInterstitialAdInteractionListener {

    public final PangleInterstitial owner;
    public final AdRequest request;
    public final Context context;

    public PangleInterstitialAdapter(
            final PangleInterstitial owner,
            final AdRequest request,
            final Context context
    ) {
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onAdClicked() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public void onAdDismissed() {
        // The close is reported before release is called, so the owner handles the close while it
        // is not yet released.
        owner.onAdClosed(request);
        owner.release();
    }

    @Override
    public void onAdShowed() {
        owner.onAdShown(request);
        owner.showTestLog(context);
    }
}
