/*
 * Routes Unity callbacks for the full-screen banner back to its ad. Load success or failure ends
 * the pending load, a click reports a metric and leaving the app releases the ad.
 */
package adapter.unity

import app.ads.config.AdEvent2
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import io.weldero.mobile.ads.base.AdRequest

class UnityFullScreenBannerListener constructor(private val ad: UnityFullScreenBannerAd, private val loadFlag: Boolean, private val request: AdRequest) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) {
        ad.onLoadResult(loadFlag, request, true)
    }

    /**
     * Nothing is recorded here when the banner is shown.
     */
    override fun onBannerShown(view: BannerView?) {}
    override fun onBannerClick(bannerAdView: BannerView) {
        ad.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        ad.onLoadTimeout(request)
    }

    override fun onBannerLeftApplication(bannerView: BannerView) {
        ad.release()
    }
}
