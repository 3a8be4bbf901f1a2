/*
 * Adapts a Pangle interstitial to the FrequencyAd lifecycle. load checks the frequency limit, then
 * either reports an already-held ad as loaded or initialises the SDK through AdSdkInitializer with
 * a PangleInterstitialInitListener, which starts the actual Pangle load. show needs both show
 * permission and a stored interstitialAd, attaches a PangleInterstitialAdapter for callbacks and
 * shows on an Activity. release drops the ad, so isReadyToShow turns false until the next load.
 */
package ads.pangle

import ads.mraid.AdHelper

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import ads.core.FrequencyAd
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class PangleInterstitial(
  id: String,
  adCode: String,
  appKeyId: String,
  timeoutSec: Long,
  impressionInterval: Long,
  countLimit: Long
) : FrequencyAd(id, adCode, appKeyId, timeoutSec, impressionInterval, countLimit) {

  var interstitialAd: PAGInterstitialAd? = null

  override fun show(request: AdRequest) {
    adShowedListener = request.adShowedListener
      val activity = request.context

      // Failure code: if frequency still allows showing, the ad simply isn't ready, so SHOW_ERROR;
      // otherwise REJECT_BY_FREQUENCY.
      if (isShowAllowed() && isReadyToShow()) {
        if (activity is Activity) {
          // A null interstitialAd skips the block and reports LOADED_ERROR.
          interstitialAd?.run {
            setAdInteractionListener(
              PangleInterstitialAdapter(this@PangleInterstitial, request, activity)
            )
            show(activity)
          } ?: notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
        } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
      } else notifyShowError(
        adShowedListener,
        if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
      )

  }

  /**
   * Readiness needs both the base-class state and a stored Pangle ad.
   */
  override fun isReadyToShow() = super.isReadyToShow() && interstitialAd != null

  override fun load(request: AdRequest, showAfterLoad: Boolean) {
    if (isFrequencyAllowed()) {
      // An ad already held skips SDK init and completes at once, with the last argument true.
      if (!isReadyToShow()) {
        AdSdkInitializer.initNetwork(
          request.context,
          AdNetwork.PANGLE_NATIVE_AD,
          appKeyId,
          PangleInterstitialInitListener(this, request, showAfterLoad)
        )
      } else onLoadCompleted(showAfterLoad, request, true)
    } else handleRejected(request, false)
  }

  override fun release() {
    super.release()
    interstitialAd = null
  }

  override fun getPartnerName(): String = AdHelper.md5("PangleInterstitial")
}
