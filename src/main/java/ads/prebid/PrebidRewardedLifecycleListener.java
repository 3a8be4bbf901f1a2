/*
 * Maps generic AdCallbacks events onto a PrebidNativeFullScreenAd owner, with the request and
 * context captured at construction. On show, estimated earnings from the winning bid price in USD
 * are reported first, and only when the owner's adHandler tracker is ready; the show and the test
 * log follow. Hidden becomes a close and destroy becomes a dismiss.
 */
package ads.prebid;

import android.content.Context;

import io.weldero.mobile.ads.base.AdRequest;

import ads.mraid.AdCallbacks;
import app.ads.config.AdEvent2;
import app.ads.config.Revenue;

/**
 * Fullscreen lifecycle callbacks used by generic ad containers.
 */
public final class PrebidRewardedLifecycleListener implements AdCallbacks {
    public final PrebidNativeFullScreenAd owner;
    public final AdRequest request;
    public final Context context;

    public PrebidRewardedLifecycleListener(
            final PrebidNativeFullScreenAd owner,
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
        // Here the earnings metric comes before onAdShown, the reverse of the order in
        // PrebidAdLifecycleListener.
        if(owner.adHandler.ready) {
            owner.reportMetrics(
                    AdEvent2.EstEarning,
                    new Revenue(
                            owner.adHandler.winBidPrice,
                            "USD"
                    )
            );
        }
        owner.onAdShown(request);
        owner.showTestLog(context);
    }

    @Override
    public void onDestroy() {
        owner.onAdDismissed(request);
    }
}
