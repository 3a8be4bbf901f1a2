/*
 * Loads and shows a Facebook Audience Network rewarded video under PlainAd's frequency and
 * impression limits. load creates a RewardedVideoAd and hands its callbacks to FanRewardListener.
 * show plays the ad only from an Activity context and reports success from the SDK's show result.
 * release destroys the SDK ad.
 */
package ads.facebook

import android.app.Activity
import com.facebook.ads.RewardedVideoAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import ads.core.PlainAd
import app.ads.config.AdEvent2

class FanRewardAd(id: String, adCode: String, appKeyId: String, loadTimeout: Long, frequencyWindow: Long, impressionLimit: Long) : PlainAd(id, adCode, appKeyId, loadTimeout, frequencyWindow, impressionLimit) {
    var rewardedVideoAd: RewardedVideoAd? = null

    override fun getPartnerName(): String {
        return AdHelper.md5("FanReward")
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // An ad that is already ready is reported as loaded without a new request.
            if (isReadyToShow()) {
                onLoadCompleted(autoShow, request, true)
                return
            }
            val rewardedVideoAd = RewardedVideoAd(context, adCode)
            this@FanRewardAd.rewardedVideoAd = rewardedVideoAd
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(FanRewardListener(this, request, autoShow)).build())
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, false)
        }
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        // A non-Activity context fails the show and is reported as SHOW_ERROR unless frequency is
        // what refused it.
        if (isShowAllowed() && isReadyToShow() && context is Activity) {
            val result = rewardedVideoAd?.show()
            // The test log is written whether or not the SDK accepted the show.
            showTestLog(context)
            // Only a true result is a show. A null result (no ad object) and a false from show()
            // (an invalidated ad) report SHOW_ERROR.
            if (result == true) {
                onAdShown(request)
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun release() {
        super.release()
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
    }
}
