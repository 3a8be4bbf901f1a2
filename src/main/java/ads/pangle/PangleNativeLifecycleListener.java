/*
 * Translates AdCallbacks events for a full-screen Pangle native ad into PangleNativeAd lifecycle
 * calls, reusing the request and context captured in the constructor. Hidden maps to onAdClosed,
 * shown maps to onAdShown followed by the test log, and destroy maps to onAdDismissed, so close
 * and dismiss are two separate owner events.
 */
package ads.pangle;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Lifecycle bridge for full-screen Pangle native ads.
 *
 * <p>Converts {@link AdCallbacks} into owner lifecycle calls: show/close/dispose.
 */
public final class PangleNativeLifecycleListener implements AdCallbacks {

    public final PangleNativeAd owner;
    public final AdRequest request;
    public final Context context;

    public PangleNativeLifecycleListener(
            final PangleNativeAd owner,
            final AdRequest request,
            final Context context
    ) {
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onAdHidden() {
        owner.onAdClosed(request);
    }

    @Override
    public void onAdShowed() {
        owner.onAdShown(request);
        owner.showTestLog(context);
    }

    @Override
    public void onDestroy() {
        owner.onAdDismissed(request);
    }
}
