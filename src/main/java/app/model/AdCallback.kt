package app.model

import ads.core.AbstractAd

/**
 * The listener of one waterfall entry, shared by every adapter the entry builds. An adapter that
 * has loaded an ad without showing it passes itself, so the entry serves the next load or show
 * from it; a shown, failed or rejected adapter passes null. After a show, loadNext tells that the
 * adapter is loading the next ad: a request for the entry meanwhile waits as currentRequest and
 * is served once the adapter reports.
 */
class AdCallback(private val adNet: AdConfig2) {
    fun onResult(ad: AbstractAd?, loadNext: Boolean) {
        adNet.cachedAd = ad
        adNet.isCacheLoaded = loadNext
        if (!loadNext) adNet.currentRequest?.let {
            adNet.currentRequest = null
            adNet.loadOrShowAd(it, false)
        }
    }
}
