package app.model

import ads.core.AbstractAd

/**
 * The listener of one waterfall entry, shared by every adapter the entry builds. An adapter that
 * holds a loaded ad it can show again passes itself with accept = true, so the entry serves the
 * next load or show from it; any other result drops that cached adapter.
 */
class AdCallback(private val adNet: AdConfig2) {
    fun onResult(ad: AbstractAd?, accept: Boolean) {
        adNet.cachedAd = if (accept) ad else null
        adNet.isCacheLoaded = adNet.cachedAd != null
    }
}
