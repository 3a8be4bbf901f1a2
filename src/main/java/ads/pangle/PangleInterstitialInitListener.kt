/*
 * Continues a PangleInterstitial load after SDK init. onDone clears the old ad and starts
 * PAGInterstitialAd.loadAd with a PangleInterstitialLoadListener; an init error goes to
 * onLoadTimeout.
 */
package ads.pangle

import app.ads.config.AdEvent2
import ads.mraid.AdLogger
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class PangleInterstitialInitListener(
    private val ad: PangleInterstitial,
    private val request: AdRequest,
    val showAfterLoad: Boolean
) :
    InitAdListener {
    override fun onDone() {
        // Clearing first keeps isReadyToShow false while the new load is pending.
        ad.interstitialAd = null
        val interstitialRequest = PAGInterstitialRequest()
        // When AdLogger.logEnabled, a fixed code replaces ad.adCode.
        val adCode = if (AdLogger.logEnabled) "980088188" else ad.adCode
        PAGInterstitialAd.loadAd(
            adCode,
            interstitialRequest,
            PangleInterstitialLoadListener(
                ad,
                request,
                showAfterLoad
            )
        )
        ad.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        this.ad.onLoadTimeout(request)
    }
}
