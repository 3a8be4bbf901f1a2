package ads.prebid

import ads.mraid.AdLogger
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.PrebidNativeAdListener
import org.prebid.mobile.eventhandlers.AdEvent

/** Funnels PBS native callbacks back into the provider's host lifecycle. */
internal class PrebidNativeListener(
    private val host: PrebidNativeProvider,
    private val request: AdRequest,
    private val reloadOnLoad: Boolean,
) : PrebidNativeAdListener {
    /**
     * nativeAd must be stored before renderAd, which reads it. If the holder is null, rendering is
     * skipped but the load result is still reported.
     */
    override fun onPrebidNativeLoaded(ad: PrebidNativeAd) {
        AdLogger.logDebug("onPrebidNativeLoaded call")
        host.nativeAdHolder?.nativeAd = ad
        host.earningsTracker.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        host.nativeAdHolder?.renderAd(request)
        host.onLoadResult(reloadOnLoad, request, false)
    }

    /**
     * Reported as a load timeout, and unlike the Google path no earnings event is tracked. The
     * holder is dropped, so the next load fetches again.
     */
    override fun onPrebidNativeNotFound() {
        AdLogger.logDebug("onPrebidNativeNotFound call")
        host.nativeAdHolder = null
        host.onLoadTimeout(request)
    }

    /**
     * Same handling as not-found.
     */
    override fun onPrebidNativeNotValid() {
        AdLogger.logDebug("onPrebidNativeNotValid call")
        host.nativeAdHolder = null
        host.onLoadTimeout(request)
    }
}
