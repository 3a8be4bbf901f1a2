/*
 * Forwards Unity banner callbacks for one load request back to the UnityBannerAd. A load or a
 * failure ends the pending load, a shown banner records the impression, a click reports a metric
 * and leaving the app releases the ad.
 */
package adapter.unity

import app.ads.config.AdEvent2
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import io.weldero.mobile.ads.base.AdRequest

class UnityBannerListener(
    private val ad: UnityBannerAd,
    private val loadFlag: Boolean,
    private val request: AdRequest
) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) {
        // Passes false as the third argument, the same value UnityBannerAd.load passes when it
        // finds the banner already loaded.
        ad.onLoadResult(loadFlag, request, false)
    }

    override fun onBannerShown(view: BannerView?) {
        ad.onAdShown(request)
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        ad.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        ad.onLoadTimeout(request)
    }

    override fun onBannerLeftApplication(bannerView: BannerView) {
        // After this the ad's bannerView is null, so a new load is needed before the next show.
        ad.release()
    }
}
