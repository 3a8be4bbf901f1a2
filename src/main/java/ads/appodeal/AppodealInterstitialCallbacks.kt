/*
 * Forwards an Appodeal interstitial's shown, show-failed, clicked and closed events to its
 * AppodealInterstitialAdapter, each tagged with the request given at construction. Expiry is
 * ignored along with the load events.
 */
package ads.appodeal

import android.content.Context
import app.ads.config.AdEvent2
import com.appodeal.ads.InterstitialCallbacks
import io.weldero.mobile.ads.base.AdRequest

/**
 * Interstitial callbacks, set once the interstitial is loaded. Loading itself is polled by the
 * adapter, so the load callbacks do nothing.
 */
class AppodealInterstitialCallbacks(
    val owner: AppodealInterstitialAdapter,
    val request: AdRequest,
    val context: Context
) : InterstitialCallbacks {

    override fun onInterstitialLoaded(isPrecache: Boolean) {

    }

    override fun onInterstitialFailedToLoad() {

    }

    override fun onInterstitialShown() {
        // The shown event reaches the adapter before the test log is displayed with the stored
        // context.
        owner.onAdShown(request)
        owner.showTestLog(context)
    }

    /**
     * A failed show goes through onLoadFailed, which cancels the countdown and unregisters these
     * callbacks.
     */
    override fun onInterstitialShowFailed() {
        owner.onLoadFailed(request)
    }

    override fun onInterstitialClicked() {
        // Clicks are counted as AdEvent2.Requests with no extra data.
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onInterstitialClosed() {
        owner.onAdClosed(request)
    }

    override fun onInterstitialExpired() {

    }
}
