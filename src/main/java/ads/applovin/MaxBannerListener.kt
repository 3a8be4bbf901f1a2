/*
 * Turns MAX ad view callbacks for the banner into adapter state and metrics. A load records a
 * Prebid or plain win in the bid tracker and then reports the load result. A load or display
 * failure detaches this listener and clears adView, which makes the adapter's isShowAllowed false
 * until a new init builds a new view. Displays stop auto-refresh, and clicks are counted.
 */
package ads.applovin

import app.ads.config.AdEvent2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

/**
 * MAX inline banner listener: reports the bid status and forwards load, display and click events to [MaxBannerAdapter].
 */
class MaxBannerListener(
    private val banner: MaxBannerAdapter,
    private val retry: Boolean,
    private val request: AdRequest
) : MaxAdViewAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        val networkName = ad.networkName
        // Any name containing "Prebid" counts as Prebid, and so does exactly "Custom Network". Any
        // other name, or a null name, is recorded as a plain LOADED.
        if (networkName != null && (networkName.equals("Prebid", ignoreCase = true)
                || networkName.equals("Custom Network", ignoreCase = true)
                || networkName.equals("PrebidCustomNetwork", ignoreCase = true)
                || networkName.equals("CustomPrebidCustomNetwork", ignoreCase = true)
                || networkName.contains("Prebid", ignoreCase = true))
        ) {
            banner.demandTracker.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            banner.demandTracker.updateStatus(AdEvent.LOADED)
        }
        // The retry flag is the autoLoad value passed down from BannerInitListener.
        banner.onLoadResult(retry, request, false)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        banner.demandTracker.updateStatus(AdEvent.FAILED)
        // A load failure is reported as a timeout, the same path as an init failure, before the
        // view is dropped.
        banner.onLoadTimeout(request)
        banner.adView?.setListener(null)
        banner.adView = null
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // The extra parameter is set before stopAutoRefresh, so the banner stays fixed while it is
        // shown.
        banner.adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        banner.adView?.stopAutoRefresh()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // A display failure goes to onLoadFailed rather than onLoadTimeout.
        banner.onLoadFailed(request)
        banner.adView?.setListener(null)
        banner.adView = null
    }

    override fun onAdClicked(ad: MaxAd) {
        // Clicks are reported under the Requests metric.
        banner.reportMetrics(AdEvent2.Requests, null)
    }

    /**
     * The hidden, expanded and collapsed callbacks need no handling here.
     */
    override fun onAdHidden(ad: MaxAd) = Unit

    override fun onAdExpanded(ad: MaxAd) = Unit

    override fun onAdCollapsed(ad: MaxAd) = Unit
}
