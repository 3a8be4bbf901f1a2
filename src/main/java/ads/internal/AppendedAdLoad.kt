package ads.internal

import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest

/**
 * Starts loading an ad network entry appended to an existing ad model.
 */
class AppendedAdLoad(
    private val adNet: AdConfig2,
    private val request: AdRequest,
    private val listener: PendingLoadListener
) {
    fun run() {
        // The request is cloned with the pending listener before it is either loaded or stored as
        // current.
        val requestNew = request.clone(listener)
        if (!adNet.isCacheLoaded) {
            adNet.loadOrShowAd(requestNew, false)
        } else {
            adNet.currentRequest = requestNew
        }
    }
}
