/*
 * Relays full-screen ad lifecycle callbacks to an AdmobNativeFullScreen adapter, always passing
 * the same AdRequest captured at construction. A show also runs the adapter's test log with the
 * stored Context, a hide maps to onAdClosed and a destroy maps to onAdDismissed.
 */
package ads.admob;

import android.content.Context;

import io.weldero.mobile.ads.base.AdRequest;

import ads.mraid.AdCallbacks;

public final class AdLifecycleForwarder implements AdCallbacks {

    /**
     * Used only when the ad is shown, as the argument to showTestLog.
     */
    public final Context context;
    public final AdmobNativeFullScreen adapter;
    public final AdRequest request;

    public AdLifecycleForwarder(AdmobNativeFullScreen adapter, AdRequest request, Context context) {
        this.adapter = adapter;
        this.request = request;
        this.context = context;
    }


    @Override
    public final void onAdShowed() {
        // The shown event is reported before the test log runs.
        adapter.onAdShown(request);
        adapter.showTestLog(context);
    }

    @Override
    public final void onAdHidden() {
        adapter.onAdClosed(request);
    }

    @Override
    public final void onDestroy() {
        adapter.onAdDismissed(request);
    }
}
