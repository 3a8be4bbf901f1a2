/*
 * Turns the Prebid native outcome of one full-screen request into calls on the owning
 * PrebidNativeFullScreenAd. On success the ad is put on the owner's container, the owner's
 * adHandler gets APP_EVENT_RECEIVED, the view is bound to the request, and owner.onLoadResult runs
 * with showOnLoad as its first argument. Both failure callbacks end in owner.onLoadTimeout.
 */
package ads.prebid

import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdLogger
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.PrebidNativeAdListener
import org.prebid.mobile.eventhandlers.AdEvent

class PrebidNativeFullScreenListener(
    private val owner: PrebidNativeFullScreenAd,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : PrebidNativeAdListener {

    /**
     * The ad must be assigned before bindView, which reads the lateinit nativeAd. If
     * owner.container is null nothing is bound, but the load result is still reported.
     */
    override fun onPrebidNativeLoaded(ad: PrebidNativeAd) {
        AdLogger.logDebug("onPrebidNativeLoaded call")
        owner.container?.nativeAd = ad
        // The adHandler is updated even when there is no container and nothing gets bound.
        owner.adHandler.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        owner.container?.bindView(request)
        owner.onLoadResult(showOnLoad, request, false)
    }

    /**
     * Not-found and not-valid responses are both reported as a load timeout.
     */
    override fun onPrebidNativeNotFound() {
        AdLogger.logDebug("onPrebidNativeNotFound call")
        owner.onLoadTimeout(request)
    }

    override fun onPrebidNativeNotValid() {
        AdLogger.logDebug("onPrebidNativeNotValid call")
        owner.onLoadTimeout(request)
    }
}
