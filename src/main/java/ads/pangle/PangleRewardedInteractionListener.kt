/*
 * Relays playback events of a shown rewarded ad back to its PangleReward: showing records the
 * impression and clears the cached ad, dismissal closes and releases it, and reward outcomes go to
 * the stored adShowedListener.
 */
package ads.pangle

import android.content.Context
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.RewardModel
import app.ads.config.AdEvent2

class PangleRewardedInteractionListener(
    private val reward: PangleReward,
    private val request: AdRequest,
    private val context: Context
) : PAGRewardedAdInteractionListener {

    override fun onAdShowed() {
        reward.onAdShown(request)
        reward.showTestLog(context)
        reward.rewardedAd = null
    }

    override fun onAdClicked() {
        reward.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdDismissed() {
        reward.onAdClosed(request)
        reward.release()
    }

    override fun onUserEarnedReward(item: PAGRewardItem) {
        reward.adShowedListener?.onAdHide(
            RewardModel(item.getRewardName(), item.getRewardAmount())
        )
    }

    /**
     * onAdHide gets null here and a RewardModel with name and amount on success, so a listener can
     * tell the two apart.
     */
    override fun onUserEarnedRewardFail(code: Int, errorMsg: String) {
        reward.adShowedListener?.onAdHide(null)
    }

}
