/*
 * Forwards Audience Network native events for a full-screen native ad to FanNativeFullScreenAd. A
 * load reports the result with autoShow, an error clears the native ad and ends as a timeout, and
 * a click reports AdEvent2.Requests. Media and impression events are ignored.
 */
package ads.facebook

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

class FanNativeFullScreenListener(private val owner: FanNativeFullScreenAd, private val request: AdRequest, private val autoShow: Boolean) : NativeAdListener {
    override fun onMediaDownloaded(ad: Ad) {}
    override fun onError(ad: Ad, adError: AdError) {
        // Clearing the ad makes isReadyToShow false, so the next load builds a new NativeAd. Any
        // SDK error is reported through onLoadTimeout.
        owner.nativeAd = null
        owner.onLoadTimeout(request)
    }

    override fun onAdLoaded(ad: Ad) {
        owner.onLoadResult(autoShow, request, false)
    }

    override fun onAdClicked(ad: Ad) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onLoggingImpression(ad: Ad) {}
}
