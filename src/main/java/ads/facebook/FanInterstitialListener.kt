/*
 * Forwards Facebook interstitial callbacks for one request to its FanInterstitialAd, so that
 * loading, display, dismissal, errors and clicks go through that ad's shared reporting methods.
 */
package ads.facebook

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

class FanInterstitialListener(
        private val ad: FanInterstitialAd,
        private val adRequest: AdRequest,
        private val context: Context,
        private val preload: Boolean
) : InterstitialAdListener {

    override fun onInterstitialDisplayed(ad: Ad) {
        // The display callback counts as shown, and the test log uses the context of the request.
        this.ad.onAdShown(adRequest)
        this.ad.showTestLog(context)
    }

    override fun onInterstitialDismissed(ad: Ad) {
        this.ad.onAdClosed(adRequest)
    }

    override fun onError(ad: Ad, adError: AdError) {
        // Any SDK error is treated as a load timeout.
        this.ad.onLoadTimeout(adRequest)
    }

    override fun onAdLoaded(ad: Ad) {
        this.ad.onLoadResult(preload, adRequest, true)
    }

    override fun onAdClicked(ad: Ad) {
        this.ad.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onLoggingImpression(ad: Ad) {
    }

}
