/*
 * Forwards a shown rewarded ad's events for one request to its RewardedAdAdapter, and hands the
 * reward to the adapter's adShowedListener.
 */
package adapter

import android.content.Context
import app.ads.config.AdEvent2
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.RewardModel

class RewardedAdEventHandler(
  private val adapter: RewardedAdAdapter,
  private val request: AdRequest,
  private val context: Context
) : RewardedAdEventListener {

  override fun onAdShown() {
    adapter.onAdShown(request)
    adapter.showTestLog(context)
  }

  override fun onAdFailedToShow(adError: AdError) {
    // A failure to show is routed to the adapter's onLoadFailed.
    adapter.onLoadFailed(request)
  }

  override fun onAdDismissed() {
    adapter.onAdClosed(request)
  }

  override fun onAdClicked() {
    // A click is reported as the Requests event.
    adapter.reportMetrics(AdEvent2.Requests, null)
  }

  override fun onAdImpression(impressionData: ImpressionData?) {
    // no-op
  }

  override fun onRewarded(reward: Reward) {
    // Clearing the held ad first means a later show reports SHOW_ERROR until a new load stores
    // another ad.
    adapter.rewardedAd = null
    val rewardModel = RewardModel(reward.type, reward.amount)
    adapter.adShowedListener?.onAdHide(rewardModel)
  }
}
