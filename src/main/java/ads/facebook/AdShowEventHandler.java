/*
 * Turns AdCallbacks events from a full-screen display into calls on a FanBannerFullScreenAd owner,
 * each carrying the request fixed at construction. Hiding closes the ad. Showing reports the ad
 * shown and then writes a test log with the stored context. Destruction releases the owner.
 */
package ads.facebook;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

import org.jetbrains.annotations.NotNull;

public final class AdShowEventHandler implements AdCallbacks {
    @NotNull
    public final FanBannerFullScreenAd owner;
    @NotNull
    public final AdRequest adRequest;
    @NotNull
    public final Context context;

    public AdShowEventHandler(@NotNull FanBannerFullScreenAd owner,
                              @NotNull AdRequest adRequest, @NotNull Context context) {
        this.owner = owner;
        this.adRequest = adRequest;
        this.context = context;
    }

    @Override
    public final void onAdHidden() {
        owner.onAdClosed(adRequest);
    }

    @Override
    public final void onAdShowed() {
        owner.onAdShown(adRequest);
        owner.showTestLog(context);
    }

    @Override
    public final void onDestroy() {
        owner.release();
    }
}
