/*
 * Loads and shows Mintegral rewarded video ads. load checks the frequency limits, completes at
 * once when the ad is already ready, and otherwise starts the Mintegral SDK init with
 * MintegralRewardInitListener. show needs the parent's show checks, readiness and an Activity
 * context, then calls show on rewardHandler with adCode.
 */
package mintegral

import android.app.Activity
import app.model.AdNetwork
import com.mbridge.msdk.out.MBRewardVideoHandler
import ads.core.PlainAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class MintegralRewardAd(
    id: String,
    adCode: String,
    appKeyId: String,
    capPerHour: Long,
    cooldownMs: Long,
    minGapMs: Long,
) : PlainAd(id, adCode, appKeyId, capPerHour, cooldownMs, minGapMs) {

    companion object {

        fun createCredentials(adUnitId: String): AdUnitKey {
            return AdUnitKey(adUnitId)
        }
    }

    var rewardHandler: MBRewardVideoHandler? = null
    val credentials by lazy { createCredentials(adCode) }

    override fun show(request: AdRequest) {
        val ctx = request.context
        this.adShowedListener = request.adShowedListener
        // A non-Activity context, for example an application context, fails the show; the error
        // code is REJECT_BY_FREQUENCY only when the frequency limits block it.
        if (!isShowAllowed() || !isReadyToShow() || ctx !is Activity) {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            return
        }


        // show returns Unit, so the elvis branch runs only when rewardHandler is null.
        rewardHandler?.show(adCode) ?: notifyShowError(
            adShowedListener,
            ErrorCode.SHOW_ERROR
        )
        // Reached in both outcomes above, including a null handler.
        frequencyListener?.onResult(null, false)
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        val ctx = request.context
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (isReadyToShow()) {
            onLoadCompleted(autoShow, request, true)
        } else {
            AdSdkInitializer.initNetwork(
                ctx,
                AdNetwork.MINTEGRAL,
                appKeyId,
                MintegralRewardInitListener(
                    ctx,
                    request,
                    this@MintegralRewardAd,
                    autoShow
                )
            )
        }
    }

    override fun release() {
        super.release()
        rewardHandler = null
    }

    override fun getPartnerName(): String = AdHelper.md5("MintegralReward")
}
