/*
 * Starts a Pangle app-open load once the network finishes initializing, and passes the result to
 * PangleAppOpenLoadListener. An initialization error goes to the owner's load-timeout path.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import ads.mraid.AdLogger
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

class PangleAppOpenInitListener(
    val owner: PangleAppOpen,
    val request: AdRequest,
    val showAfterLoad: Boolean
) : InitAdListener {
    override fun onDone() {
        owner.appOpenAd = null
        // The owner's previous ad is cleared first, and the new request waits 3000 ms.
        val appOpenRequest = PAGAppOpenRequest()
        appOpenRequest.setTimeout(3000)
        // When AdLogger.logEnabled is set, a fixed code replaces owner.adCode, so the configured
        // code is used only when logging is off.
        val adCode: String = if (AdLogger.logEnabled) {
            "890000078"
        } else {
            owner.adCode
        }
        PAGAppOpenAd.loadAd(adCode, appOpenRequest, PangleAppOpenLoadListener(owner, request, showAfterLoad))
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }
}
