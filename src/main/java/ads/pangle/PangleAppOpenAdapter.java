package ads.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Lifecycle bridge for {@link PangleAppOpen}.
 *
 * <p>Routes Pangle PAG app-open callbacks to the internal {@link PangleAppOpen}
 * lifecycle: show/close/click tracking and instance cleanup on dismiss.
 */
public final class PangleAppOpenAdapter implements PAGAppOpenAdInteractionListener {

    /**
     * The app-open ad whose show, close and click events this adapter forwards.
     */
    public final PangleAppOpen owner;
    /**
     * The request the show and close reports are attributed to.
     */
    public final AdRequest request;
    public final Context context;

    public PangleAppOpenAdapter(
            final PangleAppOpen owner,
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
        owner.onAdClosed(request);
        owner.release();
    }

    @Override
    public void onAdShowed() {
        owner.onAdShown(request);
        owner.showTestLog(context);
    }
}
