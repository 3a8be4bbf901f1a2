/*
 * Stores or clears the loaded SDK banner on a PangleBannerFullScreen and reports the outcome:
 * onLoadResult with true on success, onLoadTimeout on error, with nothing logged unlike the inline
 * banner listener.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

internal class PangleFullScreenBannerLoadListener(
    private val bannerFullScreen: PangleBannerFullScreen,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : PAGBannerAdLoadListener {
    override fun onError(code: Int, message: String) {
        bannerFullScreen.pagBannerAd = null
        bannerFullScreen.onLoadTimeout(request)
    }

    override fun onAdLoaded(bannerAd: PAGBannerAd) {
        bannerFullScreen.pagBannerAd = bannerAd
        bannerFullScreen.onLoadResult(showOnLoad, request, true)
    }
}
