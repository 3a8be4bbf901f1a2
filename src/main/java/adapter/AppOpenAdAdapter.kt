/*
 * Wraps a Yandex app-open ad in the TimedAd lifecycle. load either completes at once from a held,
 * ready ad or starts an AppOpenAdLoader whose listener is built with this adapter, the request and
 * the show flag. show attaches an AppOpenEventListener to the held ad and displays it on an
 * Activity. Both paths check frequency first, and a refused show can start a fresh load for a
 * later request.
 */
package adapter

import android.app.Activity
import android.content.Context
import app.ads.config.AdEvent2
import ads.core.TimedAd
import ads.mraid.AdHelper
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestConfiguration
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Yandex app-open ad adapter.
 */
class AppOpenAdAdapter(
    id: String, adCode: String, appKeyId: String,
    timeout: Long, freshness: Long, interval: Long
) : TimedAd(id, adCode, appKeyId, timeout, freshness, interval) {

  /**
   * Ad held between load and show; null means nothing is held, and release resets it.
   */
  var appOpenAd: AppOpenAd? = null

  override fun show(req: AdRequest) {
    val activity: Context? = req.context
    adShowedListener = req.adShowedListener
    if (!isShowAllowed()) {
      // When showing is refused but the request allows a follow-up, a new load with show=false is
      // started and the frequency listener gets onResult(null, true), before the error is
      // reported.
      if (req.isAllowLoadNext) {
        load(AdRequest(AdRequest.Builder(req.context)), false)
        frequencyListener?.onResult(null, true)
      }
      // The code tells the causes apart: REJECT_BY_FREQUENCY when the frequency check fails,
      // otherwise SHOW_ERROR.
      val errorCode = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
      notifyShowError(adShowedListener, errorCode)
      return
    }
    // Showing needs an Activity and a held ad. Without either, SHOW_ERROR is reported.
    if (activity is Activity && appOpenAd != null) {
      appOpenAd?.setAdEventListener(AppOpenEventListener(this, req, activity))
      appOpenAd?.show(activity)
    } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
  }

  override fun load(request: AdRequest, show: Boolean) {
    val activity = request.context
    if (isFrequencyAllowed()) {
      // A held ad that the base class also deems ready completes the load immediately with no
      // network request.
      if (appOpenAd != null && super.isReadyToShow()) {
        onLoadCompleted(show, request, true)
      } else {
        val appOpenAdLoader = AppOpenAdLoader(activity)
        appOpenAdLoader.setAdLoadListener(AppOpenLoadListener(this, request, show))
        appOpenAdLoader.loadAd(
          AdRequestConfiguration.Builder(adCode).build()
        )
        // PA_Loaded is reported as soon as the request is issued, before its outcome arrives.
        reportMetrics(AdEvent2.PA_Loaded, null)
      }
    } else {
      handleRejected(request, false)
    }
  }

  override fun getPartnerName(): String {
    // The partner name is the md5 of a fixed label, computed by AdHelper.md5.
    return AdHelper.md5("YandexOpen")
  }

  override fun release() {
    super.release()
    appOpenAd = null
  }
}
