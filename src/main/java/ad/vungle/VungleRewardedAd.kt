/*
 * Wraps a Vungle RewardedAd behind the PlainAd contract. load either completes at once when an ad
 * is already ready or hands off to AdSdkInitializer with a VungleRewardedInitListener. show plays
 * the ad only when the frequency, readiness and Activity checks all pass. Both paths report
 * failures through the base class helpers and tell a frequency rejection apart from other show
 * errors.
 */
package ad.vungle

import ads.mraid.AdHelper

import android.app.Activity
import app.model.AdNetwork
import com.vungle.ads.RewardedAd
import ads.core.PlainAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdSdkInitializer

class VungleRewardedAd(id: String,
                       adCode: String,
                       appKeyId: String,
                       adTimeout: Long,
                       adInterval: Long,
                       adTodayLimit: Long) : PlainAd(id, adCode, appKeyId, adTimeout, adInterval, adTodayLimit) {

    internal var rewardedAd: RewardedAd? = null

    override fun show(request: AdRequest) {
        val ctx = request.context
        adShowedListener = request.adShowedListener
        // All three checks must hold, so a context that is not an Activity falls to the else
        // branch even when the ad is ready.
        if (isShowAllowed() && isReadyToShow() && ctx is Activity) {
            // A ready state can still fail the SDK's own canPlayAd check, which ends in SHOW_ERROR
            // rather than a frequency rejection.
            if (rewardedAd?.canPlayAd() == true) {
                rewardedAd?.play()
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            // If frequency allows the show, the failure came from readiness or the context, so
            // SHOW_ERROR is sent; otherwise REJECT_BY_FREQUENCY.
            val error = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // An ad that is already ready skips network initialization and completes the load
            // immediately.
            if (isReadyToShow()) {
                onLoadCompleted(showOnLoad, request, true)
            } else {
                AdSdkInitializer.initNetwork(context, AdNetwork.VUNGLE, appKeyId,
                    VungleRewardedInitListener(context, request, this, showOnLoad)
                )
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun release() {
        super.release()
        rewardedAd = null
    }

    override fun getPartnerName() = AdHelper.md5("VungleReward")
}
