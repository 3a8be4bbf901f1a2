/*
 * Forwards Facebook native ad callbacks for one request to its FanNativeAd, reporting load
 * results, errors and clicks.
 */
package ads.facebook

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

class FanNativeListener(
        private val ad: FanNativeAd,
        private val adRequest: AdRequest,
        private val preload: Boolean
) : NativeAdListener {
    override fun onMediaDownloaded(ad: Ad) {
    }

    override fun onError(ad: Ad, adError: AdError) {
        // The native ad is cleared before the error is reported, so the failed ad is not kept.
        this.ad.nativeAd = null
        this.ad.onLoadTimeout(adRequest)
    }

    override fun onAdLoaded(ad: Ad) {
        this.ad.onLoadResult(preload, adRequest, false)
    }

    override fun onAdClicked(ad: Ad) {
        this.ad.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onLoggingImpression(ad: Ad) {
    }

}
