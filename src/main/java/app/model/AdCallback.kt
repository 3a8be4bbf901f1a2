/*
 * Stores whatever adapter it is given, or null, in the entry's cachedAd, so the latest call always
 * replaces the earlier one.
 */
package app.model

import ads.core.AbstractAd

/**
 * The listener of one waterfall entry, shared by every adapter the entry builds. An adapter that
 * has loaded an ad without showing it passes itself, so the entry serves the next load or show
 * from it; a shown, failed or rejected adapter passes null, and so does one that starts loading
 * the next ad after a show (loadNext), which passes itself again once that load is done.
 */
class AdCallback(private val adNet: AdConfig2) {
    fun onResult(ad: AbstractAd?, loadNext: Boolean) {
        adNet.cachedAd = ad
    }
}
