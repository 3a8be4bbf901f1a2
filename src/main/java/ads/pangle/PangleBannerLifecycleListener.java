/*
 * Maps the generic AdCallbacks lifecycle of a full-screen Pangle banner onto its
 * PangleBannerFullScreen owner, reusing the request and context captured at construction for every
 * callback. Hidden becomes a close, shown becomes a show report followed by the test log, and
 * destroy becomes a dismiss, so close and dismiss reach the owner as separate events.
 */
package ads.pangle;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Lifecycle bridge for full-screen Pangle banner ads.
 *
 * <p>Converts {@link AdCallbacks} into owner lifecycle calls: show/close/dispose.
 */
public final class PangleBannerLifecycleListener implements AdCallbacks {

    public final PangleBannerFullScreen owner;
    public final AdRequest request;
    public final Context context;

    public PangleBannerLifecycleListener(
            final PangleBannerFullScreen owner,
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
