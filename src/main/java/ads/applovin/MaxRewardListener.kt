/*
 * Relays AppLovin MAX rewarded-ad events to a MaxRewardAd, always tagged with the request given at
 * construction. A load first records a status on the provider's adInfo (Prebid-served or plain)
 * and then reports the result. A load failure clears maxAd, marks FAILED and ends as a timeout.
 * Hiding the ad clears maxAd and reports a close, and a reward is handed to the provider's
 * adShowedListener.
 */
package ads.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.RewardModel
import org.prebid.mobile.eventhandlers.AdEvent
import app.ads.config.AdEvent2

class MaxRewardListener(
    private val context: Context,
    private val provider: MaxRewardAd,
    private val request: AdRequest,
    private val autoShow: Boolean
) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // Network names are compared ignoring case, and any name containing "Prebid" or equal to
        // "Custom Network" counts as Prebid-served. Such loads are marked APP_EVENT_RECEIVED
        // instead of LOADED.
        if (ad.networkName?.let { m ->
                m.equals("Prebid", true) ||
                        m.equals("Custom Network", true) ||
                        m.equals("PrebidCustomNetwork", true) ||
                        m.equals("CustomPrebidCustomNetwork", true) ||
                        m.contains("Prebid", true)
            } == true) {
            // Example: a name of "PrebidMobile" matches the contains test and gives
            // APP_EVENT_RECEIVED. A null name makes the let yield null, and null == true is false,
            // so the status is LOADED.
            provider.adInfo.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else provider.adInfo.updateStatus(AdEvent.LOADED)
        // The last flag is false whenever the slot is a Prebid slot.
        provider.onLoadResult(autoShow, request, !provider.isPrebid())
    }

    override fun onAdDisplayed(ad: MaxAd) {
        provider.onAdShown(request)
        provider.showTestLog(context)
    }

    override fun onAdHidden(ad: MaxAd) {
        // maxAd is cleared before onAdClosed runs, so the close handling already sees no ad.
        provider.maxAd = null
        provider.onAdClosed(request)
    }

    override fun onAdClicked(ad: MaxAd) {
        // A click is reported as AdEvent2.Requests with no extra data.
        provider.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        provider.maxAd = null
        provider.adInfo.updateStatus(AdEvent.FAILED)
        provider.onLoadTimeout(request)
    }

    /**
     * A display failure goes through the load failure path, and maxAd is kept.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        provider.onLoadFailed(request)
    }

    override fun onUserRewarded(
        ad: MaxAd,
        reward: MaxReward
    ) {
        // The reward label and amount are passed through onAdHide.
        provider.adShowedListener?.onAdHide(RewardModel(reward.label, reward.amount))
    }
}
