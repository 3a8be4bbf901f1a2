/*
 * Starts the load for the entry of a newly created model, or only records the cloned request as
 * current when the entry's cache is already loaded.
 */
package ads.internal

import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest

/**
 * Loads the first ad config for an ad id.
 */
class FirstAdLoad(
    private val adNet: AdConfig2,
    private val request: AdRequest,
    private val listener: PendingLoadListener
) {
    fun run() {
        val requestNew = request.clone(listener)
        if (!adNet.isCacheLoaded) {
            adNet.loadOrShowAd(requestNew, false)
        } else {
            adNet.currentRequest = requestNew
        }
    }
}
