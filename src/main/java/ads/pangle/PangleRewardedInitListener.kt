/*
 * When the Pangle SDK is ready, starts a rewarded load for a PangleReward with results going to
 * PangleRewardedLoadListener and reports PA_Loaded as soon as the request is sent; an
 * initialization error ends the load through onLoadTimeout.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger
import app.ads.config.AdEvent2

internal class PangleRewardedInitListener(
    private val reward: PangleReward,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onDone() {
        val request = PAGRewardedRequest()
        // With AdLogger.logEnabled, a fixed rewarded placement code replaces adCode.
        val adCode = reward.adCode.let {
            if (AdLogger.logEnabled) "980088192" else it
        }
        PAGRewardedAd.loadAd(adCode, request, PangleRewardedLoadListener(reward, this.request, showOnLoad))
        reward.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        reward.onLoadTimeout(request)
    }

}
