/*
 * Forwards Vungle ad callbacks to VungleNativeFullScreenAdapter. A load reports its result with
 * the showOnLoad flag captured at construction, both failures clear the adapter's native ad before
 * reporting, a click is sent as a Requests metric, and the other callbacks do nothing.
 */
package ad.vungle

import app.ads.config.AdEvent2
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError
import io.weldero.mobile.ads.base.AdRequest

/**
 * Ad callbacks for VungleNativeFullScreenAdapter. Clicks are reported as metrics.
 */
class VungleNativeFullScreenListener(
    private val adapter: VungleNativeFullScreenAdapter,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : BaseAdListener {
    override fun onAdClicked(baseAd: BaseAd) {
        adapter.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    /**
     * Both failure callbacks clear nativeAd, so isReadyToShow() becomes false. A load failure is
     * reported as a timeout and a play failure as a load failure.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adapter.nativeAd = null
        adapter.onLoadTimeout(request)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        adapter.nativeAd = null
        adapter.onLoadFailed(request)
    }

    override fun onAdImpression(baseAd: BaseAd) {}

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdLoaded(baseAd: BaseAd) {
        // The request and showOnLoad given when this listener was built decide what onLoadResult
        // receives; the last argument is always false here.
        adapter.onLoadResult(showOnLoad, request, false)
    }

    override fun onAdStart(baseAd: BaseAd) {}

}
