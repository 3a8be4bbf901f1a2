/*
 * Writes the SDK's banner load result into the owning PangleBanner: on success the ad is stored
 * and onLoadResult continues, on error the ad is cleared, the code and message logged, and
 * onLoadTimeout ends the load.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdLogger

internal class PangleBannerLoadListener(
    private val request: AdRequest,
    private val banner: PangleBanner,
    private val showOnLoad: Boolean
) : PAGBannerAdLoadListener {
    override fun onError(code: Int, message: String) {
        AdLogger.logDebug("onError code :$code - message :$message")
        banner.pagBannerAd = null
        banner.onLoadTimeout(request)
    }

    override fun onAdLoaded(bannerAd: PAGBannerAd) {
        banner.pagBannerAd = bannerAd
        banner.onLoadResult(showOnLoad, request, false)
    }
}
