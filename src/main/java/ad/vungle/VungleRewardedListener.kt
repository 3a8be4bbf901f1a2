/*
 * Maps a rewarded ad's SDK callbacks onto the adapter. Load success goes to onLoadResult, a load
 * failure to onLoadTimeout and a play failure to onLoadFailed. Start goes to onAdShown, end to
 * onAdClosed and leaving the application to onAdDismissed. adapter.rewardedAd is cleared on start,
 * end and either failure, so a started or failed ad is not kept for a later show.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError
import io.weldero.mobile.ads.base.AdRequest

internal class VungleRewardedListener(
    private val context: Context,
    private val request: AdRequest,
    private val adapter: VungleRewardedAd,
    private val showOnLoad: Boolean,
) : RewardedAdListener {

    override fun onAdClicked(baseAd: BaseAd) {
        adapter.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        adapter.rewardedAd = null
        adapter.onAdClosed(request)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adapter.rewardedAd = null
        adapter.onLoadTimeout(request)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        adapter.rewardedAd = null
        adapter.onLoadFailed(request)
    }

    override fun onAdImpression(baseAd: BaseAd) {}

    override fun onAdLeftApplication(baseAd: BaseAd) {
        adapter.onAdDismissed(request)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        adapter.onLoadResult(showOnLoad, request, true)
    }

    /**
     * The reward callback reaches the show listener as onAdHide with a null argument.
     */
    override fun onAdRewarded(baseAd: BaseAd) {
        adapter.adShowedListener?.onAdHide(null)
    }

    override fun onAdStart(baseAd: BaseAd) {
        adapter.onAdShown(request)
        adapter.showTestLog(context)
        adapter.rewardedAd = null
    }

}
