/*
 * Interstitial event listener for an InMobi rewarded ad. Each override first calls the base
 * listener and then maps the event onto the owner. A load success reports the result with
 * forceShow, and every kind of failure ends the request through onLoadTimeout or onLoadFailed.
 * Display and dismissal report shown and closed, unlocked rewards notify the owner's
 * adShowedListener, and clicks report AdEvent2.Requests.
 */
package ads.inmobi

import android.content.Context
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

/**
 * Forwards InMobi interstitial callbacks to owner, always tagged with the request that started the
 * load.
 */
internal class RewardEventListener(
    val owner: InMobiRewardAd,
    val forceShow: Boolean,
    val request: AdRequest,
    val context: Context,
) : InterstitialAdEventListener() {

    override fun onAdFetchFailed(
        inMobiInterstitial: InMobiInterstitial,
        inMobiAdRequestStatus: InMobiAdRequestStatus,
    ) {
        // Unlike onAdLoadFailed, this keeps owner.interstitial, so the instance stays set after a
        // fetch failure.
        super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus)
        // Fetch, payload and load failures all end the request through onLoadTimeout, so callers
        // see a single failure path.
        owner.onLoadTimeout(
            request
        )
    }

    override fun onAdDisplayed(inMobiinterstitial: InMobiInterstitial, info: AdMetaInfo) {
        super.onAdDisplayed(inMobiinterstitial, info)
        // The impression is tied to the load's request, not to a request passed at show time.
        owner.onAdShown(
            request
        )

        // The test log is shown only after the impression has been reported.
        owner.showTestLog(context)
    }

    override fun onAdDisplayFailed(inmobiinterstitial: InMobiInterstitial) {
        super.onAdDisplayFailed(inmobiinterstitial)
        // A display failure is reported through onLoadFailed, not as a show error.
        owner.onLoadFailed(
            request
        )
    }

    override fun onAdDismissed(inmobiinterstitial: InMobiInterstitial) {
        super.onAdDismissed(inmobiinterstitial)
        // Dismissal is reported as a close for the request that started the load.
        owner.onAdClosed(
            request
        )
    }

    override fun onRequestPayloadCreationFailed(inMobiAdRequestStatus: InMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(inMobiAdRequestStatus)
        // A payload failure leaves owner.interstitial as it is and ends the request as a timeout.
        owner.onLoadTimeout(
            request
        )
    }

    override fun onRewardsUnlocked(
        inMobiInterstitial: InMobiInterstitial,
        map: Map<Any, Any>?
    ) {
        super.onRewardsUnlocked(inMobiInterstitial, map)
        // The reward map is not read, and onAdHide gets a null reward model, unlike the AppLovin
        // path, which passes a label and amount.
        owner.adShowedListener?.onAdHide(null)
    }

    override fun onAdLoadSucceeded(inMobiinterstitial: InMobiInterstitial, info: AdMetaInfo) {
        super.onAdLoadSucceeded(inMobiinterstitial, info)
        // true marks an interstitial result. The banner listener passes false.
        owner.onLoadResult(forceShow, request, true)
    }

    override fun onAdLoadFailed(
        inMobiInterstitial: InMobiInterstitial,
        inMobiAdRequestStatus: InMobiAdRequestStatus,
    ) {
        super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus)
        // Clearing the interstitial makes isReadyToShow false, so the next load builds a new
        // instance.
        owner.interstitial = null
        owner.onLoadTimeout(
            request
        )
    }

    override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any>?) {
        super.onAdClicked(inMobiInterstitial, map)
        // Clicks report AdEvent2.Requests with no extra data.
        owner.reportMetrics(
            AdEvent2.Requests, null
        )
    }
}
