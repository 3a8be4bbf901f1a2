/*
 * Turns a completed load into a show: the request hears onLoaded, then the state listener shows
 * the ad for the key.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlin.jvm.internal.Ref
import ads.mraid.AdLogger

/**
 * Listener that forwards loaded state and shows the ad.
 */
class ShowAfterLoadListener(
    private val request: AdRequest,
    private val key: String,
    private val requestRef: Ref.ObjectRef<AdRequest>,
    private val weldeRoAd: WeldeRoAd
) : AdLoaderListener {
    override fun onLoaded() {
        request.adLoaderListener?.onLoaded()
        // The request shown is requestRef.element, which need not be the request that was notified
        // of loading.
        AdLogger.logDebug("requestNew : " + key + " " + requestRef.element.isImpression)
        weldeRoAd.stateListener.show(key, requestRef.element)
    }

    /**
     * Load errors go to WeldeRoAd.handleError rather than straight to the request listener.
     */
    override fun onError(code: ErrorCode) {
        WeldeRoAd.handleError(weldeRoAd, request, key, code)
    }
}
