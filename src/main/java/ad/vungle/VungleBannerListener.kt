/*
 * Passes the SDK callbacks of the inline banner on to VungleBannerAd. A successful load completes
 * the owner's load, while load or play failures clear owner.bannerView and report a timeout or a
 * failure. Clicks go to Requests metrics and leaving the app counts as a dismissal; start, end and
 * impression events are ignored.
 */
package ad.vungle

import app.ads.config.AdEvent2
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import io.weldero.mobile.ads.base.AdRequest

internal class VungleBannerListener(
    private val owner: VungleBannerAd,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : BannerAdListener {

    override fun onAdLoaded(baseAd: BaseAd) {
        owner.onLoadResult(showOnLoad, request, false)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // With bannerView null, VungleBannerAd.show reports SHOW_ERROR until a new load creates
        // another view.
        owner.bannerView = null
        owner.onLoadTimeout(request)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        owner.bannerView = null
        owner.onLoadFailed(request)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }
    override fun onAdStart(baseAd: BaseAd) { /* no-op */ }

    override fun onAdEnd(baseAd: BaseAd) { /* no-op */ }

    override fun onAdImpression(baseAd: BaseAd) { /* no-op */ }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        owner.onAdDismissed(request)
    }
}
