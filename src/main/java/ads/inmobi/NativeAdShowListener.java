/*
 * Passes AdCallbacks events to an InMobiNativeFullScreenAd owner using the request and context
 * fixed when it was built. A hide leads to onAdClosed. A show leads to onAdShown and then a test
 * log with the context. Destruction leads to onAdDismissed for that request rather than a release.
 */
package ads.inmobi;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

import org.jetbrains.annotations.NotNull;

public final class NativeAdShowListener implements AdCallbacks {
    @NotNull
    public final InMobiNativeFullScreenAd owner;
    @NotNull
    public final AdRequest adRequest;
    @NotNull
    public final Context context;

    public NativeAdShowListener(@NotNull InMobiNativeFullScreenAd owner,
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
        owner.onAdDismissed(adRequest);
    }
}
