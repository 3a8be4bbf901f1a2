/*
 * Handles MAX native load callbacks for MaxNativeAdProvider. The provider holds one loaded MaxAd,
 * which a new load replaces and a failed load clears, and each outcome updates the provider's
 * demandTracker before onLoadResult or onLoadTimeout is called. Clicks become Requests metrics.
 */
package ads.applovin

import app.ads.config.AdEvent2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

/** MAX native: destroy the previously loaded [MaxAd] if present, store the new one, then report the load result. */
class MaxNativeLoadListener(
    private val adapter: MaxNativeAdProvider,
    private val retry: Boolean,
    private val request: AdRequest
) : MaxNativeAdListener() {

    /**
     * Only one MaxAd is held at a time. The previous one is destroyed through the loader before
     * being replaced. Without a loader it is replaced undestroyed.
     */
    override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, ad: MaxAd) {
        val loadedAd = adapter.loadedAd
        val loader: MaxNativeAdLoader? = adapter.nativeLoader
        if (loadedAd != null && loader != null) {
            loader.destroy(loadedAd)
        }
        adapter.loadedAd = ad
        val networkName = ad.networkName
        // "Prebid" anywhere in the name, or "Custom Network", marks a won Prebid bid. A null name
        // counts as an ordinary load.
        if (networkName != null && (networkName.equals("Prebid", true) || 
                networkName.equals("Custom Network", true) ||
                networkName.equals("PrebidCustomNetwork", true) ||
                networkName.equals("CustomPrebidCustomNetwork", true) ||
                networkName.contains("Prebid", true))) {
            adapter.demandTracker.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            adapter.demandTracker.updateStatus(AdEvent.LOADED)
        }
        // retry goes in as the first argument of onLoadResult; the last one is always false for
        // native loads.
        adapter.onLoadResult(retry, request, false)
    }

    /**
     * Cleared so a stale ad is not kept after a failed reload. The bid is then marked failed and a
     * timeout reported.
     */
    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        adapter.loadedAd = null
        adapter.demandTracker.updateStatus(AdEvent.FAILED)
        adapter.onLoadTimeout(request)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        // A native click reports the Requests metric, the same event the other listeners send for
        // clicks.
        adapter.reportMetrics(AdEvent2.Requests, null)
    }
}
