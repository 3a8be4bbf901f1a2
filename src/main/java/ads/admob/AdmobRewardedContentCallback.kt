/*
 * Forwards rewarded full-screen events to the owning AdmobRewardAd as close, shown, failure and
 * click reports.
 */
package ads.admob

import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import io.weldero.mobile.ads.base.AdRequest

import app.ads.config.AdEvent2

class AdmobRewardedContentCallback(
    private val owner: AdmobRewardAd,
    private val request: AdRequest,
    private val context: Context

) : FullScreenContentCallback() {


    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Clearing the ad forces a fresh load before the next reward can be shown.
        owner.rewardedAd = null
        owner.onAdClosed(request)

    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // A failure to show is routed to the owner's load-failure handling, not to a show-error
        // report.
        owner.onLoadFailed(request)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        owner.onAdShown(request)
        owner.showTestLog(context)

    }

    override fun onAdClicked() {
        super.onAdClicked()
        owner.reportMetrics(AdEvent2.Requests, null)
    }

}
