/*
 * Passes native ad SDK events on to VungleNativeAdapter. A successful load completes the load,
 * while failures clear owner.nativeAd and report a timeout or a failure. Clicks count as Requests
 * metrics. Start, end, impression and leaving the app are all ignored, whereas the banner
 * listeners treat leaving the app as a dismissal.
 */
package ad.vungle

import app.ads.config.AdEvent2
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError
import io.weldero.mobile.ads.base.AdRequest

internal class VungleNativeListener(
    private val owner: VungleNativeAdapter,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : BaseAdListener {
    override fun onAdLoaded(baseAd: BaseAd) {
        owner.onLoadResult(showOnLoad, request, false)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // Cleared so the owner no longer holds an ad that failed to load.
        owner.nativeAd = null
        owner.onLoadTimeout(request)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        owner.nativeAd = null
        owner.onLoadFailed(request)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdStart(baseAd: BaseAd) { /* no-op */
    }

    override fun onAdEnd(baseAd: BaseAd) { /* no-op */ }

    override fun onAdImpression(baseAd: BaseAd) { /* no-op */ }

    override fun onAdLeftApplication(baseAd: BaseAd) { /* no-op */ }
}
