/*
 * Once the Pangle SDK is ready, maps the request to a banner size and starts the SDK banner load
 * for a PangleBanner, with results going to PangleBannerLoadListener; an initialization error ends
 * the load through onLoadTimeout.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger
import app.ads.config.AdEvent2

internal class PangleBannerInitListener(
    private val request: AdRequest,
    private val banner: PangleBanner,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onDone() {
        // Example: a NativeAdRequest of type Big gives AdTag.Big and a 728x90 banner, and a
        // BannerAdRequest with a null tag gives Small and 320x50; Full has no size of its own, so
        // it also gets 320x50.
        val tag = when (request) {
            is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> when (request.sizeType) {
                NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                else -> BannerAdRequest.AdTag.Small
            }

            else -> BannerAdRequest.AdTag.Small
        }

        val size = when (tag) {
            BannerAdRequest.AdTag.Big -> PAGBannerSize.BANNER_W_728_H_90
            BannerAdRequest.AdTag.Medium -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }

        val bannerRequest = PAGBannerRequest(size)
        // When AdLogger.logEnabled is true, a fixed placement code is used instead of the
        // configured adCode.
        val adCode = banner.adCode.let { if (AdLogger.logEnabled) "980099802" else it }
        PAGBannerAd.loadAd(adCode, bannerRequest, PangleBannerLoadListener(request, banner, showOnLoad))
        // PA_Loaded is reported right after loadAd is called, before the SDK answers.
        banner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        banner.onLoadTimeout(request)
    }

}
