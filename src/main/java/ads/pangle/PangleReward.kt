/*
 * Wraps a Pangle rewarded ad in the PlainAd lifecycle: load starts the Pangle network with a
 * PangleRewardedInitListener, whose load listener stores the ad in rewardedAd, and show attaches a
 * PangleRewardedInteractionListener and plays the ad in an Activity. That interaction listener
 * clears rewardedAd once the ad is shown and calls release when it is dismissed.
 */
package ads.pangle

import ads.mraid.AdHelper

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.PlainAd
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class PangleReward(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeoutMs: Long,
    showIntervalMs: Long,
    freshnessMs: Long
) : PlainAd(id, adCode, appKeyId, loadTimeoutMs, showIntervalMs, freshnessMs) {

    var rewardedAd: PAGRewardedAd? = null

    override fun show(request: AdRequest) {
        val context = request.context
        // The listener is stored on the ad because PangleRewardedInteractionListener delivers the
        // reward through reward.adShowedListener.
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && isReadyToShow() && context is Activity) {
            rewardedAd?.setAdInteractionListener(PangleRewardedInteractionListener(this, request, context))
                ?: notifyShowError(
                    adShowedListener,
                    ErrorCode.SHOW_ERROR
                )
            rewardedAd?.show(context)
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) return handleRejected(
            request,
            true
        )
        // An ad that is still ready completes the load without another SDK request.
        if (isReadyToShow()) onLoadCompleted(showOnLoad, request, true)
        else AdSdkInitializer.initNetwork(
            request.context,
            AdNetwork.PANGLE_NATIVE_AD,
            appKeyId,
            PangleRewardedInitListener(this, request, showOnLoad)
        )
    }

    override fun release() {
        super.release()
        this.rewardedAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("PangleReward")

}
