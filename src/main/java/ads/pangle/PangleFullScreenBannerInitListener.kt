/*
 * After the Pangle SDK starts, loads a 300x250 banner for a PangleBannerFullScreen and forwards
 * the result to PangleFullScreenBannerLoadListener; an initialization error ends the load through
 * onLoadTimeout.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger
import app.ads.config.AdEvent2

internal class PangleFullScreenBannerInitListener(
    private val bannerFullScreen: PangleBannerFullScreen,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onDone() {
        // This local shadows the constructor's request, so the AdRequest passed on below must be
        // named this.request.
        val request = PAGBannerRequest(PAGBannerSize.BANNER_W_300_H_250)
        // Same logEnabled substitution of a fixed placement code as on the inline banner path.
        val adCode =
            bannerFullScreen.adCode.let { if (AdLogger.logEnabled) "980099802" else it }
        PAGBannerAd.loadAd(
            adCode,
            request,
            PangleFullScreenBannerLoadListener(bannerFullScreen, this.request, showOnLoad)
        )
        bannerFullScreen.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        bannerFullScreen.onLoadTimeout(request)
    }
}
