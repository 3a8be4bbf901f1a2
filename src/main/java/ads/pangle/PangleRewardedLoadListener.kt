/*
 * Stores the loaded rewarded ad on its PangleReward and continues with onLoadResult, or on an SDK
 * error clears rewardedAd and ends the load via onLoadTimeout.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

internal class PangleRewardedLoadListener(
    private val reward: PangleReward,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : PAGRewardedAdLoadListener {
    override fun onError(code: Int, message: String) {
        reward.rewardedAd = null
        reward.onLoadTimeout(request)
    }

    override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
        reward.rewardedAd = rewardedAd
        reward.onLoadResult(showOnLoad, request, true)
    }
}
