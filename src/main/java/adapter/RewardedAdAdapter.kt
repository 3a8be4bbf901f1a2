/*
 * Connects a Yandex rewarded ad to the PlainAd lifecycle. load either completes at once when the
 * base class reports readiness or starts a RewardedAdLoader whose RewardedAdLoadHandler stores the
 * loaded ad in rewardedAd. show attaches a RewardedAdEventHandler and displays the ad on an
 * Activity. That handler passes on the reward and clears rewardedAd.
 */
package adapter

import android.app.Activity
import android.content.Context
import ads.core.PlainAd
import ads.mraid.AdHelper
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

/**
 * Yandex rewarded-video adapter.
 *
 * The reward is delivered via
 * `RewardedAdEventListener.onRewarded(reward)`.
 */
class RewardedAdAdapter(
  id: String, adCode: String, appKeyId: String,
  timeout: Long, freshness: Long, interval: Long
) : PlainAd(id, adCode, appKeyId, timeout, freshness, interval) {

  var rewardedAd: RewardedAd? = null

  override fun show(req: AdRequest) {
    val activity: Context? = req.context
    adShowedListener = req.adShowedListener
    // All three conditions must hold. A Context that is not an Activity falls through to the else
    // branch, which reports SHOW_ERROR unless frequency is what rejected it.
    if (isShowAllowed() && isReadyToShow() && activity is Activity) {
      rewardedAd?.setAdEventListener(RewardedAdEventHandler(this, req, activity))
      // The listener is set before this null check, and the safe call does nothing when no ad is
      // held.
      if (rewardedAd != null) {
        rewardedAd?.show(activity)
      } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
      // The frequency listener gets onResult(null, false) whether or not the ad was shown.
      frequencyListener?.onResult(null, false)
    } else {
      val errorCode = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
      notifyShowError(adShowedListener, errorCode)
    }
  }

  override fun load(request: AdRequest, show: Boolean) {
    val activity = request.context
    if (isFrequencyAllowed()) {
      // Readiness comes from isReadyToShow alone, and rewardedAd is not checked here.
      if (isReadyToShow()) {
        onLoadCompleted(show, request, true)
      } else {
        val loader = RewardedAdLoader(activity)
        loader.setAdLoadListener(RewardedAdLoadHandler(this, show, request))
        loader.loadAd(AdRequestConfiguration.Builder(adCode).build())
        reportMetrics(AdEvent2.PA_Loaded, null)
      }
    } else handleRejected(request, false)
  }

  override fun release() {
    super.release()
    rewardedAd = null
  }

  override fun getPartnerName(): String {
    return AdHelper.md5("YandexReward")
  }
}
