/*
 * Adapts ad-state callbacks to the owning full-screen banner ad. Each event passes the request
 * captured at construction, and a show also triggers the owner's test log.
 */
package adapter.unity;

import android.content.Context;

import io.weldero.mobile.ads.base.AdRequest;

import ads.mraid.AdCallbacks;

/**
 * Forwards ad lifecycle callbacks to the owning ad.
 */
public final class AdShowCallback implements AdCallbacks {

    public final UnityFullScreenBannerAd owner;
    public final AdRequest request;
    public final Context context;

    public AdShowCallback(UnityFullScreenBannerAd owner, AdRequest request, Context context) {
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void onAdHidden() {
        owner.onAdClosed(request);
    }

    @Override
    public final void onAdShowed() {
        owner.onAdShown(request);
        owner.showTestLog(context);
    }

    @Override
    public final void onDestroy() {
        // Destroy maps to dismissal, which is separate from the close reported on hide.
        owner.onAdDismissed(request);
    }

}
