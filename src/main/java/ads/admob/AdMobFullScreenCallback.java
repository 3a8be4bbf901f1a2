/*
 * Turns AdMob full-screen content callbacks for an AdmobInterstitial adapter into the adapter's
 * own events for one stored AdRequest. A show reports onAdShown and then runs the test log. A
 * dismissal clears the adapter's interstitialAd before reporting the close. A click reports a
 * metrics event.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

import io.weldero.mobile.ads.base.AdRequest;

import app.ads.config.AdEvent2;

public final class AdMobFullScreenCallback extends FullScreenContentCallback {

    public final Context context;
    public final AdmobInterstitial adapter;
    public final AdRequest request;

    public AdMobFullScreenCallback(AdmobInterstitial adapter, AdRequest request, Context context) {
        this.adapter = adapter;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();

        // Each override calls super first and then updates the adapter.
        adapter.onAdShown(request);
        adapter.showTestLog(context);
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // The reference is cleared first, so the adapter no longer holds the dismissed ad when
        // onAdClosed runs.
        adapter.interstitialAd = null;
        adapter.onAdClosed(request);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        adapter.reportMetrics(AdEvent2.Requests, null);
    }

}
