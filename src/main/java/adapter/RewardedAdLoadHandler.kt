/*
 * Receives one rewarded load's outcome. Success stores the ad in the adapter and calls
 * onLoadResult with the saved show flag. Failure clears the held ad and reports through
 * onLoadTimeout.
 */
package adapter

import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

class RewardedAdLoadHandler(
  private val adapter: RewardedAdAdapter,
  private val showOnLoad: Boolean,
  private val request: AdRequest
) : RewardedAdLoadListener {

  override fun onAdLoaded(loadedAd: RewardedAd) {
    adapter.rewardedAd = loadedAd
    adapter.onLoadResult(showOnLoad, request, true)
  }

  override fun onAdFailedToLoad(adRequestError: AdRequestError) {
    adapter.rewardedAd = null
    adapter.onLoadTimeout(request)
  }
}
