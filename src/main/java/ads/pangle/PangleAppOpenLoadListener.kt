/*
 * Stores the Pangle app-open load outcome on the owner. A loaded ad is kept in appOpenAd and
 * reported as success; any error clears appOpenAd and takes the load-timeout path.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

class PangleAppOpenLoadListener(
    val owner: PangleAppOpen,
    val request: AdRequest,
    val showAfterLoad: Boolean
) : PAGAppOpenAdLoadListener {
    override fun onError(code: Int, message: String) {
        owner.appOpenAd = null
        owner.onLoadTimeout(request)
    }

    override fun onAdLoaded(appOpenAd: PAGAppOpenAd) {
        owner.appOpenAd = appOpenAd
        owner.onLoadResult(showAfterLoad, request, true)
    }
}
