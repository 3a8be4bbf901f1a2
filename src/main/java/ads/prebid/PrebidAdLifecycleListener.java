/*
 * Drives a PrebidBannerFullScreen owner from generic AdCallbacks events, using the request and
 * context captured at construction. On show it records the show, writes the test log and, only
 * when the owner's bid tracker is ready, reports the winning bid price as estimated earnings.
 * Hidden and destroy map to close and dismiss.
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
public final class PrebidAdLifecycleListener implements AdCallbacks {
    public final PrebidBannerFullScreen owner;
    public final AdRequest request;
    public final Context context;

    public PrebidAdLifecycleListener(
            final PrebidBannerFullScreen owner,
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
        // When ready is false no EstEarning event is sent at all; when it is true the revenue is
        // tagged USD whatever the bid.
        if(owner.adState.ready) {
            owner.reportMetrics(
                    AdEvent2.EstEarning,
                    new Revenue(
                            owner.adState.winBidPrice,
                            "USD"
                    )
            );
        }
    }

    @Override
    public void onDestroy() {
        owner.onAdDismissed(request);
    }
}
