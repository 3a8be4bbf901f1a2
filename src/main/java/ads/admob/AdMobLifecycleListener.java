/*
 * Forwards full-screen lifecycle callbacks to an AdmobBannerFullScreen adapter for one stored
 * AdRequest. When the content shows, it pauses the adapter's AdView first, then reports the show
 * and runs the test log. A hide maps to onAdClosed and a destroy maps to onAdDismissed.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import io.weldero.mobile.ads.base.AdRequest;

import ads.mraid.AdCallbacks;

public final class AdMobLifecycleListener implements AdCallbacks {

    public final Context context;
    public final AdmobBannerFullScreen adapter;
    public final AdRequest request;

    public AdMobLifecycleListener(AdmobBannerFullScreen adapter, AdRequest request, Context context) {
        this.adapter = adapter;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onAdShowed() {
        // adView is read from the adapter at call time and may be null; in that case no pause
        // happens, but the shown event and the test log still fire.
        AdView adView = adapter.adView;
        if (adView != null) {
            adView.pause();
        }
        adapter.onAdShown(request);
        adapter.showTestLog(context);
    }

    @Override
    public void onAdHidden() {
        adapter.onAdClosed(request);
    }

    @Override
    public void onDestroy() {
        adapter.onAdDismissed(request);
    }
}
