/*
 * Receives the Prebid rewarded unit's callbacks and forwards them to the owning PrebidRewardAd.
 * Load results go to onLoadResult or onLoadTimeout, display and close go to onAdShown and
 * onAdClosed, and an earned reward goes to the request's show listener. Along the way the listener
 * fills the owner's bid tracker with the bid response and reports estimated earnings from the win
 * price.
 */
package ads.prebid

import android.content.Context
import android.content.Intent
import ads.admob.StringBuilderLogHelper
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdLogger
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.utils.PrebidInterstitialAdActivity
import app.ads.config.Revenue
import app.ads.config.AdEvent2
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.RewardedAdUnit
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener
import org.prebid.mobile.eventhandlers.AdEvent
import org.prebid.mobile.rendering.interstitial.rewarded.Reward

class PrebidRewardListener(
    val owner: PrebidRewardAd,
    val showAfterLoad: Boolean,
    val request: AdRequest,
    val context: Context
) : RewardedAdUnitListener {
    override fun onAdLoaded(rewardedAdUnit: RewardedAdUnit?) {
        // A loaded unit is acted on only when refreshTimeout is negative or the load timer is
        // still running. Otherwise the callback does nothing.
        if (owner.refreshTimeout < 0 || owner.loadTimer != null) {
            owner.adInfo.apply {
                // Only a ready tracker takes the bid response and moves to APP_EVENT_RECEIVED.
                if (ready) {
                    val response = rewardedAdUnit?.bidResponse
                    AdLogger.logDebug("updateBidResponse")
                    bidResponse = response
                    updateStatus(AdEvent.APP_EVENT_RECEIVED)
                }
            }
            rewardedAdUnit?.bidResponse?.winningBid?.let { winningBid ->
                winningBid.prebid.targeting.let { keywords ->
                    // Log the targeting keywords of the winning bid
                    for ((key, value) in HashMap(keywords)) {
                        StringBuilderLogHelper.logAppended(
                            StringBuilder("key :").append(key).append(" - values : "),
                            value
                        )
                    }
                }
            }
            // A load result is reported here only after the guard above passes, with the
            // showAfterLoad given at load time.
            owner.onLoadResult(showAfterLoad, request, false)
        }
    }

    override fun onAdDisplayed(rewardedAdUnit: RewardedAdUnit?) {
        owner.adInfo.apply {
            if (ready) {
                // With a ready tracker, the win price is reported as USD earnings before
                // onAdShown; a winBidPrice of 0.42 gives Revenue(0.42, "USD").
                owner.reportMetrics(AdEvent2.EstEarning, Revenue(winBidPrice.toDouble(), "USD"))
            }
        }
        owner.onAdShown(request)
    }

    override fun onAdFailed(rewardedAdUnit: RewardedAdUnit?, exception: AdException?) {
        // Clearing the unit makes the owner's isShowAllowed false until the next load creates a
        // new one.
        owner.rewardedAdUnit = null
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked(rewardedAdUnit: RewardedAdUnit?) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdClosed(rewardedAdUnit: RewardedAdUnit?) {
        owner.onAdClosed(request)
        // hide by hand
        // FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity. The "Hide"
        // action is sent to PrebidInterstitialAdActivity after the close has been reported.
        val intent = Intent(context, PrebidInterstitialAdActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "Hide"
        // The activity is started after onAdClosed, so the close is reported before the hide
        // request goes out.
        context.startActivity(intent)
    }

    /**
     * Every earned reward is reported as RewardModel("default", 1) through onAdHide; the reward
     * argument from the unit is not read.
     */
    override fun onUserEarnedReward(rewardedAdUnit: RewardedAdUnit?, reward: Reward?) {
        owner.adShowedListener?.let {
            it.onAdHide(RewardModel("default", 1))
        }
    }
}
