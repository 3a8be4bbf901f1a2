/*
 * Connects an Audience Network banner's listener to its FanBannerAd and AdView. A load shows the
 * view and reports the result with the preload flag, an error hides the view and ends as a
 * timeout, and a click reports AdEvent2.Requests. Impressions are ignored.
 */
package ads.facebook

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

/**
 * Forwards Audience Network banner callbacks to FanBannerAd.
 */
class FanBannerListener(
        private val adView: AdView,
        private val ad: FanBannerAd,
        private val adRequest: AdRequest,
        private val preload: Boolean,
) : AdListener {
    /**
     * Any load error hides the banner and goes through the load-timeout path.
     */
    override fun onError(ad: Ad, adError: AdError) {
        adView.visibility = View.GONE
        this.ad.onLoadTimeout(adRequest)
    }

    override fun onLoggingImpression(ad: Ad) {
    }

    /**
     * The banner becomes visible only once it has loaded.
     */
    override fun onAdLoaded(ad: Ad) {
        adView.visibility = View.VISIBLE
        // The last flag is always false for this banner.
        this.ad.onLoadResult(preload, adRequest, false)
    }

    override fun onAdClicked(ad: Ad) {
        this.ad.reportMetrics(AdEvent2.Requests, null)
    }
}
