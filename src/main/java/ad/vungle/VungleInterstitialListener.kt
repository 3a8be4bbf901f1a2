/*
 * Maps interstitial SDK events onto VungleInterstitialAd. A successful load completes the load,
 * passing true where the banner listeners pass false. Failures clear the ad and report a timeout
 * or a failure. Start reports the show and writes a test log, end reports the close, clicks go to
 * Requests metrics, and leaving the app counts as a dismissal.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError
import io.weldero.mobile.ads.base.AdRequest

internal class VungleInterstitialListener(
    private val context: Context,
    private val request: AdRequest,
    private val owner: VungleInterstitialAd,
    private val showOnLoad: Boolean
) : BaseAdListener {

    override fun onAdLoaded(baseAd: BaseAd) {
        owner.onLoadResult(showOnLoad, request, true)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        owner.interstitialAd = null
        owner.onLoadTimeout(request)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        owner.interstitialAd = null
        owner.onLoadFailed(request)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdStart(baseAd: BaseAd) {
        owner.onAdShown(request)
        owner.showTestLog(context)
        // Clearing the ad at start makes isReadyToShow false, so the next load requests a fresh ad
        // instead of reusing this one.
        owner.interstitialAd = null
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Cleared again before onAdClosed, so the owner holds no ad when the close is reported.
        owner.interstitialAd = null
        owner.onAdClosed(request)
    }

    override fun onAdImpression(baseAd: BaseAd) { /* no-op */ }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        owner.onAdDismissed(request)
    }
}
