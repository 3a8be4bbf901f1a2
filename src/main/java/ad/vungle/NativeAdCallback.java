/*
 * Relays a full-screen native ad's lifecycle to its VungleNativeFullScreenAdapter, passing the
 * AdRequest captured at construction with each call. A show reports the shown event and then
 * writes the test log, destroy is reported as a dismissal, and hide is reported as a close.
 */
package ad.vungle;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

public final class NativeAdCallback implements AdCallbacks {
    public final VungleNativeFullScreenAdapter controller;
    public final AdRequest request;
    public final Context context;

    public NativeAdCallback(VungleNativeFullScreenAdapter controller, AdRequest request, Context context) {
        this.controller = controller;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void onAdShowed() {
        // The shown event goes to the controller first, so showTestLog runs only after onAdShown
        // has returned.
        this.controller.onAdShown(this.request);
        this.controller.showTestLog(this.context);
    }

    @Override
    public final void onDestroy() {
        this.controller.onAdDismissed(this.request);
    }

    @Override
    public final void onAdHidden() {
        this.controller.onAdClosed(this.request);
    }
}
