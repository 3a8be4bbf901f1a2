package ads.internal

import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest

/**
 * Starts loading an ad network entry that was already listed for the ad id,
 * or keeps the request as current when its cache is loaded.
 */
class UpdatedAdLoad(
    private val adNet: AdConfig2,
    private val request: AdRequest,
    private val listener: PendingLoadListener
) {
    fun run() {
        val requestNew = request.clone(listener)
        // When the cache is already loaded no load starts; the cloned request, carrying the
        // pending listener, is only stored as current.
        if (!adNet.isCacheLoaded) {
            adNet.loadOrShowAd(requestNew, false)
        } else {
            adNet.currentRequest = requestNew
        }
    }
}
